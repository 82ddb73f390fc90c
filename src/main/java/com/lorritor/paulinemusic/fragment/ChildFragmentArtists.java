/*
 * Shows a two-column grid of the MediaStore artists whose tracks have a data path containing the
 * app's music folder text. showArtists first reads the distinct artist names of those tracks. For
 * each name it then reads the whole artists table and copies the id, album count and track count
 * of every row with the same name into an ArtistBean. A null name on either side becomes "Unknown
 * artist", so the two sides still match. ArtistAdapter shows each bean with a pluralized album
 * count and, on tap, opens the details activity with the artist's id, name and count texts.
 */
package com.lorritor.paulinemusic.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritor.paulinemusic.AlbumAndArtisDetailsActivity;
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.utils.LogWriter;
import com.lorritor.paulinemusic.utils.PhoneMediaControl;

import java.util.ArrayList;
import java.util.List;

public class ChildFragmentArtists extends Fragment {
    private Context context;
    private static final String TAG = "ChildFragmentArtists";
    boolean mIsUnknownArtist;
    boolean mIsUnknownAlbum;
    private RecyclerView recyclerView;

    /**
     * The index argument is not read. The context is this instance's own, set to the fragment's
     * own activity in onCreateView; it is used for the resolver and for starting the details
     * screen.
     */
    public static ChildFragmentArtists newInstance(int index, Context context) {
        ChildFragmentArtists fragment = new ChildFragmentArtists();

        fragment.context = context;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_album, null);
        // This must come before setupView, because showArtists reads context straight away.
        context = getActivity();
        setupView(layout);

        return layout;
    }

    private void setupView(View layout) {
        recyclerView = layout.findViewById(R.id.recyclerview_grid);
        // Two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        showArtists();


    }

    private void showArtists() {
        ContentResolver resolver = context.getContentResolver();
        List<ArtistBean> allartist = new ArrayList<ArtistBean>();

        // The order fixes the indexes read below: 0 is the id, 1 the name, 2 the album count and 3
        // the track count.
        String[] columns = new String[]{

                BaseColumns._ID, MediaStore.Audio.ArtistColumns.ARTIST,
                MediaStore.Audio.ArtistColumns.NUMBER_OF_ALBUMS,
                MediaStore.Audio.ArtistColumns.NUMBER_OF_TRACKS};

        // Prefixing DISTINCT to the only projected column makes each artist name appear once, so
        // column 0 is the name. The % wildcards let the data path contain the text anywhere.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"DISTINCT " + MediaStore.Audio.AudioColumns.ARTIST},
                MediaStore.Audio.AudioColumns.DATA + " like ? ",
                new String[]{"%storage/emulated/0/storage/emulated/0/pauline_music%"}, null);

        if (cursor.moveToFirst()) {
            do {
                String artistName;
                artistName = cursor.getString(0);
                if (artistName == null) {
                    // A fixed English label, not the localized unknown-artist string.
                    artistName = "Unknown artist";
                }
                // Queried again for every name and filtered in Java below, so the cost grows as
                // names × artist rows.
                Cursor artistcursor = resolver.query(
                        MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                        columns, null, null, null);

                if (artistcursor.moveToFirst()) {
                    do {
                        long artistId = artistcursor.getLong(0);
                        String displayname =
                                artistcursor.getString(1);

                        int numOfAlbums = artistcursor.getInt(2);
                        int numOfTracks = artistcursor.getInt(3);
                        if (displayname == null) {
                            // Same label as above, so a null name on both sides still matches.
                            displayname = "Unknown artist";
                        }
                        // An exact, case-sensitive match. Two artist rows with the same name give
                        // two beans, so one name can show twice.
                        if (artistName.equals(displayname)) {
                            ArtistBean artist = new ArtistBean();

                            artist.setArtist(artistName);
                            artist.setId(artistId);
                            artist.setNumberOfAlbums(numOfAlbums);
                            artist.setNumberOfTracks(numOfTracks);
                            allartist.add(artist);
                        }


                    } while (artistcursor.moveToNext());
                }
                // Closed on each pass, since a new cursor opens for every name.
                artistcursor.close();
            } while (cursor.moveToNext());
        }
        cursor.close();


        // getActivity() supplies the Activity type the constructor needs.
        ArtistAdapter artistAdapter = new ArtistAdapter(getActivity(), allartist);
        recyclerView.setAdapter(artistAdapter);

    }

    /**
     * Binds the artist name to line1, the album text to line2 and the default art to every cell.
     * Tapping the icon opens the details screen.
     */
    class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {

        private Activity mActivity;
        private List<ArtistBean> artists;

        public ArtistAdapter(Activity activity, List<ArtistBean> artistList) {

            mActivity = activity;

            artists = artistList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View row = inflater.inflate(R.layout.inflate_grid_item, parent,
                    false);
            return new ViewHolder(row);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ArtistBean artistBean = artists.get(position);

            // A count above one gives the plural, so 3 gives "3 albums" while 1 and 0 give "1
            // album" and "0 album". The track text follows the same rule.
            final String albumsText = artistBean.getNumberOfAlbums() > 1 ? artistBean.getNumberOfAlbums() + " albums" : artistBean.getNumberOfAlbums() + " album";
            final String tracksText = artistBean.getNumberOfTracks() > 1 ? artistBean.getNumberOfTracks() + " tracks" : artistBean.getNumberOfTracks() + " track";


            holder.albumName.setText(artistBean.getArtist());
            holder.artistName.setText(albumsText);
            holder.icon.setImageResource(R.drawable.bg_default_album_art);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Read from the bean at tap time.
                        long id = artistBean.getId();
                        Intent intent = new Intent(context,
                                AlbumAndArtisDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", id);
                        bundle.putLong("tagfor", PhoneMediaControl.SonLoadFor.Artis.ordinal());
                        bundle.putString("albumname", artistBean.getArtist());
                        // Here title_one carries the album text and title_sec the track text.
                        bundle.putString("title_one", albumsText);
                        bundle.putString("title_sec", tracksText);
                        // Both the start and the transition override below cast the context
                        // to Activity. Any failure is only logged.
                        intent.putExtras(bundle);
                        ((Activity) context).startActivity(intent);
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
                // CENTER_CROP fills the square cell and trims the overflow, keeping the aspect
                // ratio.
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }


        }

    }

    /**
     * A plain holder for one artist row. It has no art field, since every cell uses the default
     * drawable.
     */
    class ArtistBean {
        private String artist;
        private long id;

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

    }


}
