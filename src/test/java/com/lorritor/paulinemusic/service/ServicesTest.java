/*
 * Runs the two background services synchronously under Robolectric and checks what they send back.
 * Every result goes to one shared ResultReceiver, which copies the code and bundle into fields for
 * the asserts. For the fetch service, the Media provider is registered as MediaStore and serves a
 * fixed table of audio rows. For downloads, the test plays DownloadManager's part: it sets a
 * request's status, broadcasts its completion with the id, then idles the main looper so the
 * listening receivers run.
 */
package com.lorritor.paulinemusic.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.MediaStore;

import com.lorritor.paulinemusic.bean.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private static final String URL = "https://music-shop.example/files/rain.mp3";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * An Integer so that null can mean no result ever arrived; JUnit's fresh instance per test
     * starts it at null.
     */
    private Integer code;
    private Bundle data;
    /**
     * A null handler makes send() call onReceiveResult directly on the sending thread, so the
     * fields are set by the time the service call returns.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            code = resultCode;
            data = resultData;
        }
    };

    /** The device's MediaStore audio table (the host's part). */
    public static class Media extends ContentProvider {
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA});
        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort order are all ignored, so every query gets every row, in
         * insertion order.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private void fetchMusic(int count) {
        // Registering under MediaStore.AUTHORITY routes the service's media queries to this
        // provider. Each call builds a new provider with an empty table.
        Media media = Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY).get();
        for (int i = 1; i <= count; i++) {
            // For count 2 the rows are song1.mp3 at /sdcard/Music/song1.mp3 and song2.mp3 at
            // /sdcard/Music/song2.mp3.
            media.rows.addRow(new Object[]{"song" + i + ".mp3", "/sdcard/Music/song" + i + ".mp3"});
        }
        Intent intent = new Intent(context, MusicFetchService.class).putExtra("receiver", receiver);
        // handleIntent runs the service's work on the test thread, so the receiver has been called
        // once this line ends.
        Robolectric.buildIntentService(MusicFetchService.class, intent).create().handleIntent().destroy();
    }

    @Test
    public void musicFetchSendsAtMostTenSongs() {
        // Only song1 gets an album, so the other songs show the no-album fallback.
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/Music/song1.mp3", MediaMetadataRetriever.METADATA_KEY_ALBUM, "Monsoon");
        fetchMusic(12);
        assertEquals(MusicFetchService.STATUS_FINISHED, (int) code);
        ArrayList<Song> songs = data.getParcelableArrayList("songs");
        // Twelve rows go in and exactly ten come out, in table order.
        assertEquals(10, songs.size());
        assertEquals("song1.mp3", songs.get(0).getTitle());
        assertEquals("Monsoon", songs.get(0).getAlbum());
        assertEquals("<No Album>", songs.get(1).getAlbum());
    }

    @Test
    public void musicFetchSendsErrorWhenAFileCannotBeRead() {
        // Reading song1's metadata throws this exception, which turns the whole fetch into an
        // error.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/sdcard/Music/song1.mp3"), new IllegalArgumentException("unreadable"));
        fetchMusic(2);
        assertEquals(MusicFetchService.STATUS_ERROR, (int) code);
        // The error bundle carries the exception's toString, class name included.
        assertEquals("java.lang.IllegalArgumentException: unreadable", data.getString(Intent.EXTRA_TEXT));
    }

    /** Starts the download the way a caller does; the DownloadManager then ends it with status. */
    private void download(int status) {
        // Position 3 and name "Rain" are expected back unchanged in the success bundle.
        Intent intent = new Intent(context, DownloadSongService.class).putExtra("receiver", receiver)
                .putExtra("url", URL).putExtra("name", "Rain").putExtra("position", 3);
        Robolectric.buildIntentService(DownloadSongService.class, intent).create().handleIntent().destroy();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric resets the DownloadManager shadow between tests, so this test's download is
        // request 0.
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse(URL), shadowOf(request).getUri());
        shadowOf(request).setStatus(status);
        // The broadcast's id 0 pairs with request 0, whose status was just set.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Broadcast receivers run on the main looper, so nothing is reported until it idles.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void finishedDownloadSendsCodeOneWithItsDetails() {
        download(DownloadManager.STATUS_SUCCESSFUL);
        // Code 1 is what a successful download sends.
        assertEquals(1, (int) code);
        assertEquals(3, data.getInt("position"));
        assertEquals("Rain", data.getString("name"));
        assertEquals(URL, data.getString("url"));
        // The reported path is the music folder under the app's private files directory.
        assertEquals(context.getFilesDir() + "/music", data.getString("path"));
    }

    @Test
    public void eachFinishedDownloadReachesOnlyItsOwnCaller() {
        Bundle[] second = new Bundle[1];
        ResultReceiver secondReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                second[0] = resultData;
            }
        };
        String otherUrl = "https://music-shop.example/files/storm.mp3";
        // Only receiver and url are given here, since only the url is checked.
        Robolectric.buildIntentService(DownloadSongService.class, new Intent(context, DownloadSongService.class)
                .putExtra("receiver", receiver).putExtra("url", URL)).create().handleIntent().destroy();
        Robolectric.buildIntentService(DownloadSongService.class, new Intent(context, DownloadSongService.class)
                .putExtra("receiver", secondReceiver).putExtra("url", otherUrl)).create().handleIntent().destroy();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(manager).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(getMainLooper()).idle();
        assertEquals(URL, data.getString("url"));
        // After download 0 finishes, the second caller must still have heard nothing.
        assertNull(second[0]);
        shadowOf(shadowOf(manager).getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        shadowOf(getMainLooper()).idle();
        assertEquals(otherUrl, second[0].getString("url"));
    }

    @Test
    public void failedDownloadSendsNothingAndShowsFailed() {
        download(DownloadManager.STATUS_FAILED);
        // A null code means the receiver was never called. The toast has nothing after "FAILED: ".
        assertNull(code);
        assertEquals("FAILED: ", ShadowToast.getTextOfLatestToast());
    }
}
