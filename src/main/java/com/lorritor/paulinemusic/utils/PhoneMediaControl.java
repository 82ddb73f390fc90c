package com.lorritor.paulinemusic.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.SongDetail;

import java.io.File;
import java.util.ArrayList;

/**
 * Song lists read from the app's music folder (files/music), as the My Music tabs read it.
 */
public class PhoneMediaControl {

    /**
     * What a song list is loaded for; screens pass the ordinal in the "tagfor" extra.
     */
    public enum SonLoadFor {
        All, Gener, Artis, Album
    }

    /**
     * The songs whose album, artist or genre tag equals name (every song for All). A missing tag
     * or "<unknown>" reads as the unknown-name text, as the My Music tabs show it. id becomes the
     * songs' album id.
     */
    public static ArrayList<SongDetail> loadMusicList(Context context, long id, SonLoadFor loadFor, String name) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        int key = loadFor == SonLoadFor.Album ? MediaMetadataRetriever.METADATA_KEY_ALBUM
                : loadFor == SonLoadFor.Artis ? MediaMetadataRetriever.METADATA_KEY_ARTIST
                : MediaMetadataRetriever.METADATA_KEY_GENRE;
        String unknown = context.getString(loadFor == SonLoadFor.Album
                ? R.string.unknown_album_name : R.string.unknown_artist_name);
        try {
            // listFiles is null without the folder; the catch then leaves the list empty
            for (File file : new File(context.getFilesDir(), "music").listFiles()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getAbsolutePath());
                String tag = retriever.extractMetadata(key);
                if (tag == null || tag.equals("<unknown>")) {
                    tag = unknown;
                }
                if (loadFor == SonLoadFor.All || tag.equals(name)) {
                    String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    songs.add(new SongDetail(file.getAbsolutePath().hashCode(), (int) id,
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                            title != null ? title : file.getName(), file.getAbsolutePath(), file.getName(),
                            duration != null ? String.valueOf(Long.parseLong(duration) / 1000) : ""));
                }
                retriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songs;
    }
}
