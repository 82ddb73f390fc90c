/*
 * Holds only the hash of one song in a UserAlbum's songs list.
 */
package com.lorritor.paulinemusic.bean;

import com.google.gson.annotations.SerializedName;

public class UserSong {
    @SerializedName("hash")
    private String hash;

    public String getHash() {
        return hash;
    }
}
