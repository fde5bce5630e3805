// Stand-in for Volley's RequestQueue: runs each request off the main thread over
// HttpURLConnection and delivers the result, or the error, on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private static final String[] METHOD_NAMES = {"GET", "POST", "PUT", "DELETE"};

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "volley-network");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(() -> {
            Response<T> response;
            try {
                response = perform(request);
            } catch (Exception e) {
                // Thrown exceptions become a plain VolleyError and nothing is retried, unlike
                // Volley, which uses NoConnectionError or TimeoutError and applies the request's
                // retry policy.
                response = Response.error(e instanceof VolleyError ? (VolleyError) e : new VolleyError(e.toString(), e));
            }
            final Response<T> delivered = response;
            mMainHandler.post(() -> {
                if (delivered.isSuccess()) {
                    request.deliverResponse(delivered.result);
                } else {
                    request.deliverError(delivered.error);
                }
            });
        });
        return request;
    }

    private <T> Response<T> perform(Request<T> request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setRequestMethod(METHOD_NAMES[request.getMethod()]);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getMethod() == Request.Method.POST || request.getMethod() == Request.Method.PUT
                    ? request.getBody() : null;
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                // A non-2xx status gives a plain VolleyError with no status or body attached,
                // unlike Volley, which gives ServerError or AuthFailureError holding the
                // NetworkResponse.
                return Response.error(new VolleyError("HTTP " + status + " for " + request.getUrl()));
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(data);
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    headers.put(field.getKey(), field.getValue().get(0));
                }
            }
            return request.parseNetworkResponse(new NetworkResponse(status, data.toByteArray(), headers));
        } finally {
            connection.disconnect();
        }
    }
}
