/*
 * Shows one album's details and song list. The album arrives as a Parcelable intent extra and
 * fills the data-bound layout and labels, and Ion loads its cover into both the cover and
 * background images. The songs are fetched from BackendService using the album id and the saved
 * user's id. They are copied into a static list and into Constants.songsConstant, then handed to a
 * MusicListRecyclerAdapter. A static MediaPlayer set through setMediaPlayer is stopped and
 * released, if it is playing, when the screen pauses or the user goes back. On pause the adapter
 * is also told to stop its playback.
 */
package com.lorritor.paulinemusic;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.lorritor.paulinemusic.adapter.MusicListRecyclerAdapter;
import com.lorritor.paulinemusic.api.BackendService;
import com.lorritor.paulinemusic.bean.Song;
import com.lorritor.paulinemusic.bean.Songs;
import com.lorritor.paulinemusic.bean.UserAlbum;
import com.lorritor.paulinemusic.bean.UserIdPost;
import com.lorritor.paulinemusic.databinding.ActivityMusicDetailPurchaseBinding;
import com.lorritor.paulinemusic.listener.CallbackListener;
import com.lorritor.paulinemusic.utils.Constants;
import com.lorritor.paulinemusic.utils.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class MusicDetailPurchaseActivity extends AppCompatActivity {

    private BackendService backendService;
    /**
     * Static, so the album stays readable across instances; each onCreate overwrites it with the
     * newest intent's album.
     */
    private static UserAlbum album;
    private Activity mActivity;
    private ActivityMusicDetailPurchaseBinding mBinding;
    private ImageButton btnBack;
    private ImageView bgImg, coverImg;
    private TextView publishedDateLbl;
    private AutofitTextView songsLbl, genreLbl, languageLbl;
    private RecyclerView mRecyclerView;
    private MusicListRecyclerAdapter recyclerAdapter;
    private static List<Song> songs;
    /**
     * Set from outside through setMediaPlayer and cleared only by stopMediaPlayer.
     */
    private static MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backendService = BackendService.getInstance();
        // Must be read before bindData, because the binding and every later label use this album.
        album = getIntent().getParcelableExtra("album");
        bindData();
        // Assigned before findViewsById, which uses it as the context for Ion and the layout
        // manager.
        mActivity = this;
        // Created before the fetch starts, so the success callback always has a list to clear and
        // fill.
        songs = new ArrayList<>();
        findViewsById();
    }

    private void bindData() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_music_detail_purchase);
        mBinding.setSharedAlbum(album);
    }

    private void findViewsById() {
        btnBack = findViewById(R.id.back_btn);
        coverImg = findViewById(R.id.cover_img);
        bgImg = findViewById(R.id.bg_img);
        publishedDateLbl = findViewById(R.id.published_date_lbl);
        songsLbl = findViewById(R.id.songs_lbl);
        genreLbl = findViewById(R.id.genre_lbl);
        languageLbl = findViewById(R.id.language_lbl);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);

        Ion.with(mActivity)
                .load(album.getCoverImg())
                .intoImageView(coverImg);

        Ion.with(mActivity)
                .load(album.getCoverImg())
                .intoImageView(bgImg);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        displayAlbum();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopMediaPlayer();
        // The adapter exists only after the songs have loaded. Any ArrayIndexOutOfBoundsException
        // from stopping its playback is dropped so the pause still completes.
        if (recyclerAdapter != null)
            try {
                recyclerAdapter.stopMusicPlayerFromActivity();
            } catch (ArrayIndexOutOfBoundsException e) {
            }
    }

    private void displayAlbum() {
        genreLbl.setText("Genre: " + album.getGenre());
        languageLbl.setText("Language: " + album.getLanguage());
        publishedDateLbl.setText(album.getYear());
        // Depends on a user saved earlier by login; its id goes with the album id in the details
        // request.
        long userId = new SharedPreference().getUser(mActivity).getUserId();
        getAlbumDetails(userId);
    }

    private void getAlbumDetails(long user_id) {
        UserIdPost post = new UserIdPost();
        // The album id is a string and must be decimal digits, for example "42" becoming 42L;
        // otherwise parsing throws.
        post.setAlbum_id(Long.parseLong(album.getId()));
        post.setUser_id(user_id);

        backendService.getAlbumDetails(post, new CallbackListener<Songs>() {
            @Override
            public void onSuccess(Songs songs) {
                // For example, a result of 12 songs shows "12 songs".
                songsLbl.setText(songs.size() + " songs");
                setAdapterToRecyclerView(songs);
            }

            // Errors and response codes are ignored, so on failure the count label and the list
            // stay as they were.
            @Override
            public void onError(int errorCode) {

            }

            @Override
            public void onResponseCode(Integer responseCode) {

            }
        });
    }

    public static void setMediaPlayer(MediaPlayer player) {
        mediaPlayer = player;
    }

    private void stopMediaPlayer() {
        try {
            // A player that exists but is not playing is left as it is and stays referenced.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void setAdapterToRecyclerView(Songs songs) {
        // Both shared lists are cleared before refilling, so a repeated load replaces the songs
        // instead of adding to them.
        MusicDetailPurchaseActivity.songs.clear();
        MusicDetailPurchaseActivity.songs.addAll(songs);
        // A subscriber's tap on a row plays from this list.
        Constants.songsConstant.clear();
        Constants.songsConstant.addAll(songs);
        recyclerAdapter = new MusicListRecyclerAdapter(songs, mActivity, album.getId());
        mRecyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The player is stopped after the default back handling, and the transition-aware finish
        // closes the screen.
        super.onBackPressed();
        stopMediaPlayer();
        ActivityCompat.finishAfterTransition(this);
    }
}
