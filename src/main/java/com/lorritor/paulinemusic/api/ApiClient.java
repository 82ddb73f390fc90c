/*
 * Builds the Retrofit instance behind each backend call, joining the HTTP client and Gson
 * conversion to a fixed base URL.
 */
package com.lorritor.paulinemusic.api;

import android.app.Application;

import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static Application application;

    public ApiClient(Application application) {
        ApiClient.application = application;
    }

    public static Retrofit getClient() {
        // Each call builds a new HttpClient and Retrofit; nothing here keeps them.
        HttpClient httpClient = new HttpClient();
        return new Retrofit.Builder()
                .baseUrl("https://music.example/")
                .client(httpClient.getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
    }
}
