/*
 * Robolectric tests of the My music section: tabs built from files in the app's music folder, a
 * MediaStore-backed artists grid, and the purchases tab fed by the StoreServer. Music files are
 * empty files whose tags come from Robolectric's media retriever shadow and whose playback comes
 * from its player shadow, so no real audio is read. myMusic opens the section from the drawer, tab
 * selects a page and returns its fragment's view, row binds one adapter item, and open taps a tile
 * and builds the activity its click started. Media takes MediaStore's place in one test to record
 * the cursors it hands out.
 */
package com.lorritor.paulinemusic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorritor.paulinemusic.bean.SongDetail;
import com.lorritor.paulinemusic.bean.User;
import com.lorritor.paulinemusic.fragment.ChildFragmentArtists;
import com.lorritor.paulinemusic.fragment.MyMusicMainFragment;
import com.lorritor.paulinemusic.manager.MediaController;
import com.lorritor.paulinemusic.utils.Constants;
import com.lorritor.paulinemusic.utils.SharedPreference;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {

    @BeforeClass
    public static void startStore() throws Exception {
        StoreServer.start();
    }

    /** Registers a new account on the stand-in and saves it as the app's user; returns its id. */
    private static long newUser() throws Exception {
        // The account is registered over HTTP and the server's reply is saved as the app's user
        // without a UI login; the reply must carry user_id.
        JSONObject user = StoreServer.post(Constants.SIGNUP_URL, "{\"name\":\"Mia\",\"email\":\"mymusic" + System.nanoTime()
                + "@example.com\",\"phone\":\"+919800000000\",\"password\":\"secret123\"}");
        new SharedPreference().saveUser(RuntimeEnvironment.getApplication(), new Gson().fromJson(user.toString(), User.class));
        return user.getLong("user_id");
    }

    /** A file in the app's music folder with the tags the host's media retriever reports, playable by the host's player. */
    private static void musicFile(String name, String title, String album, String artist, String genre) throws Exception {
        File file = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "music"), name);
        file.getParentFile().mkdirs();
        // The file stays empty; its tags and duration come only from the shadows registered below
        // under its absolute path.
        new FileOutputStream(file).close();
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_GENRE, genre);
        // 60000 ms duration and 0 ms preparation delay, so the shadow player can prepare and play
        // the path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Opens my music from the home's drawer. */
    private static MyMusicMainFragment myMusic() {
        DMPlayerBaseActivity home = Robolectric.buildActivity(DMPlayerBaseActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_my_music, 0);
        shadowOf(getMainLooper()).idle();
        return (MyMusicMainFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Selects a tab and returns the view of its page. */
    private static View tab(MyMusicMainFragment myMusic, int index) {
        ((TabLayout) myMusic.getView().findViewById(R.id.tabs)).getTabAt(index).select();
        shadowOf(getMainLooper()).idle();
        ViewPager pager = myMusic.getView().findViewById(R.id.viewpager2);
        // Relies on getItem handing back the page fragment the pager already shows, since a new
        // fragment would have no view. As the tests use them, tab 0 is purchases, 1 albums, 2
        // artists, 3 genres and 4 all songs.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** A tile or row of the list, bound by its adapter. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // View type 0 for every position; the list is never laid out under the test.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps the tile named name on a tab and starts the songs screen it asks for. */
    private static AlbumAndArtisDetailsActivity open(MyMusicMainFragment myMusic, int index, String name) {
        RecyclerView grid = tab(myMusic, index).findViewById(R.id.recyclerview_grid);
        // Matches tiles by their line1 text and clicks the icon view; the intent that click
        // started is then used to build and set up the details activity, so it runs with the
        // extras the tile sent.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tile = row(grid, i);
            if (name.equals(((TextView) tile.findViewById(R.id.line1)).getText().toString())) {
                tile.findViewById(R.id.icon).performClick();
            }
        }
        return Robolectric.buildActivity(AlbumAndArtisDetailsActivity.class,
                shadowOf(myMusic.getActivity()).getNextStartedActivity()).setup().get();
    }

    /**
     * Joins the adapter's song titles with ';' after each, e.g. Dawn and Dusk give "Dawn;Dusk;";
     * an empty list gives "".
     */
    private static String titles(AlbumAndArtisDetailsActivity details) {
        ListView list = details.findViewById(R.id.recycler_allSongs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.append(((SongDetail) list.getAdapter().getItem(i)).getTitle()).append(';');
        }
        return titles.toString();
    }

    /**
     * Two files share the album Evening Ragas but differ in artist and genre, so the artist and
     * genre tabs each list one song while the album lists both.
     */
    @Test
    public void folderTabsOpenTheirSongsWhichPlay() throws Exception {
        newUser();
        musicFile("a.mp3", "Dawn", "Evening Ragas", "Meera Iyer", "Classical");
        musicFile("b.mp3", "Dusk", "Evening Ragas", "Ravi Menon", "Folk");
        MyMusicMainFragment myMusic = myMusic();

        assertEquals("Dusk;", titles(open(myMusic, 2, "Ravi Menon")));
        assertEquals("Dawn;", titles(open(myMusic, 3, "Classical")));
        AlbumAndArtisDetailsActivity album = open(myMusic, 1, "Evening Ragas");
        String songs = titles(album);
        // The album's song order is not fixed, so either order passes.
        assertTrue(songs, songs.equals("Dawn;Dusk;") || songs.equals("Dusk;Dawn;"));

        ListView list = album.findViewById(R.id.recycler_allSongs);
        // Playing the album's second song must set the panel title and the play button, and the
        // panel button must then pause it.
        shadowOf(list).performItemClick(1);
        SongDetail song = (SongDetail) list.getAdapter().getItem(1);
        assertTrue(MediaController.getInstance().isPlayingMyAudio(song));
        assertEquals(song.getTitle(), ((TextView) album.findViewById(R.id.txt_song_title)).getText().toString());
        assertTrue(AlbumAndArtisDetailsActivity.btn_playpause.isPlay());
        AlbumAndArtisDetailsActivity.btn_playpausePanel.performClick();
        assertTrue(MediaController.getInstance().isAudioPaused());
        assertFalse(AlbumAndArtisDetailsActivity.btn_playpause.isPlay());
        // The all-songs tab lists both files.
        assertEquals(2, ((ListView) tab(myMusic, 4).findViewById(R.id.recycler_allSongs)).getAdapter().getCount());
    }

    /**
     * The retriever shadow throws for one of the two files; the albums tab must still list the
     * other file's album alone. listFiles order is not fixed, so the expected name depends on
     * which file failed: a.mp3 failing leaves Hill Songs.
     */
    @Test
    public void anUnreadableFileLeavesTheOtherFilesAlbumOnTheAlbumsTab() throws Exception {
        newUser();
        musicFile("a.mp3", "Dawn", "Evening Ragas", "Meera Iyer", "Classical");
        musicFile("b.mp3", "Dusk", "Hill Songs", "Ravi Menon", "Folk");
        File unreadable = new File(RuntimeEnvironment.getApplication().getFilesDir(), "music").listFiles()[0];
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(unreadable.getAbsolutePath()), new IllegalArgumentException("unreadable"));

        RecyclerView grid = tab(myMusic(), 1).findViewById(R.id.recyclerview_grid);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(unreadable.getName().equals("a.mp3") ? "Hill Songs" : "Evening Ragas",
                ((TextView) row(grid, 0).findViewById(R.id.line1)).getText().toString());
    }

    /** The device's MediaStore (the host's part): one track by Meera Iyer and her artists row; keeps the cursors it gives. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can read the cursors after the fragment has used them.
         */
        static final List<Cursor> cursors = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Artists queries get a four-column row with id 7, 2 albums and 5 tracks; any other
            // URI gets a single artist column holding the same name.
            boolean artists = uri.equals(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI);
            MatrixCursor rows = new MatrixCursor(artists ? new String[]{"_id", "artist", "number_of_albums", "number_of_tracks"} : new String[]{"artist"});
            rows.addRow(artists ? new Object[]{7, "Meera Iyer", 2, 5} : new Object[]{"Meera Iyer"});
            cursors.add(rows);
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void theMediaStoreArtistsGridClosesItsCursors() {
        // Registered under MediaStore's authority so the app's audio queries reach Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        DMPlayerBaseActivity home = Robolectric.buildActivity(DMPlayerBaseActivity.class).setup().get();
        // Cleared after the home activity is built, so only the queries made by the artists
        // fragment are counted.
        Media.cursors.clear();
        ChildFragmentArtists artists = ChildFragmentArtists.newInstance(0, home);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, artists).commitNow();

        RecyclerView grid = artists.getView().findViewById(R.id.recyclerview_grid);
        assertEquals("Meera Iyer", ((TextView) row(grid, 0).findViewById(R.id.line1)).getText().toString());
        // The grid must make exactly two queries and close both cursors by the time its first row
        // is bound.
        assertEquals(2, Media.cursors.size());
        for (Cursor cursor : Media.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    /**
     * A music order for two songs is created on the server and marked TXN_SUCCESS; the purchases
     * tab must then show one tile whose screen lists 2 songs.
     */
    @Test
    public void aBoughtAlbumOpensItsPurchaseScreenWithItsSongs() throws Exception {
        long userId = newUser();
        JSONObject order = StoreServer.post(Constants.CREATE_MUSIC_ORDER_URL, "{\"user_id\":" + userId
                + ",\"songs_hash\":[\"44d6691a980d3ad1cfed77208849aa0d\",\"d8ad7a86b878175c69ab459e64b035a1\"]}");
        StoreServer.post("https://api.example/api/v1/payment/transaction/update",
                "{\"ORDERID\":\"" + order.getString("order_id") + "\",\"STATUS\":\"TXN_SUCCESS\"}");
        MyMusicMainFragment myMusic = myMusic();
        RecyclerView grid = tab(myMusic, 0).findViewById(R.id.recyclerview_grid);
        // The purchases adapter is set once the server's reply arrives.
        StoreServer.waitFor(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getItemCount());

        // The click goes on the row itself, not an inner view, and its intent builds the purchase
        // screen.
        row(grid, 0).performClick();
        MusicDetailPurchaseActivity purchase = Robolectric.buildActivity(MusicDetailPurchaseActivity.class,
                shadowOf(myMusic.getActivity()).getNextStartedActivity()).setup().get();
        TextView songsLbl = purchase.findViewById(R.id.songs_lbl);
        // The count text is filled from a later reply, so the test waits on it before checking the
        // list.
        StoreServer.waitFor(() -> "2 songs".equals(songsLbl.getText().toString()));
        assertEquals(2, ((RecyclerView) purchase.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
