package com.lorritor.paulinemusic.manager;

import com.lorritor.paulinemusic.bean.SongDetail;

import java.util.ArrayList;

/**
 * The play queue shared by the screens and the song MediaController is on. The list object stays the
 * same for the whole run; MediaController refills it.
 */
public class MusicPreferance {

    public static final ArrayList<SongDetail> playlist = new ArrayList<>();
    public static SongDetail playingSongDetail;
}
