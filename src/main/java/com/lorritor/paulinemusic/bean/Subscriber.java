/*
 * Read-only plan record that Gson fills from the JSON keys hash, title, price and days. With no
 * setters, callers only read it and must parse price and days before doing any arithmetic.
 */
package com.lorritor.paulinemusic.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A subscription plan; price and days arrive as text.
 */
public class Subscriber {
    @SerializedName("hash")
    private String hash;
    @SerializedName("title")
    private String title;
    @SerializedName("price")
    private String price;
    @SerializedName("days")
    private String days;

    public String getHash() {
        return hash;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDays() {
        return days;
    }
}
