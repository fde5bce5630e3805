/*
 * Covers the data layer without the UI: the session cookie round trip through real requests and
 * the preference flag surviving a new PrefManager. It also checks how GreetingsResponse turns JSON
 * into greetings or an error message, and how SessionStringRequest decodes bodies and picks the
 * body's content type.
 */
package com.alvetor.udvaroncformessanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvetor.udvaroncformessanger.bl.PrefManager;
import com.alvetor.udvaroncformessanger.bo.Greeting;
import com.alvetor.udvaroncformessanger.connector.ServerConnector;
import com.alvetor.udvaroncformessanger.request.SessionStringRequest;
import com.alvetor.udvaroncformessanger.response.GreetingsResponse;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class DataTest extends AppTestSupport {

    /**
     * Builds a request without sending it, to read the Cookie header it would carry.
     */
    private static String cookieSent() throws Exception {
        return new SessionStringRequest(Request.Method.GET, ServerConnector.DOMAIN, null, null).getHeaders().get("Cookie");
    }

    private static void fetchRandomGreeting() {
        Greeting[] received = new Greeting[1];
        ServerConnector.getInstance().getRandomGreeting((greeting, error) -> received[0] = greeting);
        waitFor(() -> received[0] != null);
    }

    @Test
    public void theServersSessionCookieIsSentBackOnTheNextRequest() throws Exception {
        // resetProcessState cleared the stored cookie, so nothing is sent before the first answer.
        assertNull(cookieSent());
        fetchRandomGreeting();
        String cookie = cookieSent();
        // Only the name=value part is kept, so the value starts with the cookie's name; the cookie
        // itself is the failure message.
        assertTrue(cookie, cookie.startsWith("SESSION="));

        fetchRandomGreeting();
        // A second answer leaves the same cookie in place.
        assertEquals(cookie, cookieSent());
    }

    @Test
    public void prefManagerKeepsTheInitialDataFlag() throws Exception {
        assertFalse(PrefManager.getInstance().isInitialDataLoaded());
        PrefManager.getInstance().setInitialDataLoaded(true);
        // Dropping the singleton makes the next getInstance build a new PrefManager, so the flag
        // has to come from storage.
        Field instance = PrefManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);

        assertTrue(PrefManager.getInstance().isInitialDataLoaded());
    }

    @Test
    public void greetingsResponseReadsGreetingsAndTheErrorBody() {
        String errorBody = "{\"error_code\": 404, \"error_message\": \"none found\"}";
        Object[] list = new Object[2];
        // An error body gives an empty list and the error_message text.
        GreetingsResponse.successGreetingListResponse((result, error) -> { list[0] = result; list[1] = error; }).onResponse(errorBody);
        assertTrue(((List<?>) list[0]).isEmpty());
        assertEquals("none found", list[1]);

        Object[] single = new Object[2];
        ServerConnector.OnRequestCompleteListener<Greeting> callback = (result, error) -> { single[0] = result; single[1] = error; };
        GreetingsResponse.successGreetingResponse(callback).onResponse(errorBody);
        assertNull(single[0]);
        assertEquals("none found", single[1]);

        GreetingsResponse.successGreetingResponse(callback).onResponse("{\"url\": \"http://x/?b=42\", \"bow\": \"<span>Hi</span> there\"}");
        Greeting greeting = (Greeting) single[0];
        assertEquals(Contstants.NO_ERROR_MSG, single[1]);
        // The id comes from the b parameter of url, here 42, and the image URL is DOMAIN plus
        // "og/udvaronc42.gif"; the span tags are stripped from the message.
        assertEquals(42, greeting.getId());
        assertEquals("Hi there", greeting.getMessageWithoutFormat());
        assertEquals(ServerConnector.DOMAIN + "og/udvaronc42.gif", greeting.getNormalImageUrl());
    }

    /** Exposes the protected parse step. */
    private static Response<String> parse(byte[] body, String contentType) {
        // Case-insensitive, as response header names are.
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (contentType != null) headers.put("Content-Type", contentType);
        // An anonymous subclass, because parseNetworkResponse is protected.
        return new SessionStringRequest(Request.Method.GET, "http://x/", null, null) {
            Response<String> run() {
                return parseNetworkResponse(new NetworkResponse(200, body, headers));
            }
        }.run();
    }

    @Test
    public void responsesWithoutACharsetAreReadAsUtf8() {
        byte[] body = "Boldog ünnepeket, ő".getBytes(StandardCharsets.UTF_8);
        // A Content-Type without a charset and no Content-Type at all both decode the bytes as
        // UTF-8.
        assertEquals("Boldog ünnepeket, ő", parse(body, "text/html").result);
        assertEquals("Boldog ünnepeket, ő", parse(body, null).result);
    }

    @Test
    public void onlyAJsonObjectBodyIsSentAsJson() throws Exception {
        // A body that is a JSON object goes out as application/json, with UTF-8 bytes and its own
        // Content-Type header.
        SessionStringRequest json = new SessionStringRequest(Request.Method.POST, new HashMap<>(), "{\"q\": \"ő\"}", "http://x/", null, null);
        assertTrue(json.getBodyContentType().startsWith("application/json"));
        assertTrue(json.getHeaders().get("Content-Type").startsWith("application/json"));
        assertEquals("{\"q\": \"ő\"}", new String(json.getBody(), StandardCharsets.UTF_8));

        // A JSON array is not an object, so it is sent as text/plain and no Content-Type header is
        // added.
        SessionStringRequest array = new SessionStringRequest(Request.Method.POST, new HashMap<>(), "[1]", "http://x/", null, null);
        assertTrue(array.getBodyContentType().startsWith("text/plain"));
        assertNull(array.getHeaders().get("Content-Type"));
    }
}
