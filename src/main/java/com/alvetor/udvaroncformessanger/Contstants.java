/*
 * Shared constants: a year-month-day date format, the success code and message, and a Messenger
 * share request code.
 */
package com.alvetor.udvaroncformessanger;

import java.text.SimpleDateFormat;

/**
 * Contstants class contains application-wide static fields.
 */
public class Contstants {
    public static final SimpleDateFormat DATE_FORMAT_QUOTATION_MARK_SEPARATED = new SimpleDateFormat("yyyy-MM-dd");
    public static int NO_ERROR_CODE = -1;
    public static String NO_ERROR_MSG = "Query was successful!";
    public static final int REQUEST_CODE_SHARE_TO_MESSENGER = 7447;

}
