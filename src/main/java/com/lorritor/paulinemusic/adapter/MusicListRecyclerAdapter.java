/*
 * Lists an album's songs in a RecyclerView. Each row shows the title, artist and length, plus a
 * button whose text comes from the login user, the subscription details in SharedPreference and
 * the MySong rows in DBHelper. A button tap branches on that text: it queues a download, plays a
 * local copy or opens a purchase dialog. A row tap either builds an online playlist in the
 * getAllSongs task (active subscribers), plays a downloaded copy found through MediaStore, or
 * streams a sample in a dialog whose MediaPlayer, slider and time labels are driven by two
 * Handlers. Static fields and methods let other code update row buttons by position, and each new
 * adapter replaces the shared static values.
 */
package com.lorritor.paulinemusic.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.lorritor.paulinemusic.ApplicationPMPlayer;
import com.lorritor.paulinemusic.CommonMusicMoreActivity;
import com.lorritor.paulinemusic.DMPlayerBaseActivity;
import com.lorritor.paulinemusic.GuestMusicDetailActivity;
import com.lorritor.paulinemusic.MusicDetailActivity;
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.Album;
import com.lorritor.paulinemusic.bean.MusicQueue;
import com.lorritor.paulinemusic.bean.MySong;
import com.lorritor.paulinemusic.bean.Song;
import com.lorritor.paulinemusic.bean.SongDetail;
import com.lorritor.paulinemusic.bean.User;
import com.lorritor.paulinemusic.bean.UserIdPost;
import com.lorritor.paulinemusic.database.DBHelper;
import com.lorritor.paulinemusic.manager.MediaController;
import com.lorritor.paulinemusic.uicomponent.PlayPauseView;
import com.lorritor.paulinemusic.utils.CacheFactory;
import com.lorritor.paulinemusic.utils.Constants;
import com.lorritor.paulinemusic.utils.CustomProgressDialog;
import com.lorritor.paulinemusic.utils.PhoneMediaControl;
import com.lorritor.paulinemusic.utils.SharedPreference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * CacheListener is implemented so this adapter can be registered with the cache server in
 * createMediaPlayerWithAudioStream; onCacheAvailable ignores the callbacks.
 */
public class MusicListRecyclerAdapter extends RecyclerView.Adapter<MusicListRecyclerAdapter.ViewHolder> implements CacheListener{
    /**
     * Static, so each new adapter replaces the list that every instance and the static helpers
     * read.
     */
    private static List<Song> songs;
    private Activity mActivity;
    private Song currentSong;
    public static Song song;
    private static User user;
    private static DBHelper dbHelper;
    /**
     * Static copy of the shown album's id, compared in setSongDownloaded with the album id a
     * download reports.
     */
    private static String albumId;
    private static SharedPreference sharedPreference;
    private final String[] projectionSongs = {
            MediaStore.Audio.AudioColumns._ID,
            MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.DISPLAY_NAME,
            MediaStore.Audio.AudioColumns.DURATION,
    };
    /**
     * Holds the latest MediaStore query from checkLocalSong, so closeCursor has something to
     * close.
     */
    private Cursor cursor;
    /**
     * The local songs from the latest checkLocalSong that belong to the song's album;
     * startLocalPlay hands this list to MediaController as the playlist.
     */
    private ArrayList<SongDetail> songsList;
    /**
     * Every distinct row button bound while a user was logged in, each tagged with its current
     * position; static so the static status methods can reach it.
     */
    private static List<Button> downloadButtons;
    private TextView timeProgress;
    private TextView totalTime;
    private SeekBar slider;
    /**
     * The sample player dialog; only one sample dialog and one player are held at a time, and each
     * showDialog overwrites both fields.
     */
    private Dialog dialog;
    /**
     * Null whenever no sample is loaded; both release paths set it back to null after release().
     */
    private MediaPlayer mediaPlayer;
    private PlayPauseView playMusic;
    /**
     * Bound to the thread that builds the adapter; playCycle posts its one-second slider refresh
     * here.
     */
    Handler sliderHandler = new Handler();
    private int previousPlayedSongPosition = -1;
    Handler timeLabelHandler;
    Runnable runnable;
    CustomProgressDialog customProgressDialog;
    /**
     * Starts as the shared server from CacheFactory and is replaced by a per-song server each time
     * a sample stream is created.
     */
    private HttpProxyCacheServer cacheServer;
    /**
     * Row tapped by an active subscriber; getAllSongs rewrites it into the index of that song
     * within the playable list it builds.
     */
    public int currentPosition;

    /**
     * The user is read once here into a static field. So the bind logic and the button's click
     * check follow the login state at construction, while row taps read SharedPreference again.
     */
    public MusicListRecyclerAdapter(List<Song> songList, Activity mActivity, String albumId) {
        this.songs = songList;
        this.mActivity=mActivity;
        this.albumId = albumId;
        customProgressDialog = CustomProgressDialog.getInstance();
        downloadButtons=new ArrayList<>();
        // The shared cache server; createMediaPlayerWithAudioStream compares against it so this
        // instance is never shut down.
        cacheServer = CacheFactory.getCache(mActivity);
        songsList = new ArrayList<>();
        dbHelper = new DBHelper(mActivity);
        sharedPreference=new SharedPreference();
        // Null when nobody is logged in; onBindViewHolder then shows prices only and skips
        // tracking buttons.
        user = sharedPreference.getUser(mActivity);
    }

    /**
     * Resets button text to DOWNLOAD on the UI thread, so it may be called from a background
     * thread. With isAlbumPurchase false only the given holder changes; with true every tracked
     * button does, whatever song it shows.
     */
    public static void setStatus(final ViewHolder holder, Activity activity, boolean isAlbumPurchase){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isAlbumPurchase) {
                    holder.btnPurchase.setText("DOWNLOAD");
                }else {
                    for (Button button : downloadButtons) {
                        button.setText("DOWNLOAD");
                    }
                }
            }
        });
    }

    /**
     * Marks as DOWNLOADING... every tracked button that currently shows the given adapter
     * position; buttons bound to other positions are left as they are.
     */
    public static void changeStatus(Activity activity, int position){
        Log.w("testStatus",""+position);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // downloadButtons holds each distinct row button in the order it was first bound;
                // each button's tag is the position its row shows now.
                for (Button button : downloadButtons) {
                    // The int tag set in onBindViewHolder is boxed to an Integer, so equals
                    // compares values; a button with a null tag never matches.
                    if (Integer.valueOf(position).equals(button.getTag())) {
                        button.setText("DOWNLOADING...");
                    }
                }
            }
        });
    }

    /**
     * Makes the matching button visible and puts the given status text on it, for example after a
     * download of the row at this position finishes.
     */
    public static void setSongDownloaded(int position,Activity activity,String albumId,String status){
        Log.w("albumIdFromActivity",MusicListRecyclerAdapter.albumId);
        Log.w("albumIdFromCon",albumId);
        // Buttons are only touched when the download belongs to the album this list shows; a call
        // carrying another albumId is only logged. A row not shown now reads its status when bound.
        if(MusicListRecyclerAdapter.albumId.equals(albumId)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (Button button : downloadButtons) {
                        if (Integer.valueOf(position).equals(button.getTag())) {
                            button.setVisibility(View.VISIBLE);
                            button.setText(status);
                        }
                    }
                }
            });
        }else{
            Log.w("another album is ","opened");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params from the item XML apply.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.music_detail_list_item, parent, false);
        return new ViewHolder(v,mActivity);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // This local song shadows the static field of the same name, and the listeners below
        // capture it for this position.
        final Song song = songs.get(position);
        holder.nameLbl.setText(song.getTitle());
        holder.artistLbl.setText(song.getArtist());
        holder.timeLbl.setText(song.getLength());
        // Read on every bind. The row-tap listener captures this object, so a subscription change
        // only reaches a row when it is rebound.
        final UserIdPost userIdPost=sharedPreference.getSubscriberDetails(mActivity);

        if(userIdPost!=null && !userIdPost.isIs_active_subscription()){
            if(song.getMusicFile()!=null && !song.getMusicFile().equals("")){

            }
        }

        if(user!=null) {
            if(song!=null && userIdPost!=null && userIdPost.isIs_active_subscription()) {
                // Every song an active subscriber sees gets a MySong row with status DOWNLOAD, so
                // the button's DOWNLOAD branch finds a row to update.
                if (dbHelper.getMySong(song.getHash())==null) {
                    MySong mySong = new MySong();
                    mySong.setHash(song.getHash());
                    mySong.setStatus("DOWNLOAD");
                    dbHelper.addMySong(mySong);
                }
            }
            final MySong mySong = dbHelper.getMySong(song.getHash());
            if (mySong != null) {
                holder.btnPurchase.setVisibility(View.VISIBLE);
                // A stored path means the file is already on the device. The button then carries
                // the saved status.
                if (mySong.getPath()==null){
                    holder.btnPurchase.setText("DOWNLOAD");
                }else {
                    holder.btnPurchase.setText(mySong.getStatus());
                }
            } else {
                // No MySong row means the song is neither bought nor covered by a subscription.
                // The button shows the currency symbol, a space and the song's price.
                holder.btnPurchase.setVisibility(View.VISIBLE);
                holder.btnPurchase.setText(mActivity.getResources().getString(R.string.indian_currency_symbol) + " " + song.getPrice());
            }
            // Recycled holders reuse their button, and the contains check keeps each button in the
            // list once. The tag tells which position the button shows now.
            holder.btnPurchase.setTag(position);
            if (!downloadButtons.contains(holder.btnPurchase)) {
                downloadButtons.add(holder.btnPurchase);
            }
        }else {
            // Guests always see the price. Their buttons are not tagged or tracked, so the static
            // status methods never reach them.
            holder.btnPurchase.setVisibility(View.VISIBLE);
            holder.btnPurchase.setText(mActivity.getResources().getString(R.string.indian_currency_symbol) + " " + song.getPrice());
        }
        // The button text acts as the row's state, compared ignoring case. PLAY plays a local
        // copy, DOWNLOAD queues a download, DOWNLOADING... does nothing, and any other text (a
        // price or another stored status) opens the purchase dialog.
        holder.btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user!=null) {
                    if (holder.btnPurchase.getText().toString().equalsIgnoreCase("PLAY")) {
                        checkLocalSong(song);
                    } else if (holder.btnPurchase.getText().toString().equalsIgnoreCase("DOWNLOAD")) {
                        // DOWNLOADING... and the sample URL are saved to the song's MySong row
                        // before queueing. A rebind shows a saved status only once the row also
                        // has a path, and shows DOWNLOAD until then.
                        final DBHelper dbHelper = new DBHelper(mActivity);
                        MySong mySong = dbHelper.getMySong(song.getHash());
                        mySong.setStatus("DOWNLOADING...");
                        mySong.setDownloadUrl(song.getSampleMusicFile());
                        dbHelper.updateMySong(mySong);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.btnPurchase.setText("DOWNLOADING...");
                            }
                        });
                        Log.w("testPositionInAdapter", "" + position);
                        // The queue entry keeps album, position and hash, which the status methods
                        // later use to find this row's button.
                        MusicQueue musicQueue = new MusicQueue();
                        musicQueue.setAlbumId(albumId);
                        musicQueue.setPosition(position);
                        musicQueue.setHash(song.getHash());
                        ApplicationPMPlayer.addToQueue(musicQueue);
                        // The request is sent for whichever entry is first in the queue, which
                        // need not be the entry just added.
                        if (ApplicationPMPlayer.musicQueues.size() > 0) {
                            MusicQueue queue = ApplicationPMPlayer.musicQueues.get(0);
                            MusicDetailActivity.sendDownloadURLRequest(mActivity, queue.getHash(), queue.getPosition(), queue.getAlbumId());
                        }
                    } else if (holder.btnPurchase.getText().toString().equalsIgnoreCase("DOWNLOADING...")) {

                    } else {
                        // A one-song list is passed to the purchase dialog, with this row's
                        // holder.
                        long userId = user.getUserId();
                        List<Song> songs = new ArrayList<>();
                        songs.add(song);
                        new MusicDetailActivity().showDialog(String.valueOf(userId), songs, mActivity, holder, false);
                    }
                }else {
                    // A guest tapping a price is asked to log in instead.
                    GuestMusicDetailActivity.createLoginAlert();
                }
            }
        });

        // A row tap has three paths: an active subscriber gets an online playlist, a logged-in
        // non-subscriber gets a local copy or else a sample, and a guest gets a sample.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(new SharedPreference().getUser(mActivity)!=null) {
                        if(userIdPost!=null && userIdPost.isIs_active_subscription()) {
                            // getAllSongs reads currentPosition in the background and shifts it,
                            // so it must be set before execute().
                            currentPosition = position;
                            new getAllSongs().execute();
                        }else {
                            // checkLocalSong starts local playback itself when it finds the
                            // downloaded file. A null result or an id of 0 means nothing was
                            // played, so the sample is streamed instead.
                            SongDetail songDetail=checkLocalSong(song);
                            if (songDetail==null || songDetail.id==0){
                                if (songs.get(position).getSampleMusicFile().length() != 0) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            customProgressDialog.showProgressDialog("Loading", mActivity);
                                        }
                                    });
                                    // The 500 ms delay gives the progress dialog time to draw
                                    // before showDialog's synchronous prepare() holds the main
                                    // thread.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(mActivity,position, holder,songs.get(position));
                                        }
                                    }, 500);
                                } else {
                                    Toast.makeText(mActivity, "Sample music not available", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }else {
                        // A guest's tap first releases any sample player. It is gated on the full
                        // music file being non-empty, while showDialog streams the sample URL.
                        stopMusicPlayerIfNeeded();
                        if (songs.get(position).getMusicFile().length() != 0) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    customProgressDialog.showProgressDialog("Loading", mActivity);
                                }
                            });
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog(mActivity,position, holder,songs.get(position));
                                }
                            }, 500);
                        } else {
                            GuestMusicDetailActivity.createLoginAlert();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a non-cancelable player dialog for one song's sample and starts playback. Returns
     * null, after dismissing the progress dialog, when the player cannot be created or prepared.
     */
    public  Dialog showDialog(final Activity activity, int position, final ViewHolder holder, final Song song){
        dialog= new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        playMusic=dialog.findViewById(R.id.btn_play);
        TextView close=dialog.findViewById(R.id.player_close);
        TextView titleLbl=dialog.findViewById(R.id.title);
        timeProgress=dialog.findViewById(R.id.slidepanel_time_progress);
        totalTime=dialog.findViewById(R.id.slidepanel_time_total);
        slider=dialog.findViewById(R.id.audio_progress_control);

        // Length must read minutes:seconds. For example "3:25" gives 3*60+25 = 205 seconds, 205000
        // ms and back to 205. A length without ':' throws ArrayIndexOutOfBoundsException, and a
        // non-numeric part throws NumberFormatException; neither is caught here.
        String[] split = song.getLength().split(":");
        String minutes = split[0];
        String seconds = split[1];
        long totalSeconds = Long.parseLong(minutes)*60+Long.parseLong(seconds);
        long totalMillis = TimeUnit.SECONDS.toMillis(totalSeconds);
        long durationSeconds = totalMillis / 1000;
        titleLbl.setSelected(true);
        titleLbl.setText(song.getTitle());
        previousPlayedSongPosition = position;
        // The app's main player is stopped so that only the sample plays.
        MediaController.getInstance().stopAudio();
        try {
            mediaPlayer=createMediaPlayerWithAudioStream(song,holder);
        } catch (IOException e) {
            e.printStackTrace();
            customProgressDialog.dismissProgressDialog();
            return null;
        }
        GuestMusicDetailActivity.setMediaPlayer(mediaPlayer);
        try {
            // prepare() inside startMediaPlayer blocks until the stream is ready, then playback
            // starts. An IOException ends the dialog setup with a null result.
            startMediaPlayer();
        } catch (IOException e) {
            e.printStackTrace();
            customProgressDialog.dismissProgressDialog();
            return null;
        }
        timeLabelHandler = new Handler();
        // When prepared, the slider's maximum becomes the duration in milliseconds. The slider
        // cycle and the one-second label tick then start.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                slider.setMax(mp.getDuration());
                playCycle();
                mediaPlayer.start();
                // Refreshes the time labels every second
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {
                            setProgressText();
                        }
                        // This tick reposts itself every second whether or not a player exists.
                        // Only timeLabelHandler.removeCallbacksAndMessages(null), called on close
                        // and on completion, ends it.
                        timeLabelHandler.postDelayed(this, 1000);
                    }
                });
            }
        });
        // The slider range is in milliseconds. Only user drags seek, so the programmatic updates
        // in playCycle don't loop back into seekTo.
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    mediaPlayer.seekTo(progress);
                }
            }
        });
        customProgressDialog.dismissProgressDialog();
        // Toggles playback and keeps PlayPauseView's icon in step with the player.
        playMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int duration=mediaPlayer.getDuration();
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    playMusic.Pause();
                }
                else {
                    mediaPlayer.start();
                    playMusic.Play();
                }
            }
        });
        // Closing releases the player first, then cancels the label tick and dismisses the dialog.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMusicPlayerIfNeeded();
                timeLabelHandler.removeCallbacksAndMessages(null);
                sliderHandler.removeCallbacks(null);
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Moves the slider to the current position in milliseconds. It reposts itself every second
     * only while the player is playing, so a pause ends the cycle and resuming through playMusic
     * does not restart it.
     */
    private void playCycle() {
        if (mediaPlayer != null) {
            slider.setProgress(mediaPlayer.getCurrentPosition());
            if (mediaPlayer.isPlaying()) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        playCycle();
                    }
                };
                sliderHandler.postDelayed(runnable, 1000);
            }
        }

    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
    }
    /**
     * Splits milliseconds into fields. For example, a duration of 205000 gives 0 h, 3 min, 25 s,
     * so "03:25". A position of 61500 gives "01:01". A duration of 3725000 gives 1 h, 2 min, 5 s,
     * and totalTime becomes "01:02:05".
     */
    protected void setProgressText() {
        final String totalTimeText;
        int duration=mediaPlayer.getDuration();
        int playbackPosition=mediaPlayer.getCurrentPosition();
        int hoursT = duration/ (3600* 1000);
        int minutesT = (duration% (3600* 1000)) / (60* 1000);
        int secondsT = (duration% (60* 1000)) / 1000;
        int hours = playbackPosition/ (3600* 1000);
        int minutes = (playbackPosition% (3600* 1000)) / (60* 1000);
        int seconds = (playbackPosition% (60* 1000)) / 1000;
        totalTime.setText(String.format("%02d:%02d", minutesT,secondsT));
        if(hoursT > 0)
        {
            totalTimeText = String.format("%02d:%02d:%02d", hoursT, minutesT, secondsT);
            System.out.println(" 1 = "+String.format("%02d:%02d:%02d/%02d:%02d:%02d", hours, minutes, seconds, hoursT, minutesT, secondsT));
            totalTime.setText(totalTimeText);
        }
        else
        {
            System.out.println(" 2 = "+String.format("%02d:%02d/%02d:%02d", minutes, seconds, minutesT, secondsT));
            timeProgress.setText(String.format("%02d:%02d", minutes, seconds));
        }


    }

    /**
     * Looks for a downloaded copy of the song on the device. MediaStore audio whose path contains
     * the fixed folder is filtered to the song's album, then matched against the path saved in its
     * MySong row. The first match is played and returned; otherwise the fresh, unfilled SongDetail
     * is returned.
     */
    public SongDetail checkLocalSong(Song song){
        String [] projectionSongs = {
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.AudioColumns.DURATION
        };
        SongDetail songDetail = new SongDetail();
        // Matched with LIKE and wildcards on both sides, so any file path that contains this
        // folder path is included.
        String path="/storage/emulated/0/storage/emulated/0/pauline_music";
        ContentResolver contentResolver = mActivity.getContentResolver();
        // The cursor is kept in a field because closeCursor, called from getSongsFromCursor, closes
        // the field rather than the parameter.
        cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSongs,
                MediaStore.Audio.AudioColumns.DATA + " like ? ",
                new String[]{"%"+path+"%"}, null);

        // Also replaces songsList, which startLocalPlay uses as the playlist.
        songsList = getSongsFromCursor(cursor, song.getAlbum());
        MySong mySong = dbHelper.getMySong(song.getHash());
        if (mySong!=null && mySong.getPath()!=null) {
            for (SongDetail localSong : songsList) {
                // Paths are compared ignoring case, and the loop stops at the first match because
                // startLocalPlay opens the player screen.
                if (localSong.getPath().equalsIgnoreCase(mySong.getPath())) {
                    startLocalPlay(localSong, false);
                    songDetail = localSong;
                    break;
                }
            }
        }
        return songDetail;
    }

    /**
     * Returns the file's duration in milliseconds as a decimal string, for example "205000". It
     * returns null when the path is empty or the metadata can't be read, because every exception
     * is caught here.
     */
    public String getDuration(String path){
        String duration=null;
        try {
            if (!path.isEmpty() && path!=null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path, new HashMap<String, String>());
                duration = String.valueOf(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Indexes songsList, the local album matches, not adapter positions. Throws
     * IndexOutOfBoundsException when the position is outside that list.
     */
    private SongDetail getCurrentSongDetail(int position) {
        return songsList.get(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Holds one row's views. btnPurchase is the object tracked in downloadButtons and found again
     * by its position tag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView nameLbl;
        TextView artistLbl;
        TextView timeLbl;
        Button btnPurchase;
        RelativeLayout mainLayout;

        public ViewHolder(View itemView,Activity activity) {
            super(itemView);

            nameLbl = itemView.findViewById(R.id.name_lbl);
            artistLbl = itemView.findViewById(R.id.artist_lbl);
            timeLbl =  itemView.findViewById(R.id.time_lbl);
            btnPurchase = itemView.findViewById(R.id.purchase_song_btn);
            mainLayout = itemView.findViewById(R.id.list_item_layout);
        }
    }


    /**
     * Hands songsList to MediaController with the chosen song as current, closes any open detail
     * screens through their static activity references, then opens DMPlayerBaseActivity. fromStore
     * travels as the "flag" extra.
     */
    public void startLocalPlay(SongDetail songDetail, boolean fromStore){
        MediaController.getInstance().setPlaylist(songsList, songDetail, PhoneMediaControl.SonLoadFor.All.ordinal(), -1);
        Intent intent=new Intent(mActivity,DMPlayerBaseActivity.class);
        intent.putExtra("expand",false);
        intent.putExtra("finish",true);
        intent.putExtra("flag",fromStore);
        if(MusicDetailActivity.mActivity!=null){
            MusicDetailActivity.mActivity.finish();
        }
        if(CommonMusicMoreActivity.mActivity!=null){
            CommonMusicMoreActivity.mActivity.finish();
        }
        mActivity.startActivity(intent);
    }





    /**
     * For each distinct album name under the app's folder, scans every MediaStore album and
     * collects those whose name equals both that album and albumName. Null names on both sides
     * become "Unknown album", so null-named entries match each other.
     */
    private void showAlbums(String albumName) {
        ContentResolver contentResolver = mActivity.getContentResolver();
        List<Album> albumList = new ArrayList<>();
        // "DISTINCT " is prepended to the column name so the query returns each album name once.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{ "DISTINCT " + MediaStore.Audio.Media.ALBUM},
                MediaStore.Audio.AudioColumns.DATA + " like ? ", new String[]{ "%storage/emulated/0/storage/emulated/0/pauline_music%"}, null);

        if (cursor.moveToFirst()) {
            do {
                String album = cursor.getString(0);
                if (album == null) album="Unknown album";

                ContentResolver cr = mActivity.getContentResolver();
                Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
                String[] projection = new String[] {
                        MediaStore.Audio.Albums._ID,
                        MediaStore.Audio.Albums.ARTIST,
                        MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.ALBUM_ART
                };
                Cursor albumCursor = cr.query(uri,projection,null,null,null);

                if (albumCursor.moveToFirst()) {
                    do {
                        long albumId = albumCursor.getLong(0);
                        String artist = albumCursor.getString(1);
                        String albumData = albumCursor.getString(2);
                        String albumArt = albumCursor.getString(3);
                        if(albumData==null) albumData="Unknown album";
                        if(artist==null) artist="Unknown artist";

                        if (albumData.equals(album) && albumName.equals(albumData)) {
                            Album foundAlbum = new Album();
                            foundAlbum.setTitle(albumData);
                            foundAlbum.setArtist(artist);
                            foundAlbum.setArt(BitmapFactory.decodeFile(albumArt));
                            foundAlbum.setAlbumId(albumId);
                            albumList.add(foundAlbum);
                        }
                    } while (albumCursor.moveToNext());

                }
            } while (cursor.moveToNext());

        }
    }

    /**
     * Turns cursor rows into SongDetail entries for one album, matched ignoring case. A null or
     * empty cursor yields an empty list. The loop starts with moveToNext from the position before
     * the first row, so the first row is included.
     */
    public ArrayList<SongDetail> getSongsFromCursor(Cursor cursor, String albumName) {
        ArrayList<SongDetail> songs = new ArrayList<SongDetail>();
        Log.w("cursorCount",""+(cursor != null ? cursor.getCount() : 0));
        try {
            if (cursor != null && cursor.getCount() >= 1) {
                int idColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);
                int artistColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
                int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
                int albumColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM);
                int titleColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
                int pathColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
                int nameColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
                int durationColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);

                SongDetail songDetail;

                while (cursor.moveToNext()) {
                    int audioId = cursor.getInt(idColumn);
                    String audioArtist = cursor.getString(artistColumn);
                    String audioTitle = cursor.getString(titleColumn);
                    String audioName = cursor.getString(nameColumn);
                    // MediaStore durations are in milliseconds and are stored here as whole
                    // seconds, for example 205999 becomes "205".
                    String audioDuration = String.valueOf(cursor.getLong(durationColumn) / 1000);
                    String audioPath = cursor.getString(pathColumn);
                    String audioAlbum = cursor.getString(albumColumn);
                    // A null albumName throws here. The catch below then closes the cursor and
                    // returns the entries collected so far.
                    if(albumName.equalsIgnoreCase(audioAlbum)) {
                        songDetail = new SongDetail(audioId, cursor.getInt(albumIdColumn), audioArtist, audioTitle, audioPath, audioName, audioDuration);
                        songs.add(songDetail);
                    }
                }
            }
            // closeCursor closes the cursor field set by checkLocalSong, so this method only
            // closes what it reads when the caller passes that same cursor.
            closeCursor();
        } catch (Exception e) {
            closeCursor();
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Errors on close are only logged, so a failed close never reaches the caller.
     */
    private void closeCursor() {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Log.e("tmessages", e.toString());
            }
        }
    }



    /**
     * Requires a player whose data source is already set. prepare() runs synchronously, so on a
     * stream it blocks the calling thread until the player is ready or throws.
     */
    private void startMediaPlayer() throws IOException{
        this.mediaPlayer.prepare();
        this.mediaPlayer.start();
    }

    /**
     * The player streams the original sample URL; the proxy URL only serves as the key the cache
     * listener is registered under. The cache server is then replaced by one that names every file
     * by song id plus ".mp3", and later getProxyUrl calls use that server until the next sample
     * shuts it down.
     */
    private MediaPlayer createMediaPlayerWithAudioStream(final Song song, final ViewHolder holder) throws IllegalStateException, SecurityException, IllegalArgumentException, IOException {
        // The player is given the original sample URL. The proxy URL below only serves as the key
        // for the cache listener.
        Uri songUri = Uri.parse(song.getSampleMusicFile());
        String sourceUrl = song.getSampleMusicFile();
        String proxyURL = cacheServer.getProxyUrl(sourceUrl);
        Log.w("proxyURL", proxyURL);
        // The server built for the last sample is shut down; the shared one stays for other lists.
        if (cacheServer != CacheFactory.getCache(mActivity)) {
            cacheServer.shutdown();
        }
        cacheServer = new HttpProxyCacheServer.Builder(mActivity)
                .fileNameGenerator(new FileNameGenerator() {

                    @Override
                    public String generate(String url) {
                        // Every URL handled by this server maps to the song id plus ".mp3", for
                        // example "42.mp3".
                        return song.getId()+".mp3";
                    }

                }).build();
        cacheServer.registerCacheListener(MusicListRecyclerAdapter.this, proxyURL);

        MediaPlayer newPlayer = new MediaPlayer();
        newPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        newPlayer.setDataSource(mActivity, songUri);
        // When the sample ends, the player is released and both ticks are cancelled before the
        // dialog closes, so neither tick touches the released player.
        newPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAndReleaseMediaPlayerResource();
                timeLabelHandler.removeCallbacksAndMessages(null);
                sliderHandler.removeCallbacks(null);
                if(dialog!=null) {
                    dialog.dismiss();
                }
            }
        });
        // Only logs the duration after each seek; the slider catches up through playCycle.
        newPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                Log.e("mnvnmncv",""+mp.getDuration());
            }
        });
        return newPlayer;
    }

    /**
     * Releases the current sample player, if any, stopping it first when it is playing.
     */
    private void stopMusicPlayerIfNeeded() {


        stopAndReleaseMediaPlayerResource();
    }
    /**
     * Same as stopMusicPlayerIfNeeded; the holder argument does not change what happens.
     */
    private void stopMusicPlayer(ViewHolder holder) {

        stopAndReleaseMediaPlayerResource();
    }
    /**
     * Lets the hosting activity free the sample player. It releases without calling stop() first.
     */
    public void stopMusicPlayerFromActivity(){
        releaseMediaPlayerResource();

    }
    /**
     * Stops the player if it is playing, and releases it whatever its state.
     */
    private void stopAndReleaseMediaPlayerResource() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer=null;
        }
    }
    /**
     * release() is valid in any player state, so no stop or state check comes first.
     */
    private void releaseMediaPlayerResource() {
        if (this.mediaPlayer != null ) {
            this.mediaPlayer.release();
            this.mediaPlayer=null;
        }
    }

    /**
     * Builds the online playlist for an active subscriber off the main thread and starts it at the
     * tapped song. The execute() arguments are ignored; the song data comes from
     * Constants.songsConstant and Constants.albumConstant.
     */
    public class getAllSongs extends AsyncTask<ArrayList<SongDetail>,Void,ArrayList<SongDetail>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so the progress dialog shows and
            // any sample player is released first.
            customProgressDialog.showProgressDialog("Loading",mActivity);
            stopMusicPlayerIfNeeded();
        }

        @Override
        protected ArrayList<SongDetail> doInBackground(ArrayList<SongDetail>... arrayLists) {
            ArrayList<SongDetail> onlineSongs=new ArrayList<>();
            if (Constants.songsConstant.size()!=0) {
                int skipped = 0;
                for (Song song : Constants.songsConstant) {
                    if (song.getMusicFile() != null && !song.getMusicFile().isEmpty()) {
                        SongDetail songDetail = new SongDetail();
                        // The song id serves as both the entry id and its album id. An id that is
                        // not a number throws NumberFormatException, which ends the task with an
                        // error.
                        songDetail.setId(Integer.parseInt(song.getId()));
                        songDetail.setAlbum_id(Integer.parseInt(song.getId()));
                        songDetail.setArtist(song.getArtist());
                        songDetail.setTitle(song.getTitle());
                        songDetail.setPath(song.getMusicFile());
                        if (Constants.albumConstant!=null) {
                            songDetail.setAlbumArt(Constants.albumConstant.getCoverImg());
                        }
                        // Same minutes:seconds parsing as showDialog, for example "4:05" gives
                        // duration "245".
                        String[] split = song.getLength().split(":");
                        String minutes = split[0];
                        String seconds = split[1];
                        long totalSeconds = Long.parseLong(minutes) * 60 + Long.parseLong(seconds);
                        long totalMillis = TimeUnit.SECONDS.toMillis(totalSeconds);
                        long durationSeconds = totalMillis / 1000;
                        songDetail.setDuration(String.valueOf(durationSeconds));
                        onlineSongs.add(songDetail);
                    } else if (Constants.songsConstant.indexOf(song) < currentPosition) {
                        skipped++;
                    }
                }
                // Each skipped song before the tapped one moves it a place up in the playlist.
                currentPosition -= skipped;
            }else {
                // With no songs at all, the progress dialog is dismissed here and an empty list
                // goes to onPostExecute.
                customProgressDialog.dismissProgressDialog();
            }
            return onlineSongs;
        }

        @Override
        protected void onPostExecute(ArrayList<SongDetail> songDetails) {
            if (songDetails.size()!=0){
                if (songDetails.size() > currentPosition) {
                    // The main player is stopped before startOnlinePlay receives the tapped song
                    // and the full list.
                    MediaController.getInstance().stopAudio();
                    MusicDetailActivity.startOnlinePlay(songDetails.get(currentPosition), songDetails, true, mActivity);
                }else {
                    customProgressDialog.dismissProgressDialog();
                }
            }else {
                customProgressDialog.dismissProgressDialog();
            }
        }
    }
}
