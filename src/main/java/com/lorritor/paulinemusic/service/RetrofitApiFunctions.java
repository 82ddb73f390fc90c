/*
 * Provides a lazily created single instance that hands out APIInterface proxies built from
 * APIClient's user client. Two private helpers reduce an error body or a throwable to a short code
 * string.
 */
package com.lorritor.paulinemusic.service;

import java.net.ConnectException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class RetrofitApiFunctions {


    /**
     * Set on the first call to getInstance and returned on every later call.
     */
    public static RetrofitApiFunctions retrofitApiFunctions;

    private RetrofitApiFunctions() { }

    public static RetrofitApiFunctions getInstance() {
        if (retrofitApiFunctions == null) {
            retrofitApiFunctions = new RetrofitApiFunctions();
        }
        return retrofitApiFunctions;
    }
    public APIInterface getApiNonAuthService() {
        // Each call creates a new proxy from the client.
        return APIClient.getUserClient().create(APIInterface.class);
    }


    /**
     * For {"status":404} the result is "404"; for {"status":400,"errorCode":17} it is "17",
     * because errorCode is checked last; neither key gives ""; a body that cannot be parsed, or a
     * non-integer value, gives "502"; a null body gives "Unknown Error". Calling string() consumes
     * the body, so it can be read only once.
     */
    private String getErrorMessage(ResponseBody responseBody) {
        if(responseBody == null){
            return "Unknown Error";
        }else {
            try {
                JSONObject jsonObject = new JSONObject(responseBody.string());
                String message = "";
                if(jsonObject.has("status")){
                    message = String.valueOf(jsonObject.getInt("status"));
                }
                if(jsonObject.has("errorCode")){
                    message = String.valueOf(jsonObject.getInt("errorCode"));
                }
                return message;
            } catch (Exception ignored) {}
        }
        return "502";

    }

    /**
     * Returns "503" for every throwable, whether or not it is a ConnectException.
     */
    private String getErrorCodeMessage(Throwable throwable) {
        if(throwable instanceof ConnectException){
            return "503";
        }else {
            return "503";
        }

    }
}
