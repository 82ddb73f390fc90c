package com.lorritor.paulinemusic;

import android.app.Application;

import com.lorritor.paulinemusic.bean.MusicQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up Universal Image Loader and keeps the download queue shared by the screens.
 */
public class ApplicationPMPlayer extends Application {

    public static final List<MusicQueue> musicQueues = new ArrayList<>();
    private static final List<String> hashList = new ArrayList<>();
    private static final List<Long> downloadIds = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static MusicQueue getMusicQueue(String hash) {
        for (MusicQueue queue : musicQueues) {
            if (queue.getHash().equals(hash)) {
                return queue;
            }
        }
        return null;
    }

    public static void addToQueue(MusicQueue queue) {
        musicQueues.add(queue);
    }

    public static void addToQueue(int index, MusicQueue queue) {
        musicQueues.add(index, queue);
    }

    public static boolean removeFromQueue(MusicQueue queue) {
        return musicQueues.remove(queue);
    }

    /**
     * Returns true when the hash was already there, so its download has been started before.
     */
    public static boolean addToHashList(String hash) {
        if (hashList.contains(hash)) {
            return true;
        }
        hashList.add(hash);
        return false;
    }

    /**
     * Returns true when the download id was already there, so its completion was handled before.
     */
    public static boolean addDownloadId(long downloadId) {
        if (downloadIds.contains(downloadId)) {
            return true;
        }
        downloadIds.add(downloadId);
        return false;
    }
}
