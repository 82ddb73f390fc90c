/*
 * Drives the album detail screens, sample playback and the paid purchase and download path under
 * Robolectric. Each test saves a user (or none, for the guest screen), opens a detail screen with
 * ALBUM as its "album" extra, and waits for the three song rows. Purchases go through the price
 * button, the purchase dialog and PaytmPGService, whose static status the test sets. setUp makes
 * every media file last one second and keeps the newest player's shadow in samplePlayer. Finished
 * downloads and media-scanner results are supplied by hand through ShadowDownloadManager and a
 * RoboCursor on the content resolver.
 */
package com.lorritor.paulinemusic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorritor.paulinemusic.adapter.MusicListPurchaseRecyclerAdapter;
import com.lorritor.paulinemusic.bean.Album;
import com.lorritor.paulinemusic.bean.Song;
import com.lorritor.paulinemusic.bean.User;
import com.lorritor.paulinemusic.bean.UserIdPost;
import com.lorritor.paulinemusic.database.DBHelper;
import com.lorritor.paulinemusic.manager.MediaController;
import com.lorritor.paulinemusic.utils.CustomProgressDialog;
import com.lorritor.paulinemusic.utils.SharedPreference;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * The album every detail screen here opens; its first row is priced ₹ 15 and plays sample1.mp3
     * as its sample.
     */
    private static final String ALBUM = "{\"id\":\"1\",\"title\":\"Morning Ragas\",\"composer\":\"Meera Iyer\","
            + "\"cover_img\":\"http://music-store.example/media/cover1.png\",\"genre\":\"Classical\",\"language\":\"Hindi\","
            + "\"year\":\"2016\",\"price\":\"40\",\"hash\":\"d2ae72a2c267211fdc46e02a639e6888\"}";
    /**
     * Key under which DBHelper holds the first song once it is bought; the purchase tests look it
     * up with getMySong.
     */
    private static final String FIRST_SONG = "a2b00e88682f49e17e16fac68ed8e769";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the most recently created MediaPlayer, replaced by the create listener each time a
     * player is built.
     */
    private ShadowMediaPlayer samplePlayer;

    @BeforeClass
    public static void startStore() throws Exception {
        StoreServer.start();
    }

    @Before
    public void setUp() {
        // the host's part: every media file plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each new player overwrites samplePlayer. A test that starts a second sample must
        // therefore keep the first shadow in its own variable, as the purchased-list test does
        // with first.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> samplePlayer = shadow);
    }

    @After
    public void tearDown() {
        // status is static and outlives a single test; resetting it to failure stops the success
        // set in paidSongDownloadsAndPlays from reaching later tests.
        PaytmPGService.status = "TXN_FAILURE";
    }

    private static String post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/api/v1/" + path).openConnection();
        // setDoOutput makes HttpURLConnection send the written body as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        // The \A delimiter makes next() return the whole response body as one token.
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Saves a user (a new one when asked, since purchases are kept) with no subscription. */
    private User saveUser(boolean fresh) throws Exception {
        String json = fresh ? post("users/register", "{\"name\":\"Buyer\",\"email\":\"buyer" + System.nanoTime()
                + "@example.com\",\"phone\":\"+919800000000\",\"password\":\"secret123\"}")
                : "{\"user_id\":1,\"name\":\"Asha Rao\",\"email\":\"asha@example.com\",\"phone\":\"+919876543210\"}";
        User user = new Gson().fromJson(json, User.class);
        new SharedPreference().saveUser(context, user);
        new SharedPreference().saveSubscriberDetails(context, new UserIdPost());
        return user;
    }

    /**
     * Idles first, then asks. null and Boolean.FALSE both mean not yet, so boolean checks and
     * nullable lookups share this helper, and any other value (true, an Intent, a toast text) is
     * returned. After 200 rounds of 50 ms, about 10 s, it fails the test.
     */
    private static <T> T waitFor(Callable<T> answer) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            T value = answer.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }

    private static <T extends Activity> T openAlbum(Class<T> screen) throws Exception {
        Intent intent = new Intent().putExtra("album",
                new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(ALBUM, Album.class));
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The screen loads its songs after setup, so the test waits until all three rows are
        // attached.
        waitFor(() -> list.getChildCount() == 3);
        return activity;
    }

    private static Button songButton(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Read again on every call because the button's label changes after purchase and after
        // download.
        return list.getChildAt(0).findViewById(R.id.purchase_song_btn);
    }

    /** Opens the purchase dialog from the first song's price and goes on to pay. */
    private static void buyFirstSong(Activity activity) throws Exception {
        // The first song's price label. Clicking it opens the purchase dialog, whose continue
        // button starts the payment.
        assertEquals("₹ 15", songButton(activity).getText().toString());
        songButton(activity).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_purchase_btn).performClick();
        // The payment result is announced by a toast, so any toast text ends the wait.
        waitFor(ShadowToast::getTextOfLatestToast);
    }

    @Test
    public void guestPriceAsksToLogIn() throws Exception {
        GuestMusicDetailActivity album = openAlbum(GuestMusicDetailActivity.class);
        // A guest gets a login prompt instead of the purchase dialog, and its positive button
        // opens LoginActivity.
        songButton(album).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowPlaysItsSampleInTheDialog() throws Exception {
        saveUser(false);
        MusicDetailActivity album = openAlbum(MusicDetailActivity.class);
        RecyclerView list = album.findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        // Half a second lets the loading and the player's start run before the dialog is
        // inspected.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bhairav at Dawn", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, samplePlayer.getState());
        // btn_play toggles playback; the sample is already playing, so the first click pauses it.
        dialog.findViewById(R.id.btn_play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, samplePlayer.getState());
        SeekBar slider = dialog.findViewById(R.id.audio_progress_control);
        // Calls the listener as if the user had dragged to 400 (fromUser true); the player's raw
        // position must follow to 400 ms.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 400, true);
        shadowOf(getMainLooper()).idle();
        assertEquals(400, samplePlayer.getCurrentPositionRaw());
        dialog.findViewById(R.id.player_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rowPlaysItsSampleWithNoSubscriptionSaved() throws Exception {
        // Saves a user with no subscriber details at all, unlike saveUser, which always saves an
        // empty UserIdPost.
        new SharedPreference().saveUser(context, new Gson().fromJson("{\"user_id\":1,\"name\":\"Asha Rao\"}", User.class));
        MusicDetailActivity album = openAlbum(MusicDetailActivity.class);
        RecyclerView list = album.findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Bhairav at Dawn", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, samplePlayer.getState());
    }

    @Test
    public void unreachableSampleOnlyClosesTheLoading() throws Exception {
        saveUser(false);
        // Makes the first row's sample URL throw an IOException when it is set as the player's
        // source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse("http://music-store.example/media/sample1.mp3")),
                new IOException("unreachable"));
        MusicDetailActivity album = openAlbum(MusicDetailActivity.class);
        RecyclerView list = album.findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // The latest dialog is still the progress dialog, so no player dialog opened after the
        // failure, and the progress dialog has been dismissed.
        assertEquals(CustomProgressDialog.progressDialog, ShadowDialog.getLatestDialog());
        assertFalse(CustomProgressDialog.progressDialog.isShowing());
    }

    private static View sampleButton(RecyclerView list, int position, int id) {
        // Scrolls first because holders exist only for rows near the viewport, then reads the
        // button from the holder bound at that position.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void purchasedListPlaysOneSampleAfterAnotherFarDownTheList() throws Exception {
        // Twenty one-second songs in a list 200 px high put position 15 far below the first
        // screen, so both sample buttons need a scroll to be reached.
        List<Song> songs = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            songs.add(new Gson().fromJson("{\"id\":\"" + i + "\",\"title\":\"Song " + i + "\",\"length\":\"0:01\","
                    + "\"music_file\":\"http://music-store.example/media/sample" + i + ".mp3\"}", Song.class));
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MusicListPurchaseRecyclerAdapter adapter = new MusicListPurchaseRecyclerAdapter(songs, activity);
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(320, 200));
        sampleButton(list, 15, R.id.play_sample_btn).performClick();
        ShadowMediaPlayer first = samplePlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());
        // Two seconds outlasts the one-second media from setUp, so the first sample has finished
        // before the next one is started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // the sample plays to its end

        View play = sampleButton(list, 0, R.id.play_sample_btn);
        play.performClick();
        // Starting another sample releases the previous player, even one that had already played
        // to its end.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, samplePlayer.getState());
        // The play button stays hidden while its sample plays. It shows again once the activity
        // stops the player, and that player is released.
        assertEquals(View.INVISIBLE, play.getVisibility());
        adapter.stopMusicPlayerFromActivity();
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(ShadowMediaPlayer.State.END, samplePlayer.getState());
    }

    @Test
    public void unpaidPurchaseGrantsNothing() throws Exception {
        User user = saveUser(true);
        MusicDetailActivity album = openAlbum(MusicDetailActivity.class);
        buyFirstSong(album);
        // A failed payment leaves the price label unchanged, stores no song, and makes the store
        // record this user's order as FAILURE.
        assertEquals("Payment - Payment not taken: billing stand-in", ShadowToast.getTextOfLatestToast());
        assertEquals("₹ 15", songButton(album).getText().toString());
        assertNull(new DBHelper(album).getMySong(FIRST_SONG));
        assertTrue(post("users/orders", "{\"user_id\":" + user.getUserId() + "}").contains("\"FAILURE\""));
    }

    @Test
    public void paidSongDownloadsAndPlays() throws Exception {
        saveUser(true);
        // The payment service reports success for this test only; tearDown sets it back.
        PaytmPGService.status = "TXN_SUCCESS";
        MusicDetailActivity album = openAlbum(MusicDetailActivity.class);
        buyFirstSong(album);
        // After a paid purchase, the same button offers the download.
        assertEquals("DOWNLOAD", songButton(album).getText().toString());

        songButton(album).performClick();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Clicking DOWNLOAD must enqueue exactly one request with the system DownloadManager.
        waitFor(() -> shadowOf(manager).getRequestCount() == 1);
        // the host's part: the download finishes, and the media scanner lists the file
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        File download = new File(request.getDestination().getPath());
        download.getParentFile().mkdirs();
        Files.write(download.toPath(), new byte[417]);
        // The request is marked successful before the completion broadcast, so the download reads
        // as finished when the broadcast is handled.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        album.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // The label turns to PLAY once the finished download has been saved, and DBHelper then
        // holds the song's path.
        waitFor(() -> songButton(album).getText().toString().equals("PLAY"));
        assertTrue(songButton(album).isShown());
        String path = new DBHelper(album).getMySong(FIRST_SONG).getPath();
        assertEquals("/storage/emulated/0/storage/emulated/0/pauline_music/song1.mp3", path);
        RoboCursor scanned = new RoboCursor();
        // A single scanned row in MediaStore audio columns. DURATION is in milliseconds, so 210000
        // / 1000 gives the 210 checked at the end.
        scanned.setColumnNames(Arrays.asList(MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM_ID, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.DURATION));
        scanned.setResults(new Object[][]{{7, "Meera Iyer", 1, "Morning Ragas", "Bhairav at Dawn", path, "song1.mp3", "210000"}});
        // Registers the MediaStore authority without a provider, so the resolver's shadow answers
        // the query for external audio with the cursor set next.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        shadowOf(album.getContentResolver()).setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, scanned);

        // With the song both downloaded and listed, PLAY starts DMPlayerBaseActivity, and that
        // intent is then used to build the player screen.
        songButton(album).performClick();
        Intent home = shadowOf(album).getNextStartedActivity();
        assertEquals(DMPlayerBaseActivity.class.getName(), home.getComponent().getClassName());
        DMPlayerBaseActivity player = Robolectric.buildActivity(DMPlayerBaseActivity.class, home).setup().get();
        // The player panel is visible and shows the title taken from the scanned row.
        assertTrue(player.findViewById(R.id.player_panel).isShown());
        assertEquals("Bhairav at Dawn", ((TextView) player.findViewById(R.id.txt_song_title)).getText().toString());
        assertEquals("210", MediaController.getInstance().getPlayingSongDetail().getDuration()); // 3:30 in seconds
    }

    @Test
    public void subscriberPlaysTheAlbumOnline() throws Exception {
        saveUser(false);
        UserIdPost subscription = new UserIdPost();
        // With an active subscription saved, play-all starts the home and plays the first song
        // from its store URL rather than from a downloaded file.
        subscription.setIs_active_subscription(true);
        new SharedPreference().saveSubscriberDetails(context, subscription);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MusicDetailActivity album = openAlbum(MusicDetailActivity.class);
        album.findViewById(R.id.playAllSongs).performClick();
        // The home is started only after some waiting, so the test polls for the started intent
        // instead of reading it at once.
        Intent home = waitFor(() -> shadowOf(album).getNextStartedActivity());
        assertEquals(DMPlayerBaseActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("http://music-store.example/media/song1.mp3", MediaController.getInstance().getPlayingSongDetail().getPath());
    }
}
