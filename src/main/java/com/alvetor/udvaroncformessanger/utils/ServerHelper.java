package com.alvetor.udvaroncformessanger.utils;

import java.util.Map;

/**
 * Keeps the session cookie that the server sets and sends it back with every later request.
 */
public class ServerHelper {

    private static final String SET_COOKIE_KEY = "Set-Cookie";
    private static final String COOKIE_KEY = "Cookie";

    private static String mSessionCookie = null;

    /**
     * Keeps the "name=value" part of a Set-Cookie header; its attributes (path, expiry) are
     * dropped.
     */
    public static void checkSessionCookie(Map<String, String> headers) {
        String cookie = headers.get(SET_COOKIE_KEY);
        if (cookie != null && cookie.length() > 0) {
            mSessionCookie = cookie.split(";")[0];
        }
    }

    public static void addSessionCookie(Map<String, String> headers) {
        if (mSessionCookie != null) {
            headers.put(COOKIE_KEY, mSessionCookie);
        }
    }
}
