/*
 * Serves as the request body for each endpoint that takes one and as the response type of both
 * subscription calls, so one object carries user, album, order, subscription and hash values. Gson
 * writes its public fields by name: unset longs go out as 0, the boolean as false, and a default
 * Gson leaves out null strings.
 */
package com.lorritor.paulinemusic.bean;

public class UserIdPost {
    public long user_id;
    public String end_date;
    public long album_id;
    public String order_id;
    public boolean is_active_subscription;
    public String hash;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public boolean isIs_active_subscription() {
        return is_active_subscription;
    }

    public void setIs_active_subscription(boolean is_active_subscription) {
        this.is_active_subscription = is_active_subscription;
    }
}
