/*
 * Shows one album passed as the Parcelable "album" extra, fills its labels and cover, then loads
 * its songs from BackendService into a MusicListRecyclerAdapter. The purchase and play-all buttons
 * neither buy nor play anything; both open the login prompt. mActivity and mediaPlayer are static,
 * so createLoginAlert and setMediaPlayer work without an instance. stopMediaPlayer stops any
 * sample player on pause and on back.
 */
package com.lorritor.paulinemusic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.koushikdutta.ion.Ion;
import com.lorritor.paulinemusic.adapter.MusicListRecyclerAdapter;
import com.lorritor.paulinemusic.api.BackendService;
import com.lorritor.paulinemusic.bean.Album;
import com.lorritor.paulinemusic.bean.Songs;
import com.lorritor.paulinemusic.bean.UserIdPost;
import com.lorritor.paulinemusic.databinding.ActivityMusicDetailBinding;
import com.lorritor.paulinemusic.listener.CallbackListener;

/**
 * An album for a guest: its songs with their prices, whose samples play in the adapter's dialog.
 * Buying asks the guest to log in first.
 */
public class GuestMusicDetailActivity extends AppCompatActivity {

    /**
     * Static and set to the newest instance in onCreate. createLoginAlert uses it for the dialog
     * and the login intent.
     */
    private static Activity mActivity;
    /**
     * Set from outside through setMediaPlayer and reset to null by stopMediaPlayer.
     */
    private static MediaPlayer mediaPlayer;
    private ActivityMusicDetailBinding mBinding;
    private MusicListRecyclerAdapter recyclerAdapter;
    private Album album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The album extra must be present, because every label below reads from it.
        album = getIntent().getParcelableExtra("album");
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_music_detail);
        mBinding.setSharedAlbum(album);
        setSupportActionBar(mBinding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(" ");
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mBinding.genreLbl.setText("Genre: " + album.getGenre());
        mBinding.languageLbl.setText("Language: " + album.getLanguage());
        mBinding.publishedDateLbl.setText(album.getYear());
        Ion.with(mActivity).load(album.getCoverImg()).intoImageView(mBinding.coverImg);
        Ion.with(mActivity).load(album.getCoverImg()).intoImageView(mBinding.bgImg);
        // For example, a price of 99 shows as the currency symbol, a space, then 99.
        mBinding.purchaseAlbumBtn.setText(getResources().getString(R.string.indian_currency_symbol) + " " + album.getPrice());
        View.OnClickListener login = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createLoginAlert();
            }
        };
        mBinding.purchaseAlbumBtn.setOnClickListener(login);
        mBinding.playAllSongs.setOnClickListener(login);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        getAlbumDetails();
    }

    private void getAlbumDetails() {
        mBinding.progressBar.setVisibility(View.VISIBLE);
        UserIdPost userIdPost = new UserIdPost();
        // The album id is held as a string and parsed here. A non-numeric id throws
        // NumberFormatException before any request is sent.
        userIdPost.setAlbum_id(Long.parseLong(album.getId()));
        BackendService.getInstance().getAlbumDetails(userIdPost, new CallbackListener<Songs>() {
            @Override
            public void onSuccess(Songs response) {
                mBinding.progressBar.setVisibility(View.GONE);
                // For example, a response of 12 songs shows "12 songs".
                mBinding.songsLbl.setText(response.size() + " songs");
                // The adapter is built only when the songs arrive, so recyclerAdapter stays null
                // until then; stopMediaPlayer checks for that.
                recyclerAdapter = new MusicListRecyclerAdapter(response, mActivity, album.getId());
                mBinding.recyclerView.setAdapter(recyclerAdapter);
            }

            @Override
            public void onError(int errorCode) {
                // On failure only the spinner goes away. The list stays empty and no message is
                // shown.
                mBinding.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponseCode(Integer responseCode) {
            }
        });
    }

    /**
     * Tells the guest that buying needs an account, and opens the login screen on OK.
     */
    public static void createLoginAlert() {
        // Uses the static mActivity, so the dialog appears on the instance created most recently.
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.login)
                .setMessage("Please log in to buy music")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The sample player the adapter's dialog plays, stopped when this screen pauses or goes back.
     */
    public static void setMediaPlayer(MediaPlayer mediaPlayer) {
        GuestMusicDetailActivity.mediaPlayer = mediaPlayer;
    }

    private void stopMediaPlayer() {
        try {
            // In some player states isPlaying throws IllegalStateException. The catch keeps pause
            // and back from failing on it.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // The field is cleared even if stopping failed, so a later call leaves the old player
        // alone.
        mediaPlayer = null;
        if (recyclerAdapter != null) {
            // The adapter also resets its own playback state.
            recyclerAdapter.stopMusicPlayerFromActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so leaving the screen in any way silences the sample.
        stopMediaPlayer();
    }

    @Override
    public void onBackPressed() {
        // The sample is stopped before super, so it is already silent when the activity starts to
        // finish.
        stopMediaPlayer();
        super.onBackPressed();
    }
}
