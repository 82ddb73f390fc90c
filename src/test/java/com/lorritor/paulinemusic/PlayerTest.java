/*
 * Robolectric tests of playback through the shared MediaController singleton and MusicPreferance's
 * static playlist, shown in the home activity's player panel and AllSongsActivity's queue. Before
 * each test, setUp calls Start.tellMediaDurations and loads a three-song playlist with the first
 * song current. The controller and playlist are static, so each test's starting state rests on
 * that reset. A row's more icon opens a popup whose first item removes the song, and the toolbar's
 * first menu item clears the queue.
 */
package com.lorritor.paulinemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritor.paulinemusic.bean.SongDetail;
import com.lorritor.paulinemusic.manager.MediaController;
import com.lorritor.paulinemusic.manager.MusicPreferance;
import com.lorritor.paulinemusic.utils.PhoneMediaControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * JUnit makes a new instance per test method, so this list starts empty in every setUp.
     */
    private final ArrayList<SongDetail> songs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Start.tellMediaDurations();
        songs.add(new SongDetail(1, 1, "Meera Iyer", "Bhairav at Dawn", "http://music-store.example/media/song1.mp3", "song1.mp3", "252"));
        songs.add(new SongDetail(2, 1, "Ravi Menon", "Todi Alaap", "http://music-store.example/media/song2.mp3", "song2.mp3", "303"));
        songs.add(new SongDetail(3, 1, "Meera Iyer", "Lalit", "http://music-store.example/media/song3.mp3", "song3.mp3", "227"));
        // setPlaylist must report true, or every test would start from an unknown queue.
        assertTrue(MediaController.getInstance().setPlaylist(songs, songs.get(0), PhoneMediaControl.SonLoadFor.All.ordinal(), -1));
    }

    @Test
    public void panelPausesResumesAndMovesOnAndOpensTheQueue() {
        // Built with the extras the activity reads at start; the panel must show the song loaded
        // in setUp.
        DMPlayerBaseActivity home = Robolectric.buildActivity(DMPlayerBaseActivity.class,
                new Intent().putExtra("expand", false).putExtra("finish", true).putExtra("flag", true)).setup().get();
        TextView title = home.findViewById(R.id.txt_song_title);
        assertEquals("Bhairav at Dawn", title.getText().toString());
        assertTrue(MediaController.getInstance().isPlayingMyAudio(songs.get(0)));

        // One button pauses and the other resumes; each check reads the opposite static button, so
        // both controls must stay in step.
        home.findViewById(R.id.btn_playpause).performClick();
        assertTrue(MediaController.getInstance().isAudioPaused());
        assertFalse(DMPlayerBaseActivity.btn_playpausePanel.isPlay());
        home.findViewById(R.id.btn_playpausePanel).performClick();
        assertFalse(MediaController.getInstance().isAudioPaused());
        assertTrue(DMPlayerBaseActivity.btn_playpause.isPlay());

        // 253 s carries playback past the end of the first song, whose entry holds "252", so the
        // controller moves to the second song and the panel title follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(253));
        assertEquals(songs.get(1), MediaController.getInstance().getPlayingSongDetail());
        assertEquals("Todi Alaap", title.getText().toString());

        // The queue button starts AllSongsActivity with the playing song, id 2 after the advance.
        home.findViewById(R.id.btn_queue).performClick();
        Intent queue = shadowOf(home).getNextStartedActivity();
        assertEquals(AllSongsActivity.class.getName(), queue.getComponent().getClassName());
        assertEquals(2, ((SongDetail) queue.getParcelableExtra("songDetails")).getId());
    }

    /**
     * Removing the third song, not the current one, must shrink the playlist to 2 without stopping
     * playback or flipping either play button. The home activity is built first so its static play
     * buttons exist.
     */
    @Test
    public void removingAnotherSongLeavesThePlayButtonsPlaying() {
        Robolectric.buildActivity(DMPlayerBaseActivity.class, new Intent().putExtra("flag", true)).setup();
        AllSongsActivity queue = Robolectric.buildActivity(AllSongsActivity.class,
                new Intent().putExtra("songDetails", songs.get(0))).setup().get();
        ListView list = queue.findViewById(R.id.recycler_allSongs);
        // getView builds row 2 directly, so its more icon can be tapped without laying out the
        // list; popup item 0 is the remove action.
        list.getAdapter().getView(2, null, list).findViewById(R.id.img_moreicon).performClick();
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.performItemClick(popup.getAdapter().getView(0, null, popup), 0, 0);
        assertEquals(2, MusicPreferance.playlist.size());
        assertTrue(MediaController.getInstance().isPlayingMyAudio(songs.get(0)));
        assertTrue(DMPlayerBaseActivity.btn_playpause.isPlay());
        assertTrue(DMPlayerBaseActivity.btn_playpausePanel.isPlay());
    }

    /**
     * Removing the current song makes the next one current; the toolbar's first menu item then
     * empties the playlist and leaves nothing playing.
     */
    @Test
    public void queueRemovesTheCurrentSongAndClearsAll() {
        AllSongsActivity queue = Robolectric.buildActivity(AllSongsActivity.class,
                new Intent().putExtra("songDetails", songs.get(0))).setup().get();
        ListView list = queue.findViewById(R.id.recycler_allSongs);
        assertEquals(3, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.img_moreicon).performClick();
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.performItemClick(popup.getAdapter().getView(0, null, popup), 0, 0);
        assertEquals(2, MusicPreferance.playlist.size());
        assertEquals(songs.get(1), MediaController.getInstance().getPlayingSongDetail());

        Menu menu = ((Toolbar) queue.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        assertTrue(MusicPreferance.playlist.isEmpty());
        assertEquals(null, MediaController.getInstance().getPlayingSongDetail());
    }
}
