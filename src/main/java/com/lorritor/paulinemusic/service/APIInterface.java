/*
 * Declares a Retrofit service with one POST endpoint that sends a PaymentBean as the request body
 * and returns the raw response body.
 */
package com.lorritor.paulinemusic.service;

import com.lorritor.paulinemusic.bean.PaymentBean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface APIInterface
{


    public static String  BASE_URL ="https://music-shop.example/";
    /*
    Payment status
     */

    @POST("api/v1/payment/transaction/update")
    Call<ResponseBody> paymentStatusUpdate(@Body PaymentBean paymentBean);


}
