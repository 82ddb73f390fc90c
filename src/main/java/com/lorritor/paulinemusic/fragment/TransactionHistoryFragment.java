/*
 * Loads the saved user's orders with a POST whose JSON body holds only the user id. The orders are
 * sorted with OrderComparator and shown in a vertical list. The layout's root is itself the
 * RecyclerView, and its adapter is set only when the reply arrives.
 */
package com.lorritor.paulinemusic.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.adapter.TransactionPageRecyclerAdapter;
import com.lorritor.paulinemusic.response.OrdersRsp;
import com.lorritor.paulinemusic.utils.Constants;
import com.lorritor.paulinemusic.utils.OrderComparator;
import com.lorritor.paulinemusic.utils.SharedPreference;

import org.json.JSONObject;

import java.util.Collections;

/**
 * The saved user's orders from the server, newest first.
 */
public class TransactionHistoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // The cast works because the layout's root view is the RecyclerView itself.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_transaction_history, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Built once up front as a single-key object mapping KEY_USERID to the id, and captured by
        // getBody.
        final String requestBody = new JSONObject(Collections.singletonMap(Constants.KEY_USERID,
                new SharedPreference().getUser(activity).getUserId())).toString();
        Volley.newRequestQueue(activity).add(new StringRequest(Request.Method.POST, Constants.ORDERS_URL, response -> {
            // OrdersRsp is passed straight to Collections.sort, so it is used as a List of orders
            // sorted in place.
            OrdersRsp orders = new Gson().fromJson(response, OrdersRsp.class);
            Collections.sort(orders, new OrderComparator());
            recyclerView.setAdapter(new TransactionPageRecyclerAdapter(activity, orders));
        }, error -> Log.e("error=>", error.toString())) {
            @Override
            public byte[] getBody() {
                // Overriding getBody and the content type makes the StringRequest send this JSON
                // text as the body instead of form parameters.
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        });
        return recyclerView;
    }
}
