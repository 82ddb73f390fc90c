/*
 * Supplies Retrofit instances for the backend that use the app's HttpClient and map JSON bodies
 * with Gson.
 */
package com.lorritor.paulinemusic.service;

import com.google.gson.Gson;
import com.lorritor.paulinemusic.api.HttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * Builds a fresh Retrofit on APIInterface.BASE_URL on every call.
     */
    public static Retrofit getUserClient() {
        // Retrofit rejects a base URL that does not end in '/'.
        return new Retrofit.Builder()
                .baseUrl(APIInterface.BASE_URL)
                .client(new HttpClient().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
    }
}
