/*
 * Builds a song list from the intent extras, turns a tap on a row into a new MediaController
 * playlist that starts at that song, and keeps the sliding player panel in step with
 * MediaController's current song. The panel views sit in static fields, so the static
 * setVisibilityPlayer works without an instance; they point at the views of the most recent
 * onCreate. showPlayer runs after each tap, after each play/pause press and on each resume, so a
 * song started on another screen shows up when this one returns to the front.
 */
package com.lorritor.paulinemusic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritor.paulinemusic.bean.SongDetail;
import com.lorritor.paulinemusic.manager.MediaController;
import com.lorritor.paulinemusic.slidinguppanelhelper.SlidingUpPanelLayout;
import com.lorritor.paulinemusic.uicomponent.PlayPauseView;
import com.lorritor.paulinemusic.utils.PhoneMediaControl;

import java.util.ArrayList;

/**
 * Lists the songs of one album, artist or genre ("tagfor" holds the SonLoadFor ordinal, "albumname"
 * the name) and plays them through MediaController, with a player panel below the list.
 */
public class AlbumAndArtisDetailsActivity extends AppCompatActivity {

    /**
     * These are static, so every instance shares them. Each onCreate overwrites them with its own
     * views, and setVisibilityPlayer reads them.
     */
    public static PlayPauseView btn_playpause, btn_playpausePanel;
    public static SlidingUpPanelLayout mLayout;
    private ArrayList<SongDetail> songList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_and_artis_details);
        Bundle bundle = getIntent().getExtras();
        final long id = bundle.getLong("id");
        // The extra is read as a long and narrowed to int, because it is used as an index into
        // SonLoadFor.values() below and is also handed to setPlaylist.
        final int tagFor = (int) bundle.getLong("tagfor");
        String name = bundle.getString("albumname");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        // Joins the two subtitle extras with a space, and trim drops that space when one part is
        // empty. A missing extra is concatenated as the text "null".
        toolbar.setSubtitle((bundle.getString("title_one") + " " + bundle.getString("title_sec")).trim());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_red);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // tagfor must be a valid SonLoadFor ordinal, or the array index throws. id and name are
        // passed along to pick the songs of that kind.
        songList = PhoneMediaControl.loadMusicList(this, id, PhoneMediaControl.SonLoadFor.values()[tagFor], name);
        ListView listView = findViewById(R.id.recycler_allSongs);
        listView.setAdapter(new ArrayAdapter<SongDetail>(this, R.layout.inflate_allsongsitem,
                R.id.inflate_allsong_textsongname, songList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses inflate_allsongsitem and fills the name field
                // with the item's toString(). The two lines below then overwrite that field with
                // the title and set the artist field.
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(R.id.inflate_allsong_textsongname)).setText(getItem(position).getTitle());
                ((TextView) view.findViewById(R.id.inflate_allsong_textsongArtisName_duration)).setText(getItem(position).getArtist());
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The whole list becomes the playlist, with the tapped song as the one to play.
                // tagFor and id go with it, and id is narrowed to int.
                MediaController.getInstance().setPlaylist(songList, songList.get(position), tagFor, (int) id);
                showPlayer();
            }
        });

        // onResume runs after onCreate, so mLayout is already set by the time the first showPlayer
        // runs.
        mLayout = findViewById(R.id.sliding_layout);
        btn_playpause = findViewById(R.id.btn_playpause);
        btn_playpausePanel = findViewById(R.id.btn_playpausePanel);
        // A single listener serves both buttons. It chooses play or pause from MediaController's
        // paused flag, then refreshes the panel so both icons match the new state.
        View.OnClickListener playPause = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongDetail songDetail = MediaController.getInstance().getPlayingSongDetail();
                if (MediaController.getInstance().isAudioPaused()) {
                    MediaController.getInstance().playAudio(songDetail);
                } else {
                    MediaController.getInstance().pauseAudio(songDetail);
                }
                showPlayer();
            }
        };
        btn_playpause.setOnClickListener(playPause);
        btn_playpausePanel.setOnClickListener(playPause);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPlayer();
    }

    /**
     * With a current song the panel is collapsed; without one it is hidden and its content set to
     * GONE. For example, before any song is chosen getPlayingSongDetail is null, so no part of the
     * player shows.
     */
    private void showPlayer() {
        boolean playing = MediaController.getInstance().getPlayingSongDetail() != null;
        mLayout.setPanelState(playing ? SlidingUpPanelLayout.PanelState.COLLAPSED : SlidingUpPanelLayout.PanelState.HIDDEN);
        setVisibilityPlayer(playing ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the panel's content; with a current song, shows its title and whether it plays.
     */
    public static void setVisibilityPlayer(int visibility) {
        // Visibility is applied even when there is no song. The title and icons change only when a
        // song exists, so otherwise they keep their last values.
        mLayout.findViewById(R.id.player_panel).setVisibility(visibility);
        SongDetail songDetail = MediaController.getInstance().getPlayingSongDetail();
        if (songDetail != null) {
            ((TextView) mLayout.findViewById(R.id.txt_song_title)).setText(songDetail.getTitle());
            // One isPlayingMyAudio check sets both buttons together, so the small button and the
            // panel button always agree.
            if (MediaController.getInstance().isPlayingMyAudio(songDetail)) {
                btn_playpause.Play();
                btn_playpausePanel.Play();
            } else {
                btn_playpause.Pause();
                btn_playpausePanel.Pause();
            }
        }
    }
}
