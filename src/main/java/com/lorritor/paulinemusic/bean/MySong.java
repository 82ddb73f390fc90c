/*
 * Mutable record of four strings, each with its own setter, so a stored row can be filled column
 * by column: hash, local file path, download URL and status text. path stays null until it is set.
 */
package com.lorritor.paulinemusic.bean;

/**
 * A bought song's local state, kept in DBHelper. status is "DOWNLOAD", "DOWNLOADING..." or
 * "PLAY".
 */
public class MySong {
    private String hash;
    private String path;
    private String downloadUrl;
    private String status;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
