/*
 * Maps one album entry of a JSON answer with Gson: eight strings plus a nested songs array of
 * UserSong entries. All access is through getters. The Parcel constructor and writeToParcel cover
 * only the eight strings, so an album rebuilt from a parcel has songs set to null, and getSongs
 * must be null-checked on that path.
 */
package com.lorritor.paulinemusic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An album the user bought, with the songs bought from it. A parcel carries the album fields
 * only, not songs.
 */
public class UserAlbum implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("composer")
    private String composer;
    @SerializedName("cover_img")
    private String coverImg;
    @SerializedName("genre")
    private String genre;
    @SerializedName("language")
    private String language;
    @SerializedName("year")
    private String year;
    @SerializedName("hash")
    private String hash;
    /**
     * Null when the JSON has no songs key, and also after a parcel round trip.
     */
    @SerializedName("songs")
    private List<UserSong> songs;

    /**
     * The only constructor declared; its read order must match writeToParcel field for field.
     */
    protected UserAlbum(Parcel in) {
        id = in.readString();
        title = in.readString();
        composer = in.readString();
        coverImg = in.readString();
        genre = in.readString();
        language = in.readString();
        year = in.readString();
        hash = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(composer);
        dest.writeString(coverImg);
        dest.writeString(genre);
        dest.writeString(language);
        dest.writeString(year);
        dest.writeString(hash);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserAlbum> CREATOR = new Creator<UserAlbum>() {
        @Override
        public UserAlbum createFromParcel(Parcel in) {
            return new UserAlbum(in);
        }

        @Override
        public UserAlbum[] newArray(int size) {
            return new UserAlbum[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getComposer() {
        return composer;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getGenre() {
        return genre;
    }

    public String getLanguage() {
        return language;
    }

    public String getYear() {
        return year;
    }

    public String getHash() {
        return hash;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it change this album.
     */
    public List<UserSong> getSongs() {
        return songs;
    }
}
