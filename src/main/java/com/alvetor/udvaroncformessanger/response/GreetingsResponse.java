/*
 * Turns a server reply string into greeting objects or an error message and passes both to the
 * caller's callback. Each factory method returns a Volley success listener. A reply counts as an
 * error whenever its text contains "error_code" anywhere, and Gson then parses it as a
 * ResponseError instead of the expected type. The callback always gets two values: the content,
 * which is empty or null on error, and the message, which comes from a blank ResponseError when
 * there is no error.
 */
package com.alvetor.udvaroncformessanger.response;

import com.android.volley.Response;
import com.alvetor.udvaroncformessanger.bo.Greeting;
import com.alvetor.udvaroncformessanger.bo.ResponseError;
import com.alvetor.udvaroncformessanger.connector.ServerConnector;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GreetingsResponse {

    public static Response.Listener<String> successGreetingListResponse(final ServerConnector.OnRequestCompleteListener<List<Greeting>> callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                List<Greeting> responseContent = new ArrayList<>();
                ResponseError responseError = new ResponseError();

                Gson gson = new Gson();

                // A plain substring test on the whole reply text, not a check of a parsed field.
                boolean error = response.contains("error_code");
                if(!error){
                    Type responseType = new TypeToken<List<Greeting>>() {
                    }.getType();
                    responseContent = gson.fromJson(response, responseType);
                }else{
                    Type errorResponseType = new TypeToken<ResponseError>() {
                    }.getType();
                    responseError = gson.fromJson(response, errorResponseType);
                }


                // A null callback is allowed; the reply is still parsed and the result is then
                // dropped.
                if (callback != null) {
                    callback.onReady(responseContent, responseError.error_message);
                }
            }
        };
    }


    public static Response.Listener<String> successGreetingResponse(final ServerConnector.OnRequestCompleteListener<Greeting> callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Stays null on error, whereas the list variant passes an empty list.
                Greeting responseContent = null;
                ResponseError responseError = new ResponseError();

                Gson gson = new Gson();
                boolean error = response.contains("error_code");

                if(!error){
                    Type responseType = new TypeToken<Greeting>() {}.getType();
                    responseContent = gson.fromJson(response, responseType);
                }else{
                    Type errorResponseType = new TypeToken<ResponseError>() {}.getType();
                    responseError = gson.fromJson(response, errorResponseType);
                }


                if (callback != null) {
                    callback.onReady(responseContent, responseError.error_message);
                }
            }
        };
    }


    }
