/*
 * Carries an album's catalogue data as Gson maps it from JSON keys such as cover_img and
 * created_at, plus four fields that have no JSON mapping. It can travel through Intents and
 * Bundles as a Parcelable. writeToParcel and the Parcel constructor list fifteen values in one
 * order: the twelve JSON strings, then artist, then albumId as a long, then albumArt. The
 * no-argument constructor lets code build an album step by step through the setters.
 */
package com.lorritor.paulinemusic.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A store album. artist, albumId, albumArt and art are filled only for albums found on the
 * device; the Bitmap art is not parcelled.
 */
public class Album implements Parcelable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("composer")
    private String composer;
    @Expose
    @SerializedName("publisher")
    private String publisher;
    @Expose
    @SerializedName("cover_img")
    private String coverImg;
    @Expose
    @SerializedName("genre")
    private String genre;
    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("year")
    private String year;
    @Expose
    @SerializedName("offer")
    private String offer;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("hash")
    private String hash;
    private String artist;
    /**
     * A primitive, so it reads 0 until setAlbumId is called.
     */
    private long albumId;
    private String albumArt;
    /**
     * Never written to the parcel, so a copy made through CREATOR has art set to null.
     */
    private Bitmap art;

    public Album() {
    }

    /**
     * The order must match writeToParcel exactly; albumId is the only long, read between artist
     * and albumArt.
     */
    protected Album(Parcel in) {
        id = in.readString();
        title = in.readString();
        composer = in.readString();
        publisher = in.readString();
        coverImg = in.readString();
        genre = in.readString();
        language = in.readString();
        year = in.readString();
        offer = in.readString();
        createdAt = in.readString();
        price = in.readString();
        hash = in.readString();
        artist = in.readString();
        albumId = in.readLong();
        albumArt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(composer);
        dest.writeString(publisher);
        dest.writeString(coverImg);
        dest.writeString(genre);
        dest.writeString(language);
        dest.writeString(year);
        dest.writeString(offer);
        dest.writeString(createdAt);
        dest.writeString(price);
        dest.writeString(hash);
        dest.writeString(artist);
        // writeLong pairs with readLong in the Parcel constructor. Changing either side to an int
        // shifts every later read.
        dest.writeLong(albumId);
        dest.writeString(albumArt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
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

    public String getComposer() {
        return composer;
    }

    public String getPublisher() {
        return publisher;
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

    public String getOffer() {
        return offer;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getHash() {
        return hash;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public Bitmap getArt() {
        return art;
    }

    public void setArt(Bitmap art) {
        this.art = art;
    }
}
