/*
 * Builds a Volley string request that sends the app's session cookie and reads it back from the
 * reply, carrying either form parameters or a raw string body. A raw body that parses as a JSON
 * object is labelled application/json, and any other body is labelled text/plain. On the way in,
 * the Content-Type header gets a UTF-8 charset added when it does not name one, and only then does
 * the parent class decode the string.
 */
package com.alvetor.udvaroncformessanger.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.request.StringRequest;
import com.alvetor.udvaroncformessanger.utils.ServerHelper;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionStringRequest extends StringRequest {

    private static final String TAG = SessionStringRequest.class.getSimpleName();

    private String mBodyString = null;
    private Map<String, String> mParams;
    private String mUrl;
    /**
     * Set only by the body-string constructor, from a trial parse of the body; the other
     * constructors leave it false.
     */
    private boolean isContentBodyAJSONString = false;
    private static final String PROTOCOL_CHARSET = "UTF-8";

    private static final String PROTOCOL_TEXT_CONTENT_TYPE =
            String.format("text/plain; charset=%s", PROTOCOL_CHARSET);


    private static final String PROTOCOL_JSON_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);


    private static final String TYPE_UTF8_CHARSET ="charset=UTF-8";


    public SessionStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mUrl=url;
        mParams = new HashMap<>();
    }


    /**
     * Keeps the caller's map itself, and putParameter writes into that same map.
     */
    public SessionStringRequest(int method, Map<String, String> params, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mUrl=url;
        mParams=params;
    }


    public SessionStringRequest(int method, Map<String, String> params, String bodyString, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mUrl=url;
        mParams=params;
        mBodyString=bodyString;
        // Example: "{\"a\":1}" gives true, while "[1,2]" or "hello" gives false, because only a
        // JSON object is accepted.
        isContentBodyAJSONString=isItAJSONString(mBodyString);
        //instead we should be able to pass this parameter as input parameter
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    // JSON bodies are sent as application/json, everything else as text/plain
    @Override
    public String getBodyContentType() {
        return isContentBodyAJSONString? PROTOCOL_JSON_CONTENT_TYPE :PROTOCOL_TEXT_CONTENT_TYPE;
    }




    // Reads the session cookie and makes sure the response is decoded as UTF-8.
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        ServerHelper.checkSessionCookie(response.headers);

        try {
            //adding charset into Content-Type header so the body is parsed as UTF-8
            String contentType=  response.headers.get("Content-Type");
            // Example: a missing header becomes "charset=UTF-8", "text/html" becomes
            // "text/html;charset=UTF-8", and "text/html; charset=UTF-8" is left as it is.
            if(contentType==null) {
                contentType=TYPE_UTF8_CHARSET;
                response.headers.put("Content-Type", contentType);
            }else if(!contentType.contains(PROTOCOL_CHARSET))
            {
                contentType=contentType+";"+TYPE_UTF8_CHARSET;
                response.headers.put("Content-Type", contentType);

            }
        } catch (Exception ignored) {
        }



        // The parent's StringRequest takes the charset from these headers, so the header edit
        // above has to come first.
        return super.parseNetworkResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = null;

        // A body string, when set, takes precedence over the params; without one, the parent
        // encodes getParams as the body.
        if (mBodyString != null) {
            try {
                body = mBodyString.getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException uee) {
                Log.e(TAG, "getBody with error: " + uee.getMessage());
            }
        } else {
            body = super.getBody();
        }
        return body;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // A new map with the JSON content type is made only when the parent supplies no headers;
        // otherwise the parent's map is used unchanged apart from the added cookie.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();

            if (isContentBodyAJSONString) {
                // Setting the header. but we migth must detect that it is really json or maybe its just a string
                				headers.put("Content-Type", "application/json; charset=utf-8");
            }
        }

        ServerHelper.addSessionCookie(headers);

        return headers;
    }

    private boolean isItAJSONString(String bodyString)
    {
        boolean bolIsJSON = false;

        try {
            new JSONObject(bodyString);
            bolIsJSON = true;

        } catch (JSONException e) {
        }
        return bolIsJSON;
    }

    /**
     * Produces JSON-like text of the params for display, with keys and values unescaped. Example:
     * {a=1, b=x} gives {"a":"1","b":"x"}, and an empty map gives "{}".
     */
    public String showParameters(){

        String retvalue = "{";
        for(Map.Entry<String, String> entry : mParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
            if (!retvalue.equals("{")) {
                retvalue = retvalue + ",";
            }
            retvalue = retvalue + String.format("\"%s\":\"%s\"",key,value);
        }

       return  retvalue + "}";
    }

    /**
     * Writes into the map that getParams returns, so it must be called before Volley reads the
     * params.
     */
    public void putParameter(String name, String value){
        mParams.put(name,value);
    }

}
