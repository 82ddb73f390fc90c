package com.lorritor.paulinemusic.api;

import com.lorritor.paulinemusic.listener.CallbackListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a successful body to onSuccess. Any other answer goes to onResponseCode and onError with
 * its HTTP code; a request that fails without an answer goes to onError with 503.
 */
public class ApiCallback<T> implements Callback<T> {
    private final CallbackListener<T> listener;

    public ApiCallback(CallbackListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            listener.onSuccess(response.body());
        } else {
            listener.onResponseCode(response.code());
            listener.onError(response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        t.printStackTrace();
        listener.onError(503);
    }
}
