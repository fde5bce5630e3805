// Stand-in for Volley's request.StringRequest: the body decoded with the charset that the
// Content-Type header names (ISO-8859-1 when it names none), handed to the listener.
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {
    private final Response.Listener<String> mListener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, parseCharset(response.headers.get("Content-Type"))));
    }

    private static Charset parseCharset(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    // An unknown charset name makes Charset.forName throw and the request fail,
                    // whereas Volley's StringRequest then decodes with the platform default
                    // charset.
                    return Charset.forName(pair[1].trim());
                }
            }
        }
        return StandardCharsets.ISO_8859_1;
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
