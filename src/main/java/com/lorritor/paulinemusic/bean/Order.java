/*
 * Read-only view of one order that Gson fills from snake_case JSON keys. There are no setters, and
 * every value, price included, stays a string, so callers convert it before doing any math.
 */
package com.lorritor.paulinemusic.bean;

import com.google.gson.annotations.SerializedName;

/**
 * createdAt is epoch seconds as text; status is "TXN_SUCCESS", "TXN_FAILURE" or "PENDING".
 */
public class Order {
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("title")
    private String title;
    @SerializedName("price")
    private String price;
    @SerializedName("status")
    private String status;

    public String getOrderId() {
        return orderId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }
}
