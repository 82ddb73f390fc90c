package com.lorritor.paulinemusic.listener;

/**
 * Receives the outcome of one BackendService request.
 */
public interface CallbackListener<T> {
    void onSuccess(T result);

    void onError(int errorCode);

    void onResponseCode(Integer responseCode);
}
