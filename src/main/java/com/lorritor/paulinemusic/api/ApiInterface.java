/*
 * Declares the backend endpoints as Retrofit calls. Four of them post a UserIdPost body to a path
 * joined to the base URL, and Gson turns each response into a list or bean type.
 */
package com.lorritor.paulinemusic.api;

import com.lorritor.paulinemusic.bean.Songs;
import com.lorritor.paulinemusic.bean.SubscribeList;
import com.lorritor.paulinemusic.bean.UserAlbums;
import com.lorritor.paulinemusic.bean.UserIdPost;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {
    @POST("api/v1/users/songs")
    Call<UserAlbums> getUserSongs(@Body UserIdPost userIdPost);

    @POST("api/v1/albums")
    Call<Songs> getAlbumDetails(@Body UserIdPost userIdPost);

    /**
     * The URL is supplied at call time, in place of a fixed path on the annotation.
     */
    @GET
    Call<SubscribeList> getSubscribeList(@Url String url);

    @POST("api/v1/user/subscription")
    Call<UserIdPost> getSubscriptionDetails(@Body UserIdPost userIdPost);

    @POST("api/v1/order/subscription/create")
    Call<UserIdPost> subscription(@Body UserIdPost userIdPost);
}
