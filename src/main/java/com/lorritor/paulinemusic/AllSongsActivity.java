/*
 * Shows the shared play queue MusicPreferance.playlist as a list and marks one row as playing with
 * an animated equalizer. The user can play a row, remove a row, or clear the whole queue. onCreate
 * reads the optional "songDetails" extra into songDetail, builds the toolbar and adapter, then
 * sets up the clear menu. The adapter reads the static playlist on every redraw, so each change to
 * that list is followed by notifyDataSetChanged. Playback goes through the MediaController
 * singleton. After playback stops, the static play/pause buttons of DMPlayerBaseActivity and
 * AlbumAndArtisDetailsActivity are switched to paused when they exist and show playing.
 */
package com.lorritor.paulinemusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorritor.paulinemusic.bean.SongDetail;
import com.lorritor.paulinemusic.manager.MediaController;
import com.lorritor.paulinemusic.manager.MusicPreferance;
import com.lorritor.paulinemusic.slidinguppanelhelper.SlidingUpPanelLayout;
import com.lorritor.paulinemusic.utils.PMPlayerUtility;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class AllSongsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ListView songsListView;
    private AllSongsListAdapter mAllSongsListAdapter;
    /**
     * The song the caller opened this screen with, or null if the extra was absent. getView
     * matches rows against it to choose the highlighted row, and the first row click sets it to
     * null for the rest of the activity's life.
     */
    SongDetail songDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_allsongs);
        songDetail = getIntent().getParcelableExtra("songDetails");
        // setupInitialViews has to run first, because loadAllSongs uses the toolbar and adapter it
        // creates.
        setupInitialViews();

        loadAllSongs();
    }

    private void setupInitialViews() {
        songsListView = findViewById(R.id.recycler_allSongs);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_red);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The adapter keeps no copy of the queue: getCount and getView read
        // MusicPreferance.playlist each time, so the list shows whatever that static list holds
        // when it is redrawn.
        mAllSongsListAdapter = new AllSongsListAdapter(AllSongsActivity.this);
        songsListView.setAdapter(mAllSongsListAdapter);
    }

    private void loadAllSongs() {

        toolbar.setTitle("Playlist");

        mAllSongsListAdapter.notifyDataSetChanged();

        toolbar.inflateMenu(R.menu.clear_all_menu);

        // The listener does not check which item was chosen, so any item of clear_all_menu clears
        // the queue.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {

                // Playback is stopped first, then the shared queue is emptied, then the list is
                // redrawn so it shows no rows.
                MediaController.getInstance().stopAudio();
                MusicPreferance.playlist.clear();
                mAllSongsListAdapter.notifyDataSetChanged();

                // Each static button is null when its screen has not set it, so each one is
                // checked before use. Pause is called only on a button that currently shows
                // playing.
                if (DMPlayerBaseActivity.btn_playpause != null) {
                    if (DMPlayerBaseActivity.btn_playpause.isPlay()) {
                        DMPlayerBaseActivity.btn_playpause.Pause();
                    }
                }

                if (DMPlayerBaseActivity.btn_playpausePanel != null) {
                    if (DMPlayerBaseActivity.btn_playpausePanel.isPlay()) {
                        DMPlayerBaseActivity.btn_playpausePanel.Pause();
                    }
                }

                if (AlbumAndArtisDetailsActivity.btn_playpause != null) {
                    if (AlbumAndArtisDetailsActivity.btn_playpause.isPlay()) {
                        AlbumAndArtisDetailsActivity.btn_playpause.Pause();
                    }
                }

                if (AlbumAndArtisDetailsActivity.btn_playpausePanel != null) {
                    if (AlbumAndArtisDetailsActivity.btn_playpausePanel.isPlay()) {
                        AlbumAndArtisDetailsActivity.btn_playpausePanel.Pause();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Reads the picture embedded in the media at params[0] and returns it re-encoded as PNG bytes.
     * The result is null when the media has no embedded picture, or when reading or decoding
     * throws inside the try; that error is logged.
     */
    public class RetrieveAlbumart extends AsyncTask<String, Void, ByteArrayOutputStream> {

        @Override
        protected ByteArrayOutputStream doInBackground(String... params) {
            android.media.MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            // The path string is passed with an empty header map, the setDataSource form that
            // takes a URI.
            mediaMetadataRetriever.setDataSource(params[0], new HashMap<String, String>());
            ByteArrayOutputStream blob = null;

            try {
                byte[] data = mediaMetadataRetriever.getEmbeddedPicture();
                // The retriever is released once the bytes are in hand; decoding and compressing
                // then use only the returned array.
                mediaMetadataRetriever.release();
                if (data != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    blob = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, blob);
                }

            } catch (Exception e) {
                Log.e("NIO", "Couldn't create album art: " + e.getMessage());
            }

            return blob;
        }
    }

    /**
     * Leaves this screen after setting the bottom player of both other screens. When
     * MediaController reports the saved playingSongDetail as playing, each player is collapsed and
     * visible; otherwise it is hidden and gone. A screen whose static mLayout is null is skipped.
     */
    private void close() {

        if (MediaController.getInstance().isPlayingMyAudio(MusicPreferance.playingSongDetail)) {
            if (AlbumAndArtisDetailsActivity.mLayout != null) {
                AlbumAndArtisDetailsActivity.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                AlbumAndArtisDetailsActivity.setVisibilityPlayer(View.VISIBLE);
            }
            if (DMPlayerBaseActivity.mLayout != null) {
                DMPlayerBaseActivity.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                DMPlayerBaseActivity.setVisibilityPlayer(View.VISIBLE, null);
            }
        } else {
            if (AlbumAndArtisDetailsActivity.mLayout != null) {
                AlbumAndArtisDetailsActivity.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                AlbumAndArtisDetailsActivity.setVisibilityPlayer(View.GONE);
            }
            if (DMPlayerBaseActivity.mLayout != null) {
                DMPlayerBaseActivity.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                DMPlayerBaseActivity.setVisibilityPlayer(View.GONE, null);
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void updatePlayerBar(Bitmap bitmap) {

        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // Use generated instance
                if (palette.getVibrantSwatch() != null) {
                } else {
                    palette.getMutedSwatch();
                }
            }
        });
    }

    /**
     * Binds each queue entry to a row. The one field highlightedPosition is compared with each
     * row's position as it is bound, to decide which row gets the playing style.
     */
    public class AllSongsListAdapter extends BaseAdapter {

        private Context context = null;
        private LayoutInflater layoutInflater;
        /**
         * -1 matches no position, so no row is highlighted until a match with songDetail or a
         * click sets it.
         */
        private int highlightedPosition = -1;
        class ViewHolder {
            ImageView imageSongThm,imagemore;
            EqualizerView equalizer;
            TextView textViewSongName,textViewSongArtisNameAndDuration;
            LinearLayout song_row;
        }
        private DisplayImageOptions options;
        private ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Set for the row being bound in getView and read only within that same call; it has no
         * meaning between calls.
         */
        private  boolean remote;

        public AllSongsListAdapter(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.bg_default_album_art)
                    .showImageForEmptyUri(R.drawable.bg_default_album_art)
                    .showImageOnFail(R.drawable.bg_default_album_art)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            Log.w("size",MusicPreferance.playlist.size()+"");
        }

        @Override
        public int getCount() {
            // A null queue shows as zero rows.
            return MusicPreferance.playlist != null ? MusicPreferance.playlist.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {

            ViewHolder viewHolder = null;
            // A recycled row already carries its ViewHolder in the tag, so the child views are
            // looked up only when a row is first inflated.
            if (view == null) {
                viewHolder = new ViewHolder();

                view = layoutInflater.inflate(R.layout.inflate_allsongsitem, null);
                viewHolder.song_row = view.findViewById(R.id.inflate_allsong_row);
                viewHolder.textViewSongName = view.findViewById(R.id.inflate_allsong_textsongname);
                viewHolder.textViewSongArtisNameAndDuration = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                viewHolder.imageSongThm = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                viewHolder.imagemore = view.findViewById(R.id.img_moreicon);
                viewHolder.equalizer = view.findViewById(R.id.equalizer_view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final SongDetail mDetail = MusicPreferance.playlist.get(i);
            String songDuration = "";


            // If the stored duration is not a whole number, parsing throws, the trace is printed
            // and songDuration stays empty.
            try {
                songDuration = PMPlayerUtility.getAudioDuration(Long.parseLong(mDetail.getDuration()));

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // With duration text D and artist A the line reads "D | A". With an empty duration the
            // separator is dropped and only A is shown.
            String songDurationAndArtistName = (!songDuration.isEmpty() ? songDuration + " | " : "") + mDetail.getArtist();

            viewHolder.textViewSongArtisNameAndDuration.setText(songDurationAndArtistName);
            viewHolder.textViewSongName.setText(mDetail.getTitle());
            // A path whose first four characters are "http" in any letter case is treated as
            // remote. The check expects a path of at least four characters.
            if (mDetail.getPath().substring(0, 4).equalsIgnoreCase("http")) {
                remote = true;
            } else {
                remote = false;
            }
            if (!remote) {
                // Local songs load art from the media store album-art URI for the song id.
                // Universal Image Loader caches it in memory and on disk and shows the default art
                // while loading, for an empty URI and on failure.
                String imageUri = "content://media/external/audio/media/" + mDetail.getId() + "/albumart";
                imageLoader.displayImage(imageUri, viewHolder.imageSongThm, options);
            } else {
                // Remote songs load their album art field through Glide, which falls back to the
                // same default art on error.
                Glide.with(context).load(mDetail.getAlbumArt()).error(R.drawable.bg_default_album_art).into(viewHolder.imageSongThm);
            }
            // Local songs match the starting song by id, remote songs by album id. Once a row has
            // been clicked, songDetail is null and highlightedPosition keeps the clicked position,
            // so only that row stays highlighted.
            if (songDetail != null) {
                if (!remote) {
                    if (songDetail.getId() == mDetail.getId()) {
                        Log.e("playing", "" + MediaController.getInstance().isPlayingAudio(songDetail));
                        highlightedPosition = i;
                    } else {
                        highlightedPosition = -1;
                    }
                } else if (songDetail.getAlbum_id() == mDetail.getAlbum_id()) {
                    Log.e("playing", "" + MediaController.getInstance().isPlayingAudio(songDetail));
                    highlightedPosition = i;
                } else {
                    highlightedPosition = -1;
                }


            }
            // The highlighted row swaps its thumbnail for the animated equalizer and takes the
            // primary colour. Every other row gets its thumbnail back and its bars stopped, which
            // resets recycled rows that were highlighted before.
            if (highlightedPosition == i) {
                viewHolder.imagemore.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
                viewHolder.textViewSongName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                viewHolder.textViewSongArtisNameAndDuration.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                viewHolder.imageSongThm.setVisibility(View.GONE);
                viewHolder.equalizer.setVisibility(View.VISIBLE);
                viewHolder.equalizer.animateBars();
            } else {
                viewHolder.imagemore.setColorFilter(context.getResources().getColor(R.color.darker_gray));
                viewHolder.textViewSongName.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.textViewSongArtisNameAndDuration.setTextColor(context.getResources().getColor(R.color.darker_gray));
                viewHolder.imageSongThm.setVisibility(View.VISIBLE);
                viewHolder.equalizer.setVisibility(View.GONE);
                viewHolder.equalizer.stopBars();
            }
            // A final copy lets the click listener reach this row's views.
            final ViewHolder finalViewHolder = viewHolder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing songDetail hands the highlight over to the clicked position. The
                    // redraw runs after this handler returns, so it sees the new
                    // highlightedPosition.
                    songDetail = null;
                    finalViewHolder.imagemore.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
                    finalViewHolder.textViewSongName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    finalViewHolder.textViewSongArtisNameAndDuration.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    notifyDataSetChanged();
                    highlightedPosition = i;
                    // The item is looked up again by position from the shared queue at the moment
                    // of the click.
                    SongDetail mDetail = MusicPreferance.playlist.get(i);
                    MediaController.getInstance().playAudio(mDetail);
                }
            });
            // This overrides the darker_gray filter set above, so rows that are not highlighted
            // end up with a dark gray icon.
            if (highlightedPosition != i) {
                viewHolder.imagemore.setColorFilter(Color.DKGRAY);
            }
            // setImageAlpha is used only above ICE_CREAM_SANDWICH_MR1; older versions use
            // setAlpha. Both make the icon fully opaque.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                viewHolder.imagemore.setImageAlpha(255);
            } else {
                viewHolder.imagemore.setAlpha(255);
            }
            viewHolder.imagemore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A new popup is built on each tap of the overflow icon. Any exception
                        // while building or showing it is printed, and the tap does nothing more.
                        PopupMenu popupMenu = new PopupMenu(context, v);

                        popupMenu.getMenuInflater().inflate(R.menu.remove_from_queue_menu, popupMenu.getMenu());
                        popupMenu.show();

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int menuItemId = item.getItemId();

                                if (menuItemId == R.id.menu_remove_from_queue) {
                                    // The position comes from indexOf, which compares through
                                    // SongDetail.equals. It therefore refers to the queue as it is
                                    // now, not to the position the row was bound with.
                                    final int removePos = MusicPreferance.playlist.indexOf(mDetail);
                                    SongDetail currentSong = MediaController.getInstance().getPlayingSongDetail();

                                    Log.w("currentSong", currentSong.getTitle());
                                    Log.w("mDetailSong", mDetail.getTitle());

                                    // The removed song counts as the playing one when its id
                                    // equals the id of the song MediaController reports as
                                    // playing.
                                    boolean removingCurrentSong = currentSong.getId() == mDetail.getId();


                                    // Removing the playing song stops it and starts the first
                                    // remaining entry. For a queue A, B, C with B playing,
                                    // removing B leaves A, C and starts A. Removing the only entry
                                    // leaves nothing playing.
                                    if (removingCurrentSong) {
                                        MediaController.getInstance().stopAudio();
                                        MusicPreferance.playlist.remove(removePos);
                                        mAllSongsListAdapter.notifyDataSetChanged();
                                        if (MusicPreferance.playlist.size() != 0) {
                                            MediaController.getInstance().playAudio(MusicPreferance.playlist.get(0));
                                        }
                                    } else {
                                        // Any other song is simply removed, and playback goes on.
                                        MusicPreferance.playlist.remove(removePos);
                                        mAllSongsListAdapter.notifyDataSetChanged();
                                    }
                                    // When nothing plays any more, the static play/pause
                                    // buttons of the other screens are set to paused.
                                    if (!MediaController.getInstance().isPlayingMyAudio(MusicPreferance.playingSongDetail)) {
                                        if (DMPlayerBaseActivity.btn_playpause != null) {
                                            if (DMPlayerBaseActivity.btn_playpause.isPlay()) {
                                                DMPlayerBaseActivity.btn_playpause.Pause();
                                            }
                                        }

                                        if (DMPlayerBaseActivity.btn_playpausePanel != null) {
                                            if (DMPlayerBaseActivity.btn_playpausePanel.isPlay()) {
                                                DMPlayerBaseActivity.btn_playpausePanel.Pause();
                                            }
                                        }

                                        if (AlbumAndArtisDetailsActivity.btn_playpause != null) {
                                            if (AlbumAndArtisDetailsActivity.btn_playpause.isPlay()) {
                                                AlbumAndArtisDetailsActivity.btn_playpause.Pause();
                                            }
                                        }

                                        if (AlbumAndArtisDetailsActivity.btn_playpausePanel != null) {
                                            if (AlbumAndArtisDetailsActivity.btn_playpausePanel.isPlay()) {
                                                AlbumAndArtisDetailsActivity.btn_playpausePanel.Pause();
                                            }
                                        }
                                    }
                                }
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            return view;
        }
    }
}
