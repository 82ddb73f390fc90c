package com.lorritor.paulinemusic.manager;

import android.media.MediaPlayer;
import android.view.View;

import com.lorritor.paulinemusic.DMPlayerBaseActivity;
import com.lorritor.paulinemusic.bean.SongDetail;

import java.util.ArrayList;

/**
 * Plays MusicPreferance.playlist on one MediaPlayer. When a song completes, the next one in the
 * list plays; the home's player panel is told either way.
 */
public class MediaController implements MediaPlayer.OnCompletionListener {

    private static MediaController instance;
    private MediaPlayer mediaPlayer;
    private boolean paused;

    public static synchronized MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    /**
     * Makes songsList the play queue and plays current. Returns false when current can't be played.
     */
    public boolean setPlaylist(ArrayList<SongDetail> songsList, SongDetail current, int type, int id) {
        // a copy first: songsList may be the playlist itself
        ArrayList<SongDetail> songs = new ArrayList<>(songsList);
        MusicPreferance.playlist.clear();
        MusicPreferance.playlist.addAll(songs);
        return playAudio(current);
    }

    /**
     * Resumes songDetail when it is the paused current song, otherwise plays it from its start.
     */
    public boolean playAudio(SongDetail songDetail) {
        try {
            if (paused && isPlayingAudio(songDetail)) {
                mediaPlayer.start();
            } else {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnCompletionListener(this);
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(songDetail.getPath());
                mediaPlayer.prepare();
                mediaPlayer.start();
                MusicPreferance.playingSongDetail = songDetail;
            }
            paused = false;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void pauseAudio(SongDetail songDetail) {
        if (isPlayingAudio(songDetail)) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        MusicPreferance.playingSongDetail = null;
        paused = false;
    }

    /**
     * True when songDetail is the current song, playing or paused.
     */
    public boolean isPlayingAudio(SongDetail songDetail) {
        SongDetail current = MusicPreferance.playingSongDetail;
        return songDetail != null && current != null && current.getId() == songDetail.getId();
    }

    /**
     * True when songDetail is the current song and is not paused.
     */
    public boolean isPlayingMyAudio(SongDetail songDetail) {
        return isPlayingAudio(songDetail) && !paused;
    }

    public boolean isAudioPaused() {
        return paused;
    }

    public SongDetail getPlayingSongDetail() {
        return MusicPreferance.playingSongDetail;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        int next = MusicPreferance.playlist.indexOf(MusicPreferance.playingSongDetail) + 1;
        if (next > 0 && next < MusicPreferance.playlist.size()) {
            playAudio(MusicPreferance.playlist.get(next));
        } else {
            // the last song ended: it stays the current song, ready to play again
            paused = true;
        }
        DMPlayerBaseActivity.setVisibilityPlayer(View.VISIBLE, MusicPreferance.playingSongDetail);
    }
}
