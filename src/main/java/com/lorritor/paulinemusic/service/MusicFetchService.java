/*
 * Reads the device's audio library from MediaStore in case-insensitive title order and builds a
 * Song for each of the first ten entries, with its title and the album taken from the file's
 * embedded metadata. onHandleIntent resets the lists for each request and calls fetchAudioList to
 * fill songs. It then sends the list to the caller's ResultReceiver under "songs" with
 * STATUS_FINISHED. If a NullPointerException, IllegalArgumentException, SecurityException or
 * IOException is thrown, the exception text is sent under Intent.EXTRA_TEXT with STATUS_ERROR
 * instead.
 */
package com.lorritor.paulinemusic.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.util.Log;

import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.Album;
import com.lorritor.paulinemusic.bean.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicFetchService extends IntentService {
    public MusicFetchService() {
        super(MusicFetchService.class.getSimpleName());
    }

    /**
     * Recreated at the start of each onHandleIntent, so results do not build up across requests.
     */
    private List<Song> songs;
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;
    private List<Album> albums, albumsCopy;
    /**
     * Holds distinct album names in the order they are first seen; it is only logged.
     */
    private List<String> albumList;

    @Override
    protected void onHandleIntent(Intent intent) {
        songs = new ArrayList<Song>();
        albums = new ArrayList<Album>();
        albumsCopy = new ArrayList<Album>();
        albumList = new ArrayList<String>();
        // Both the result and any reported error go to this receiver, so the caller must supply
        // it.
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        Bundle bundle = new Bundle();

        try {


            fetchAudioList();
            // The cast holds because songs was created as an ArrayList just above.
            bundle.putParcelableArrayList("songs", (ArrayList<? extends Parcelable>) songs);
            receiver.send(STATUS_FINISHED, bundle);
        } catch (NullPointerException e) {
            e.printStackTrace();


            bundle.putString(Intent.EXTRA_TEXT, e.toString());

            receiver.send(STATUS_ERROR, bundle);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            bundle.putString(Intent.EXTRA_TEXT, e.toString());
            receiver.send(STATUS_ERROR, bundle);
        } catch (SecurityException e) {
            e.printStackTrace();
            bundle.putString(Intent.EXTRA_TEXT, e.toString());
            receiver.send(STATUS_ERROR, bundle);
        } catch (IOException e) {
            e.printStackTrace();
            bundle.putString(Intent.EXTRA_TEXT, e.toString());

            receiver.send(STATUS_ERROR, bundle);
        }

        this.stopSelf();
    }

    private void fetchAudioList() throws NullPointerException, IllegalArgumentException, SecurityException, IOException {
        String[] projection = {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA};
        // Sorting on LOWER(title) makes the order ignore case, so "apple" comes before "Banana".
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, "LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC");
        // The arrays are sized to the full count, but only indices 0 to 9 are filled.
        String[] songnames = new String[cursor.getCount()];
        String[] songPath = new String[cursor.getCount()];
        int i = 0;
        // One retriever is reused for every song and released once, either at the end or before an
        // error is rethrown.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (cursor.moveToFirst()) {
            do {
                // only the first 10 songs are read
                if (i < 10) {
                    songnames[i] = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DISPLAY_NAME));
                    songPath[i] = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA));
                    Log.w("songpath", songPath[i]);
                    // The DATA column holds a path, which is turned into a Uri for setDataSource.
                    Uri songUri = Uri.parse(songPath[i]);
                    Bitmap songImg = null;
                    try {
                        retriever.setDataSource(getApplicationContext(), songUri);
                    } catch (RuntimeException e) {
                        cursor.close();
                        retriever.release();
                        throw e;
                    }
                    // Returns null when the file has no embedded picture; the placeholder drawable
                    // is decoded instead.
                    byte[] data = retriever.getEmbeddedPicture();
                    if (data != null) {
                        songImg = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                    Song song = new Song();
                    song.setTitle(songnames[i]);
                    if (songImg == null) {
                        songImg = BitmapFactory.decodeResource(getResources(),
                                R.drawable.music_img_placeholder);
                    }
                    Bitmap.createScaledBitmap(songImg, 200, 200, false);
                    String albumName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    // Files without an album tag all share this one name.
                    if (albumName == null) {
                        albumName = "<No Album>";
                    }
                    song.setAlbum(albumName);
                    // The contains check keeps albumList free of duplicates.
                    if (!albumList.contains(albumName)) {
                        albumList.add(albumName);
                    }
                    songs.add(song);
                    // i counts stored songs only; after ten, the loop keeps walking the cursor
                    // without reading from it.
                    ++i;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        retriever.release();
        Log.w("albumList", albumList.toString());

    }
}
