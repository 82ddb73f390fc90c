/*
 * Describes one track: its id, album id, artist, title, file path, display name and duration, plus
 * an album art string. It is Parcelable. writeToParcel and the Parcel constructor keep eight
 * values in one order, with id and album_id as ints and the rest as strings. The seven-argument
 * constructor fills every field except albumArt, which is set afterwards or left null.
 */
package com.lorritor.paulinemusic.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playable track, from MediaStore or from a store song. duration is in seconds, as text.
 */
public class SongDetail implements Parcelable {
    /**
     * Public and also reachable through getId and setId, so code may write it directly or through
     * the setter.
     */
    public int id;
    /**
     * Public like id, and the one field the seven-argument constructor leaves out.
     */
    public String albumArt;
    private int album_id;
    private String artist;
    private String title;
    private String path;
    /**
     * Has no getter or setter, so only the constructors can set it.
     */
    private String display_name;
    private String duration;

    public SongDetail() {
    }

    /**
     * albumId is the second parameter and is stored in album_id; displayName comes just before
     * duration.
     */
    public SongDetail(int id, int albumId, String artist, String title, String path, String displayName, String duration) {
        this.id = id;
        this.album_id = albumId;
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.display_name = displayName;
        this.duration = duration;
    }

    /**
     * Read order is int, string, int, then five strings, the same as writeToParcel.
     */
    protected SongDetail(Parcel in) {
        id = in.readInt();
        albumArt = in.readString();
        album_id = in.readInt();
        artist = in.readString();
        title = in.readString();
        path = in.readString();
        display_name = in.readString();
        duration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(albumArt);
        dest.writeInt(album_id);
        dest.writeString(artist);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(display_name);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SongDetail> CREATOR = new Creator<SongDetail>() {
        @Override
        public SongDetail createFromParcel(Parcel in) {
            return new SongDetail(in);
        }

        @Override
        public SongDetail[] newArray(int size) {
            return new SongDetail[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
