/*
 * Sends GET requests for greetings to the server at DOMAIN through one shared Volley request
 * queue: all greetings, a random one, a text search or a range. Each request is a
 * SessionStringRequest whose success listener comes from GreetingsResponse and whose error
 * listener comes from errorListener, so the caller's OnRequestCompleteListener receives either a
 * result or an error message. Calls return immediately and results arrive later through the
 * callback.
 */
package com.alvetor.udvaroncformessanger.connector;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvetor.udvaroncformessanger.App;
import com.alvetor.udvaroncformessanger.bo.Greeting;
import com.alvetor.udvaroncformessanger.request.SessionStringRequest;
import com.alvetor.udvaroncformessanger.response.GreetingsResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ServerConnector {

    /**
     * The system property greetings.domain points the app at another server, e.g. a local one.
     */
    public static final String DOMAIN = System.getProperty("greetings.domain", "https://greetings.example/");

    /**
     * DOMAIN must end with a slash, because these addresses append their paths directly to it.
     */
    private static final String RANDOM_ADDRESS = DOMAIN + "php/api.php";
    private static final String ALL_ADDRESS = DOMAIN + "php/api-full.php";
    /**
     * [query] is replaced by the URL-encoded search text before the request is sent.
     */
    private static final String SEARCH_ADDRESS = DOMAIN + "php/api-search.php?q=[query]";

    private static ServerConnector mInstance = null;

    private RequestQueue mRequestQueue;

    public static ServerConnector getInstance(){
        if(mInstance == null) {
            mInstance = new ServerConnector();
        }

        return mInstance;
    }

    private ServerConnector(){
        mRequestQueue = Volley.newRequestQueue(App.getContext());
    }

    public void getAllGreeting(OnRequestCompleteListener<List<Greeting>> callback) {
        SessionStringRequest greetingRequest = new SessionStringRequest(Request.Method.GET, ALL_ADDRESS,
                GreetingsResponse.successGreetingListResponse(callback), errorListener(callback));
        mRequestQueue.add(greetingRequest);
    }

    public void getRandomGreeting(OnRequestCompleteListener<Greeting> callback){
        SessionStringRequest greetingRequest = new SessionStringRequest(Request.Method.GET, RANDOM_ADDRESS,
                GreetingsResponse.successGreetingResponse(callback), errorListener(callback));
        mRequestQueue.add(greetingRequest);
    }

    public void searchGreetingByText(String text, OnRequestCompleteListener<List<Greeting>> callback) {
        try {
            // Encoding keeps spaces and symbols from breaking the query; for example, "good
            // morning" is sent as good+morning.
            SessionStringRequest greetingRequest = new SessionStringRequest(Request.Method.GET, SEARCH_ADDRESS.replace("[query]", URLEncoder.encode(text, "UTF-8")),
                    GreetingsResponse.successGreetingListResponse(callback), errorListener(callback));
            mRequestQueue.add(greetingRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void getGreetingsBy(int from, int num, OnRequestCompleteListener<List<Greeting>> callback) {
        // For from=20 and num=10 the address ends in php/api-full.php?from=20&num=10.
        String address = ALL_ADDRESS + "?from=" + from + "&num=" + num;
        SessionStringRequest greetingRequest = new SessionStringRequest(Request.Method.GET, address,
                GreetingsResponse.successGreetingListResponse(callback), errorListener(callback));
        mRequestQueue.add(greetingRequest);
    }

    /**
     * The raw listener type lets one error listener serve callbacks of any result type. On an
     * error the result is null and the text is Volley's message, which can itself be null.
     */
    public Response.ErrorListener errorListener(final OnRequestCompleteListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(listener != null) {
                    listener.onReady(null, error.getMessage());
                }
            }
        };
    }

    /**
     * On an error, result is null; callers decide between success and failure by checking these
     * two arguments.
     */
    public interface OnRequestCompleteListener<TResult> {
        void onReady(TResult result, String error);
    }
}
