/*
 * Holds one catalogue song that Gson maps from JSON, including two file fields, music_file and
 * sample_music_file. It is Parcelable, so it can be passed between screens. Its nine strings are
 * written and read in one fixed order. Only title and album have setters; the other fields keep
 * the values Gson or the parcel gave them.
 */
package com.lorritor.paulinemusic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A store song. length is "m:ss"; price is a whole number as text.
 */
public class Song implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("artist")
    private String artist;
    @SerializedName("album")
    private String album;
    @SerializedName("length")
    private String length;
    @SerializedName("price")
    private String price;
    @SerializedName("hash")
    private String hash;
    @SerializedName("music_file")
    private String musicFile;
    @SerializedName("sample_music_file")
    private String sampleMusicFile;

    /**
     * Gson uses this no-argument constructor when it builds a song from JSON; all fields start
     * null.
     */
    public Song() {
    }

    /**
     * Reads the strings in the order writeToParcel wrote them. A new field must be added at the
     * same place on both sides.
     */
    protected Song(Parcel in) {
        id = in.readString();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        length = in.readString();
        price = in.readString();
        hash = in.readString();
        musicFile = in.readString();
        sampleMusicFile = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(length);
        dest.writeString(price);
        dest.writeString(hash);
        dest.writeString(musicFile);
        dest.writeString(sampleMusicFile);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The Parcel machinery looks this up by name, so it must stay public, static, final and named
     * CREATOR.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getLength() {
        return length;
    }

    public String getPrice() {
        return price;
    }

    public String getHash() {
        return hash;
    }

    public String getMusicFile() {
        return musicFile;
    }

    public String getSampleMusicFile() {
        return sampleMusicFile;
    }
}
