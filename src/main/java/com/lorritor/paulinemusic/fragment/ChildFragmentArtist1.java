/*
 * Builds a two-column grid of artists from the audio files in the app's private "music" folder.
 * onCreateView takes the activity as context and calls setupView, which sets a grid layout and
 * runs showArtist. getArtistList reads each file's artist tag into a list of distinct names, and
 * createListForEveryArtist then asks getAlbumArt, once per name, to rescan the folder for a
 * matching file's embedded picture. The beans are bound through ManualArtistAdapter, whose cells
 * open the details activity for the tapped artist. populateData takes another route: it reads
 * artists from MediaStore and binds ArtistAdapter, which shows album counts and the default art.
 */
package com.lorritor.paulinemusic.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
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

public class ChildFragmentArtist1 extends Fragment {
    private static final String TAG = "ChildFragmentArtist1";
    /**
     * Shared by every inner class and by the metadata lookups. onCreateView assigns it before
     * setupView runs, so setupView and everything it calls see the current activity.
     */
    private Context context;
    /**
     * Assigned in setupView. showArtist and populateData each replace its adapter, so whichever
     * runs last decides what the grid shows.
     */
    private RecyclerView recyclerView;

    /**
     * The index argument is not read. The context is this instance's own; onCreateView sets it to
     * the fragment's own activity. The metadata lookups, the adapters and the click handlers all
     * use it.
     */
    public static ChildFragmentArtist1 newInstance(int index, Context context) {
        ChildFragmentArtist1 fragment = new ChildFragmentArtist1();

        fragment.context = context;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the XML root are not turned into layout
        // params. The returned view is attached by the fragment machinery, not here.
        View layout = inflater.inflate(R.layout.fragment_album, null);
        // This must come before setupView, since getArtistList, getAlbumArt and both adapters read
        // context.
        context = getActivity();
        setupView(layout);
        return layout;
    }

    private void setupView(View contentView) {
        recyclerView = contentView.findViewById(R.id.recyclerview_grid);
        // Span count 2, so cells fill each row left to right, two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        showArtist();

    }

    private void showArtist() {
        // Names come first and art is looked up per name afterwards, so each name costs one more
        // full folder scan.
        List<String> list = getArtistList();
        createListForEveryArtist(list);
    }

    /**
     * Returns each distinct artist name in file-listing order. A null tag and "<unknown>" both
     * become the localized unknown-artist name, so they merge into one entry. If the folder is
     * missing, listFiles returns null and iterating it throws, and the list stays empty. A file
     * that cannot be read is skipped.
     */
    private List<String> getArtistList() {
        List<String> list = null;
        File home = new File(getActivity().getFilesDir().getAbsolutePath(),
                "music");
        list = new ArrayList<>();
        try {
            for (File f : home.listFiles()) {
                // One retriever is made per file and released right after its artist tag is read.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(f.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                String artist = mmr
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                mmr.release();

                if (artist == null) {
                    artist = context.getString(R.string.unknown_artist_name);
                } else if (artist.equals("<unknown>")) {
                    artist = context.getString(R.string.unknown_artist_name);
                }
                // contains is a linear search that keeps the first-seen order: tags A, B, A give
                // [A, B].
                if (!list.contains(artist))
                    list.add(artist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private void createListForEveryArtist(List<String> list) {
        List<ArtistBean> artistList = new ArrayList<>();
        // Keyed by artist name. The input is already distinct, so each put adds a new entry rather
        // than replacing one.
        Map<String, ArtistBean> artistMap = new HashMap<>();
        for (String artist : list) {

            ArtistBean artistBean = new ArtistBean();
            artistBean.setArtist(artist);


            // getAlbumArt rescans the whole folder, so n artists over m files can open up to n × m
            // files here.
            Bitmap icon = getAlbumArt(artist);
            artistBean.setArtist(artist);
            artistBean.setArt(icon);

            artistMap.put(artist, artistBean);
        }


        // HashMap iteration order is not defined, so the grid order need not match the order from
        // getArtistList.
        for (String artistKey : artistMap.keySet()) {
            artistList.add(artistMap.get(artistKey));
        }

        // The adapter keeps this list by reference, so later changes to it only show after the
        // adapter is notified.
        ManualArtistAdapter manualArtistAdapter = new ManualArtistAdapter(context, artistList);
        recyclerView.setAdapter(manualArtistAdapter);
    }

    /**
     * Per-artist holder. ManualArtistAdapter reads only the name and art. populateData fills the
     * id and the two counts and leaves art null.
     */
    class ArtistBean {
        private long id;
        private String artist;
        private Bitmap art;
        private int numberOfAlbums;
        private int numberOfTracks;

        public int getNumberOfTracks() {
            return numberOfTracks;
        }

        public void setNumberOfTracks(int numberOfTracks) {
            this.numberOfTracks = numberOfTracks;
        }

        public int getNumberOfAlbums() {
            return numberOfAlbums;
        }

        public void setNumberOfAlbums(int numberOfAlbums) {
            this.numberOfAlbums = numberOfAlbums;
        }

        public long getId() {
            return id;
        }

        public String getArtist() {
            return artist;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public Bitmap getArt() {
            return art;
        }

        public void setArt(Bitmap art) {
            this.art = art;
        }

    }

    /**
     * Returns the art of the first file, in listing order, whose normalized artist equals
     * artistName. That file's embedded picture is decoded, or the default album drawable is used
     * when it has none or it fails to decode. If no file matches, or the folder cannot be listed,
     * the result is null.
     */
    private Bitmap getAlbumArt(String artistName) {
        Bitmap bitmap = null;
        try {

            File home = new File(getActivity().getFilesDir().getAbsolutePath(),
                    "music");
            for (File f : home.listFiles()) {

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                // Logs every file path scanned, once for each artist name asked for.
                Log.w("name", f.getAbsolutePath());
                Uri uri = Uri.parse(f.getAbsolutePath());

                try {
                    // A file that cannot be opened this way is skipped and the scan moves on.
                    mmr.setDataSource(context, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                String artist = mmr
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

                // This normalization has to match getArtistList exactly. Otherwise the
                // unknown-artist name from the list would never equal a name found here, and that
                // entry would get null art.
                if (artist == null) {
                    artist = context.getString(R.string.unknown_artist_name);
                } else if (artist.equals("<unknown>")) {
                    artist = context.getString(R.string.unknown_artist_name);
                }


                // An exact, case-sensitive match. The first matching file wins, even if a later
                // file by the same artist has a picture.
                if (artistName.equals(artist)) {
                    byte[] data = mmr.getEmbeddedPicture();
                    // convert the byte array to a bitmap
                    if (data != null) {
                        bitmap = BitmapFactory.decodeByteArray(data, 0,
                                data.length);
                    }
                    // Covers both a file with no embedded picture and bytes that BitmapFactory
                    // cannot decode, since decodeByteArray returns null then.
                    if (bitmap == null)
                        bitmap = BitmapFactory.decodeResource(ChildFragmentArtist1.this
                                .getResources(), R.drawable.bg_default_album_art);

                    // Released here because the return leaves the loop before the release below.
                    mmr.release();
                    return bitmap;

                }
                mmr.release();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when no file matched or an exception stopped the scan. The null is stored
        // in the bean as the art.
        return bitmap;

    }

    // Lists the MediaStore artists whose tracks lie under the app's music folder
    private void populateData() {
        ContentResolver resolver = context.getContentResolver();
        // The first projection entry puts DISTINCT into the selected columns, so rows collapse to
        // unique artist_id and artist pairs. The % on both ends lets LIKE match that text anywhere
        // in the _data path.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"DISTINCT artist_id", "artist"}, "_data like ? ",
                new String[]{"%storage/emulated/0/storage/emulated/0/pauline_music%"}, null);
        List<ArtistBean> allartist = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                // Column 1 is the artist name; the id in column 0 is not read here.
                String artistName = cursor.getString(1);
                Log.w("artist", artistName);
                // For each outer row the whole artists table is read with no selection and
                // filtered in Java, so the work grows as outer rows × artist rows.
                Cursor artistcursor = resolver.query(
                        MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                        new String[]{"_id", "artist", "number_of_albums", "number_of_tracks"},
                        null, null, null);

                if (artistcursor.moveToFirst()) {
                    do {
                        long artistId = artistcursor.getLong(0);
                        String displayname = artistcursor.getString(1);
                        int numOfAlbums = artistcursor.getInt(2);
                        int numOfTracks = artistcursor.getInt(3);
                        Log.w("track", "" + numOfTracks);
                        // An exact, case-sensitive name comparison. If two artist rows share a
                        // name, both become beans.
                        if (displayname.equals(artistName)) {
                            ArtistBean artist = new ArtistBean();
                            artist.setId(artistId);
                            artist.setArtist(displayname);
                            artist.setNumberOfAlbums(numOfAlbums);
                            artist.setNumberOfTracks(numOfTracks);
                            allartist.add(artist);
                        }
                    } while (artistcursor.moveToNext());
                }
            } while (cursor.moveToNext());
        }

        // Replaces any adapter set by showArtist.
        ArtistAdapter artistAdapter = new ArtistAdapter(context, allartist);
        recyclerView.setAdapter(artistAdapter);
    }

    /**
     * Binds the beans built from file tags, putting the name on line1 and the decoded bitmap on
     * the icon.
     */
    class ManualArtistAdapter extends
            RecyclerView.Adapter<ManualArtistAdapter.ViewHolder> {
        private Context mActivity;
        private List<ArtistBean> artists;
        private String mUnknownAlbum, mUnknownArtist;

        public ManualArtistAdapter(Context activity, List<ArtistBean> artistList) {
            super();

            mActivity = activity;

            artists = artistList;
            // These strings are read from the outer context field, not from the constructor
            // argument.
            mUnknownAlbum = context.getString(R.string.unknown_album_name);
            mUnknownArtist = context.getString(R.string.unknown_artist_name);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            // attachToRoot is false because RecyclerView adds the row itself.
            View row = inflater.inflate(R.layout.inflate_grid_item, parent,
                    false);
            return new ViewHolder(row);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ArtistBean artistBean = artists.get(position);
            final String displayname = artistBean.getArtist();

            // Only line1 is set; line2 keeps whatever the layout holds.
            holder.albumName.setText(displayname);
            holder.icon.setImageBitmap(artistBean.getArt());
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context,
                                AlbumAndArtisDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // The id is fixed at 0, because beans on this path carry no MediaStore id.
                        // The name in albumname is the only artist key sent.
                        bundle.putLong("id", 0);
                        // The enum ordinal is sent as a long, so reordering SonLoadFor changes the
                        // value the details screen receives.
                        bundle.putLong("tagfor", PhoneMediaControl.SonLoadFor.Artis.ordinal());
                        bundle.putString("albumname", displayname);
                        bundle.putString("title_one", "");
                        bundle.putString("title_sec", "");
                        intent.putExtras(bundle);
                        // The line after this casts the context to Activity to turn off the
                        // transition. If the context is not an Activity, the cast throws after the
                        // screen has already started, and the catch only logs it.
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
            return artists.size();
        }

        /**
         * Uses the same view ids as ArtistAdapter's holder: line1, line2 and icon.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView albumName, artistName;
            ImageView icon;

            public ViewHolder(View itemView) {
                super(itemView);


                albumName = itemView.findViewById(R.id.line1);
                artistName = itemView.findViewById(R.id.line2);
                icon = itemView.findViewById(R.id.icon);
                // CENTER_CROP scales the art to fill the cell and trims the overflow, keeping its
                // aspect ratio.
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }


        }
    }

    /**
     * Binds the MediaStore beans from populateData, with the name on line2, the album count on
     * line1 and the default art on every cell.
     */
    class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {

        private Context mActivity;
        private List<ArtistBean> artists;

        private String mUnknownAlbum, mUnknownArtist;

        public ArtistAdapter(Context activity, List<ArtistBean> artistList) {

            mActivity = activity;

            artists = artistList;
            mUnknownAlbum = context.getString(R.string.unknown_album_name);
            mUnknownArtist = context.getString(R.string.unknown_artist_name);
        }

        @Override
        public ArtistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View row = inflater.inflate(R.layout.inflate_grid_item, parent,
                    false);
            return new ArtistAdapter.ViewHolder(row);
        }

        @Override
        public void onBindViewHolder(ArtistAdapter.ViewHolder holder, int position) {
            final ArtistBean artistBean = artists.get(position);
            final String artist = artistBean.getArtist();
            final long id = artistBean.getId();
            // The substitution only changes the label; the click below still sends the raw name.
            boolean unknownArtist = artist == null || artist.equals("<unknown>");

            holder.artistName.setText(unknownArtist ? mUnknownArtist : artist);
            // A plain count, e.g. 3 gives "3 albums".
            holder.albumName.setText(artistBean.getNumberOfAlbums() + " albums");
            holder.icon.setImageDrawable(ChildFragmentArtist1.this.getResources().getDrawable(R.drawable.bg_default_album_art));
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context,
                                AlbumAndArtisDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // Unlike the manual adapter, this sends the MediaStore artist id. The two
                        // titles carry the counts, e.g. "12 songs" and "3 albums".
                        bundle.putLong("id", id);
                        bundle.putLong("tagfor", PhoneMediaControl.SonLoadFor.Artis.ordinal());
                        bundle.putString("albumname", artist);
                        bundle.putString("title_one", artistBean.getNumberOfTracks() + " songs");
                        bundle.putString("title_sec", artistBean.getNumberOfAlbums() + " albums");
                        intent.putExtras(bundle);
                        // Same start-then-cast sequence as in ManualArtistAdapter.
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
            return artists.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView albumName, artistName;
            ImageView icon;

            public ViewHolder(View itemView) {
                super(itemView);


                albumName = itemView.findViewById(R.id.line1);
                artistName = itemView.findViewById(R.id.line2);
                icon = itemView.findViewById(R.id.icon);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }


        }

    }
}
