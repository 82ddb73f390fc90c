/*
 * Plain mutable record with only the default constructor. It holds the song's hash, the URL its
 * file is fetched from, its album id and its list row. Until a setter runs, position reads 0,
 * which cannot be told apart from the first row, and the strings read null.
 */
package com.lorritor.paulinemusic.bean;

/**
 * One song waiting to download; position is its row in the album's song list.
 */
public class MusicQueue {
    private String hash;
    private String downloadUrl;
    private int position;
    private String albumId;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
