/*
 * Builds a two-column grid of the distinct genre tags found in the audio files under the app's
 * internal "music" folder, and opens the genre detail screen when a cell's icon is tapped.
 * onCreateView stores the activity as context, then setupView attaches the grid layout and
 * showGenre scans each file with MediaMetadataRetriever, turns the unique names into GenreBean
 * objects and hands them to ManualGenreAdapter. The context field is shared state: the scan, the
 * adapter constructors and every click handler read it, so it has to be assigned before setupView
 * runs. Each click packs the genre into a Bundle and starts AlbumAndArtisDetailsActivity.
 */
package com.lorritor.paulinemusic.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritor.paulinemusic.AlbumAndArtisDetailsActivity;
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.utils.LogWriter;
import com.lorritor.paulinemusic.utils.PhoneMediaControl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildFragmentGenre1 extends Fragment {

    private RecyclerView recyclerView;

    private static final String TAG = "ChildFragmentGenre1";
    /**
     * Assigned by newInstance and again from getActivity() in onCreateView, so after view creation
     * it always refers to the fragment's current activity; the click handlers cast it to Activity.
     */
    private Context context;

    public static ChildFragmentGenre1 newInstance(int index, Context context) {
        ChildFragmentGenre1 fragment = new ChildFragmentGenre1();
        // The context is this instance's own; onCreateView sets it to the fragment's own
        // activity, also for an instance built with the no-arg constructor.
        fragment.context = context;
        return fragment;
    }

    public ChildFragmentGenre1() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album, null);
        // This assignment must stay ahead of setupView, because getGenreList and the
        // ManualGenreAdapter constructor call context.getString.
        context = getActivity();

        setupView(rootView);

        return rootView;
    }

    private void setupView(View rootView) {

        recyclerView = rootView.findViewById(R.id.recyclerview_grid);
        // Two cells per row; each cell is the inflate_grid_item layout created by the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        showGenre();
    }

    private void showGenre() {

        // The whole metadata scan runs synchronously inside onCreateView, so view creation takes
        // longer as the number of files in the folder grows.
        createListForEveryGenre(getGenreList());
    }

    private List<String> getGenreList() {

        // The folder is files/music inside the app's private storage, not shared external storage.
        String path = getActivity().getFilesDir().getAbsolutePath();
        File directory = new File(path, "music");
        List<String> genreList = new ArrayList<>();

        // A file that cannot be read is skipped; the other files' genres are still gathered.
        try {
            // File.listFiles returns null when the folder does not exist or cannot be listed; the
            // for loop then throws a NullPointerException, the outer catch swallows it, and an
            // empty list is returned, giving an empty grid.
            File[] files = directory.listFiles();
            for (File file : files) {

                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // extractMetadata returns null when the file has no genre tag.
                String genre = mediaMetadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                mediaMetadataRetriever.release();
                // A missing tag and the literal "<unknown>" are both replaced by the same resource
                // string, so all untagged files collapse into one grid entry.
                if (genre == null || genre.equals("<unknown>")) {
                    genre = context.getString(R.string.unknown_artist_name);
                }
                // Linear contains check keeps only the first occurrence; files tagged Rock, Jazz,
                // Rock give [Rock, Jazz].
                if (!genreList.contains(genre)) {
                    genreList.add(genre);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return genreList;
    }

    /**
     * Wraps each name in a GenreBean with only the name set, so the id field stays at its default
     * of 0.
     */
    private void createListForEveryGenre(List<String> genreList) {

        List<GenreBean> genreBeanList = new ArrayList<>();
        Map<String, GenreBean> nameToGenreMap = new HashMap<>();

        for (String genreName : genreList) {
            GenreBean genreBean = new GenreBean();
            genreBean.setGenreName(genreName);
            // Keying by name would also drop duplicates, although getGenreList has already removed
            // them.
            nameToGenreMap.put(genreName, genreBean);
        }


        // The beans are collected in HashMap iteration order, so the grid order is not the order
        // in which getGenreList found the genres and can differ from run to run.
        for (String key : nameToGenreMap.keySet()) {
            genreBeanList.add(nameToGenreMap.get(key));

        }
        // Replaces any adapter already on the RecyclerView; each call rebuilds the list from
        // scratch.
        ManualGenreAdapter manualGenreAdapter = new ManualGenreAdapter(context, genreBeanList);
        recyclerView.setAdapter(manualGenreAdapter);
    }

    private void populateData() {
        String MUSIC_PATH_LOCAL = "/storage/emulated/0/storage/emulated/0/pauline_music/";

        ContentResolver contentResolver = context.getContentResolver();
        List<String> genreList = new ArrayList<>();

        File folder = new File(MUSIC_PATH_LOCAL);
        File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(MUSIC_PATH_LOCAL + file.getName());
                String genre = mediaMetadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                Log.w("genre", genre);
                if (!genreList.contains(genre)) {
                    genreList.add(genre);
                }
            }
        }

        Log.w("genreList", genreList.toString());

        String[] projection = {
                MediaStore.Audio.Genres._ID,
                MediaStore.Audio.Genres.NAME
        };

        Cursor cursor = contentResolver.query(
                MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null, null);


        List<GenreBean> genreBeanList = new ArrayList<>();
        if (cursor.moveToFirst()) {

            do {

                long id = cursor.getInt(0);
                String name = cursor.getString(1);

                Log.w("id " + id, " name " + name);
                if (genreList.contains(name)) {

                    GenreBean genreBean = new GenreBean();
                    genreBean.setId(id);
                    genreBean.setGenreName(name);

                    genreBeanList.add(genreBean);
                }

            } while (cursor.moveToNext());

            GenreAdapter genreAdapter = new GenreAdapter(context, genreBeanList);
            recyclerView.setAdapter(genreAdapter);
        }


    }

    /**
     * Binds GenreBean objects that carry a real MediaStore genre id and shows a fixed placeholder
     * image in every cell.
     */
    class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.ViewHolder> {

        private Context mActivity;
        private List<GenreBean> genreBeanList;

        public GenreAdapter(Context mActivity, List<GenreBean> genreBeanList) {
            this.mActivity = mActivity;
            this.genreBeanList = genreBeanList;
        }

        @Override
        public GenreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mActivity)
                    .inflate(R.layout.inflate_grid_item, parent, false);
            return new GenreAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(GenreAdapter.ViewHolder holder, final int position) {


            final GenreBean genreBean = genreBeanList.get(position);

            final String genre = genreBean.getGenreName();
            // The id is the MediaStore genre row id, passed on so the detail screen can look up
            // that genre's tracks.
            final long id = genreBean.getId();

            holder.albumName.setText(genre);
            // Every cell gets the same default album art drawable; no per-genre artwork is loaded.
            holder.icon.setImageDrawable(getResources()
                    .getDrawable(R.drawable.bg_default_album_art));

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent intent = new Intent(context, AlbumAndArtisDetailsActivity.class);
                        Bundle bundle = new Bundle();

                        bundle.putLong("id", id);
                        // The SonLoadFor.Gener ordinal is widened to long by putLong, so it sits
                        // in the Bundle as a long value.
                        bundle.putLong("tagfor", PhoneMediaControl.SonLoadFor.Gener.ordinal());
                        bundle.putString("albumname", genre);
                        bundle.putString("title_one", "");
                        bundle.putString("title_sec", "");


                        intent.putExtras(bundle);
                        // overridePendingTransition(0, 0) turns off the screen transition
                        // animation; the cast works because context comes from getActivity().
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(0, 0);
                    } catch (Exception ex) {

                        ex.printStackTrace();
                        // A failed launch is printed and logged through LogWriter, and the user
                        // stays on the grid.
                        LogWriter.info(TAG, ex.toString());
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // Size follows the list given to the constructor; the list is not copied, so later
            // changes to it show up here.
            return genreBeanList.size();
        }

        /**
         * onBindViewHolder writes only to albumName (line1); artistName (line2) is looked up but
         * left unchanged.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView artistName;
            TextView albumName;

            public ViewHolder(View itemView) {
                super(itemView);

                icon = itemView.findViewById(R.id.icon);
                artistName = itemView.findViewById(R.id.line2);
                albumName = itemView.findViewById(R.id.line1);
                // CENTER_CROP fills the square icon and crops the image instead of letterboxing
                // it.
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    /**
     * Adapter used by createListForEveryGenre; it binds the genre name only and identifies each
     * genre to the detail screen by that name.
     */
    class ManualGenreAdapter extends RecyclerView.Adapter<ManualGenreAdapter.ViewHolder> {

        private Context mActivity;
        private List<GenreBean> genres;
        /**
         * Both strings are loaded once per adapter and not read by the binding code.
         */
        private String mUnknownAlbum, mUnknownArtist;

        public ManualGenreAdapter(Context mActivity, List<GenreBean> genreBeanList) {
            this.mActivity = mActivity;
            this.genres = genreBeanList;

            // These strings come from the fragment's context, not from mActivity.
            mUnknownAlbum = context.getString(R.string.unknown_album_name);
            mUnknownArtist = context.getString(R.string.unknown_artist_name);
        }

        @Override
        public ManualGenreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mActivity)
                    .inflate(R.layout.inflate_grid_item, parent, false);
            return new ManualGenreAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ManualGenreAdapter.ViewHolder holder, int position) {

            // Read once and captured as final so the click listener sends the name of the cell
            // that was bound.
            final String displayname = genres.get(position).getGenreName();
            holder.albumName.setText(displayname);
            // The listener is set on the icon only, so taps on the text do not open the detail
            // screen; rebinding a recycled holder replaces the previous listener.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent intent = new Intent(context, AlbumAndArtisDetailsActivity.class);
                        Bundle bundle = new Bundle();

                        // Manually found genres have no MediaStore id, so the detail screen is
                        // opened by name only.
                        bundle.putLong("id", 0);
                        // Same tagfor value as GenreAdapter, so the detail screen receives the
                        // genre mode from both adapters.
                        bundle.putLong("tagfor", PhoneMediaControl.SonLoadFor.Gener.ordinal());
                        bundle.putString("albumname", displayname);
                        bundle.putString("title_one", "");
                        bundle.putString("title_sec", "");


                        intent.putExtras(bundle);
                        // Launches with the fragment's activity; the transition animation is then
                        // disabled as in GenreAdapter.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(0, 0);
                    } catch (Exception ex) {

                        ex.printStackTrace();
                        LogWriter.info(TAG, ex.toString());
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Equals the number of distinct genres found in the scan, zero when the music folder
            // is missing or empty.
            return genres.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView artistName;
            TextView albumName;

            public ViewHolder(View itemView) {
                super(itemView);

                // The layout must contain views with the ids icon, line1 and line2; findViewById
                // returns null otherwise and setScaleType below would throw.
                icon = itemView.findViewById(R.id.icon);
                artistName = itemView.findViewById(R.id.line2);
                albumName = itemView.findViewById(R.id.line1);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    /**
     * Holder for one grid cell; id is 0 unless setId is called, which only happens for rows read
     * from MediaStore.
     */
    class GenreBean {

        private long id;

        private String genreName;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getGenreName() {
            return genreName;
        }

        public void setGenreName(String genreName) {
            this.genreName = genreName;
        }
    }
}
