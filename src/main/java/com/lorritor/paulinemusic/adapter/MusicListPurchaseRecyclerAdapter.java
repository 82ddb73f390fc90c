/*
 * Binds a list of songs to rows with play and stop sample buttons, and plays one sample at a time
 * through a single MediaPlayer. A play tap first releases any current player and resets the row
 * recorded in previousPlayedSongPosition. It then builds a player for the tapped song, hands it to
 * MusicDetailPurchaseActivity and starts it. Completion, a stop tap or stopMusicPlayerFromActivity
 * release the player again. Rows are found later through parallel play and stop button lists
 * filled during binding, and each sample swaps in a new HttpProxyCacheServer whose cache files are
 * named by song id.
 */
package com.lorritor.paulinemusic.adapter;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.lorritor.paulinemusic.MusicDetailPurchaseActivity;
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.MySong;
import com.lorritor.paulinemusic.bean.Song;
import com.lorritor.paulinemusic.database.DBHelper;
import com.lorritor.paulinemusic.utils.CacheFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists songs with play and stop sample buttons. At most one MediaPlayer is held at a time, and
 * the row that last started playback is tracked by its holder's place in the button lists.
 */
public class MusicListPurchaseRecyclerAdapter extends RecyclerView.Adapter<MusicListPurchaseRecyclerAdapter.ViewHolder> implements CacheListener{
    private List<Song> songs;
    private Activity mActivity;
    private List<ImageButton> playButtons;
    private List<ImageButton> stopButtons;
    /**
     * The one player this adapter holds; null whenever no sample is loaded, and both release
     * methods check for that before touching it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Starts as the shared server from CacheFactory; each play tap replaces it with a server built
     * for that song.
     */
    private HttpProxyCacheServer cacheServer;
    /**
     * Read from the local database once, when the adapter is built.
     */
    private final List<MySong> mySongs;
    /**
     * Stays -1 until the first play tap; afterwards it holds the index in playButtons and
     * stopButtons of the last tapped row, and nothing here sets it back to -1.
     */
    private int previousPlayedSongPosition = -1;

    /**
     * Static so that the static setStatus can reach it; each new adapter replaces the list, so
     * setStatus works on the buttons of the most recently built adapter.
     */
    private static List<Button> downloadButtons;

    public MusicListPurchaseRecyclerAdapter(List<Song> songs, Activity activity) {
        this.songs = songs;
        this.mActivity = activity;
        playButtons = new ArrayList<>();
        stopButtons = new ArrayList<>();
        downloadButtons = new ArrayList<>();
        cacheServer = CacheFactory.getCache(activity);
        mySongs = new DBHelper(activity).getAllMySongs();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the activity so the holder can read the tint colour for its buttons.
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.music_detail_purchase_list_item, parent, false), mActivity);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Song song = songs.get(position);
        holder.nameLbl.setText(song.getTitle());
        holder.artistLbl.setText(song.getArtist());
        holder.timeLbl.setText(song.getLength());


        // Each holder's buttons are added only once, both at the same place in their lists.
        // stopMusicPlayerIfNeeded and stopMusicPlayerFromActivity later look them up by that place.
        if (!playButtons.contains(holder.btnPlaySample)) {
            playButtons.add(holder.btnPlaySample);
        }
        if (!stopButtons.contains(holder.btnStopSample)) {
            stopButtons.add(holder.btnStopSample);
        }

        // Rows without a music file get no sample buttons at all; rows with one start in the
        // stopped state, which also resets a recycled holder that was still showing its stop
        // button.
        if (song.getMusicFile() == null || song.getMusicFile().equals("")) {
            holder.btnPlaySample.setVisibility(View.INVISIBLE);
            holder.btnStopSample.setVisibility(View.INVISIBLE);
        } else {
            holder.btnPlaySample.setVisibility(View.VISIBLE);
            holder.btnStopSample.setVisibility(View.INVISIBLE);
        }

        holder.btnPlaySample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Must run before the index is overwritten below, because it uses
                    // previousPlayedSongPosition to reset the row that was playing before.
                    stopMusicPlayerIfNeeded();

                    // Looked up instead of using position, since the lists are ordered by when
                    // each holder was first bound, not by adapter position.
                    previousPlayedSongPosition = playButtons.indexOf(holder.btnPlaySample);

                    hidePlayButton(holder);

                    // If this or prepare() throws one of the caught exceptions, the row gets its
                    // play button back; the previous player has already been released by then.
                    mediaPlayer = createMediaPlayerWithAudioStream(song, holder);
                    MusicDetailPurchaseActivity.setMediaPlayer(mediaPlayer);

                    // prepare() is synchronous, so start() only runs once the source is ready, and
                    // this click handler waits until then.
                    startMediaPlayer();
                } catch (IllegalArgumentException e) {
                    showPlayButton(holder);
                    e.printStackTrace();
                } catch (SecurityException e) {
                    showPlayButton(holder);
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    showPlayButton(holder);
                    e.printStackTrace();
                } catch (IOException e) {
                    showPlayButton(holder);
                    e.printStackTrace();
                }
            }
        });

        holder.btnStopSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMusicPlayer(holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }



    /**
     * Posts to the UI thread, so it may be called from a background thread. With isAlbum false
     * only the given MusicListRecyclerAdapter row's purchase button becomes DOWNLOAD; with isAlbum
     * true every button in downloadButtons does, and the holder is not used.
     */
    public static void setStatus(final MusicListRecyclerAdapter.ViewHolder holder, final Activity activity, final boolean isAlbum){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isAlbum)
                {
                    holder.btnPurchase.setText("DOWNLOAD");
                }
                else
                {
                    for(Button button : downloadButtons){
                        button.setText("DOWNLOAD");
                    }

                }
            }
        });
    }

    private void hidePlayButton(MusicListPurchaseRecyclerAdapter.ViewHolder holder) {
        holder.btnPlaySample.setVisibility(View.INVISIBLE);
        holder.btnStopSample.setVisibility(View.VISIBLE);
    }

    private void showPlayButton(MusicListPurchaseRecyclerAdapter.ViewHolder holder) {
        holder.btnPlaySample.setVisibility(View.VISIBLE);
        holder.btnStopSample.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs mediaPlayer to hold a player whose data source is already set, as returned by
     * createMediaPlayerWithAudioStream.
     */
    private void startMediaPlayer() throws IOException {
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    private MediaPlayer createMediaPlayerWithAudioStream(final Song song, final MusicListPurchaseRecyclerAdapter.ViewHolder holder) throws IllegalStateException, SecurityException, IllegalArgumentException, IOException {
        Uri songUri = Uri.parse(song.getMusicFile());
        // The proxy URL comes from the server in use before it is replaced below, and it only
        // serves to register the cache listener; the player itself reads songUri.
        String proxyURL = cacheServer.getProxyUrl(song.getMusicFile());
        Log.w("proxyURL", proxyURL);
        // The server built for the last sample is shut down; the shared one stays for other lists.
        if (cacheServer != CacheFactory.getCache(mActivity)) {
            cacheServer.shutdown();
        }
        // Cache files are named after the song id
        cacheServer = new HttpProxyCacheServer.Builder(mActivity)
                .fileNameGenerator(new FileNameGenerator() {
                    @Override
                    public String generate(String url) {
                        return song.getId()+".mp3";
                    }
                })
                .build();
        cacheServer.registerCacheListener(this, proxyURL);


        MediaPlayer newPlayer = new MediaPlayer();
        newPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // setDataSource may throw IOException or IllegalArgumentException for a bad source; the
        // play click handler catches both.
        newPlayer.setDataSource(mActivity, songUri);
        // When a sample ends on its own, the player is stopped, released and nulled and this row
        // is reset, so the next play tap finds no player to stop.
        newPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAndReleaseMediaPlayerResource();
                showPlayButton(holder);
            }
        });

        return newPlayer;
    }

    /**
     * Because previousPlayedSongPosition is never cleared, after a stop tap this resets a row that
     * is already stopped, which leaves it unchanged.
     */
    private void stopMusicPlayerIfNeeded() {
        stopAndReleaseMediaPlayerResource();

        if (previousPlayedSongPosition != -1) {
            stopButtons.get(previousPlayedSongPosition).setVisibility(View.INVISIBLE);
            playButtons.get(previousPlayedSongPosition).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets only the tapped row; previousPlayedSongPosition keeps pointing at whichever row was
     * last played.
     */
    private void stopMusicPlayer(MusicListPurchaseRecyclerAdapter.ViewHolder holder) {
        stopAndReleaseMediaPlayerResource();

        holder.btnPlaySample.setVisibility(View.VISIBLE);
        holder.btnStopSample.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from outside the adapter. Releasing without a prior stop() also ends playback, and
     * the checks skip the button reset until a play tap has recorded a row.
     */
    public void stopMusicPlayerFromActivity() {
        releaseMediaPlayerResource();

        if (previousPlayedSongPosition != -1 && playButtons != null && playButtons.size() > 0) {
            playButtons.get(previousPlayedSongPosition).setVisibility(View.VISIBLE);
        }

        if (previousPlayedSongPosition != -1 && stopButtons != null && stopButtons.size() > 0) {
            stopButtons.get(previousPlayedSongPosition).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops the player if it is playing, and releases it whatever its state.
     */
    private void stopAndReleaseMediaPlayerResource() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Release alone, without the isPlaying check and stop() that stopAndReleaseMediaPlayerResource
     * does first.
     */
    private void releaseMediaPlayerResource() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Holds the row's labels and sample buttons; both buttons are tinted once here with
     * colorPrimary, so binding never has to.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameLbl;
        TextView artistLbl;
        TextView timeLbl;
        ImageButton btnPlaySample;
        ImageButton btnStopSample;

        public ViewHolder(View itemView, Activity activity) {
            super(itemView);

            nameLbl = itemView.findViewById(R.id.name_lbl);
            artistLbl = itemView.findViewById(R.id.artist_lbl);
            timeLbl = itemView.findViewById(R.id.time_lbl);

            btnPlaySample = itemView.findViewById(R.id.play_sample_btn);
            btnStopSample = itemView.findViewById(R.id.stop_sample_btn);

            btnPlaySample.setColorFilter(activity.getResources().getColor(R.color.colorPrimary));
            btnStopSample.setColorFilter(activity.getResources().getColor(R.color.colorPrimary));
        }
    }
    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {

    }

}
