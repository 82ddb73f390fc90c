/*
 * Wraps the Retrofit endpoints in callback-style methods. Each method builds a call from
 * ApiInterface and enqueues it asynchronously, and ApiCallback passes the response to the caller's
 * CallbackListener. A lazily created shared instance holds one service proxy, but the public
 * constructor also allows separate instances.
 */
package com.lorritor.paulinemusic.api;

import com.lorritor.paulinemusic.bean.Songs;
import com.lorritor.paulinemusic.bean.SubscribeList;
import com.lorritor.paulinemusic.bean.UserAlbums;
import com.lorritor.paulinemusic.bean.UserIdPost;
import com.lorritor.paulinemusic.listener.CallbackListener;

import java.sql.DriverManager;

import retrofit2.Call;

public class BackendService {
    private final ApiInterface apiService;

    private static BackendService backendService;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static BackendService getInstance() {
        if (backendService == null) {
            backendService = new BackendService();
        }
        return backendService;
    }

    public BackendService() {
        // Each instance creates its proxy once, from a freshly built Retrofit client.
        apiService = ApiClient.getClient().create(ApiInterface.class);
    }

    public void getUserSongs(UserIdPost params, final CallbackListener<UserAlbums> listener) {
        Call<UserAlbums> call = apiService.getUserSongs(params);
        call.enqueue(new ApiCallback<UserAlbums>(listener));
    }

    public void getAlbumDetails(UserIdPost params, final CallbackListener<Songs> listener) {
        Call<Songs> call = apiService.getAlbumDetails(params);
        call.enqueue(new ApiCallback<Songs>(listener));
    }

    public void getSubscribeList(final CallbackListener<SubscribeList> listener) {
        // This endpoint sends a full URL through the @Url parameter instead of a path joined to
        // the base URL.
        String url = "https://music.example/api/v1/subscriptions/list";
        DriverManager.println("=====SUBSCRIBE====" + url);
        Call<SubscribeList> call = apiService.getSubscribeList(url);
        call.enqueue(new ApiCallback<SubscribeList>(listener));
    }

    public void getSubscriptionDetails(UserIdPost params, final CallbackListener<UserIdPost> listener) {

        Call<UserIdPost> call = apiService.getSubscriptionDetails(params);
        call.enqueue(new ApiCallback<UserIdPost>(listener));
    }

    public void createSubscription(UserIdPost params, final CallbackListener<UserIdPost> listener) {

        Call<UserIdPost> call = apiService.subscription(params);
        call.enqueue(new ApiCallback<UserIdPost>(listener));
    }
}
