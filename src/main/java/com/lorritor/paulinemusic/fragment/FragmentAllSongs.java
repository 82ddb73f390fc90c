/*
 * Shows the shared playlist held in MusicPreferance.playlist as a list of rows, each with title,
 * formatted duration and artist, and album art loaded asynchronously by Universal Image Loader.
 * onCreateView first builds the ListView and its inner adapter, then points songList at that
 * static playlist and refreshes the adapter. Tapping a row either pauses the song if it is the one
 * currently playing, or hands the whole list to MediaController starting from the tapped song.
 * Each row's overflow icon opens a popup whose remove item deletes the song from the same shared
 * playlist and redraws the list.
 */
package com.lorritor.paulinemusic.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorritor.paulinemusic.DMPlayerBaseActivity;
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.SongDetail;
import com.lorritor.paulinemusic.manager.MediaController;
import com.lorritor.paulinemusic.manager.MusicPreferance;
import com.lorritor.paulinemusic.utils.PMPlayerUtility;
import com.lorritor.paulinemusic.utils.PhoneMediaControl;

import java.util.ArrayList;

public class FragmentAllSongs extends Fragment {

	/**
	 * Starts as an empty list, so getCount is 0 until loadAllSongs replaces it with a reference to
	 * MusicPreferance.playlist.
	 */
	private ArrayList<SongDetail> songList=new ArrayList<>();
	private AllSongsListAdapter mAllSongsListAdapter;
	private ListView songListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {

		View view= inflater.inflate(R.layout.fragment_allsongs, null);

		// Must run before loadAllSongs, which calls notifyDataSetChanged on the adapter created
		// here.
		setupInitialViews(view);

		loadAllSongs();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void setupInitialViews(View view) {

		songListView=view.findViewById(R.id.recycler_allSongs);
		mAllSongsListAdapter = new AllSongsListAdapter(getActivity());
		songListView.setAdapter(mAllSongsListAdapter);

	}

	private void loadAllSongs(){

		// Plain reference assignment, so later removals from MusicPreferance.playlist show up here
		// once the adapter is notified; a null playlist makes getCount return 0.
		songList = MusicPreferance.playlist;
		mAllSongsListAdapter.notifyDataSetChanged();
	}

	/**********************************************************************************************/
	/********************************* Adapter Class **********************************************/
	/**********************************************************************************************/
	public class AllSongsListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;
		private Context context=null;

		public AllSongsListAdapter(Context context) {
			this.context=context;
			layoutInflater = LayoutInflater.from(context);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(
							R.drawable.bg_default_album_art)
					.showImageForEmptyUri(
							R.drawable.bg_default_album_art)
					.showImageOnFail(
							R.drawable.bg_default_album_art)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		@Override
		public int getCount() {
			return songList!=null?songList.size():0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: inflation and the findViewById lookups only happen for a new
			// view, and the holder is kept in the view's tag for later binds.
			if(convertView==null)
			{
				viewHolder = new ViewHolder();
				convertView=layoutInflater.inflate(R.layout.inflate_allsongsitem, null);
				viewHolder.song_row=convertView.findViewById(R.id.inflate_allsong_row);
				viewHolder.textViewSongName = convertView.findViewById(R.id.inflate_allsong_textsongname);
				viewHolder.textViewSongArtisNameAndDuration = convertView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
				viewHolder.imageSongThm = convertView.findViewById(R.id.inflate_allsong_imgSongThumb);
				viewHolder.imagemore = convertView.findViewById(R.id.img_moreicon);
				convertView.setTag(viewHolder);

			}
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Captured as final so the popup listener below removes exactly the song bound to this
			// row.
			final SongDetail song = songList.get(position);
			String durationTxt = "";
			// If the duration string is not a number, durationTxt stays empty and the second line
			// shows only the artist; otherwise it reads as "<duration> | <artist>".
			try {
				durationTxt = PMPlayerUtility.getAudioDuration(Long.parseLong(song.getDuration()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			viewHolder.textViewSongArtisNameAndDuration.setText((durationTxt.isEmpty() ? "" : durationTxt + " | ")+song.getArtist());
			viewHolder.textViewSongName.setText(song.getTitle());

			// Art is looked up by song id under the media store's album-art path; the options set
			// the default artwork for loading, empty URI and failure, cache in memory and on disk,
			// and decode as RGB_565, which uses 2 bytes per pixel instead of 4.
			String trackUri = "content://media/external/audio/media/"+song.getId()+"/albumart";
			imageLoader.displayImage(trackUri, viewHolder.imageSongThm, options);
			// The listener is replaced on every bind because a recycled view may have been bound
			// to a different position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Load song details
					SongDetail currentDetails = songList.get(position);
					((DMPlayerBaseActivity)getActivity()).loadSongsDetails(currentDetails);

					if (currentDetails != null) {
						// Only a song that is current and not paused gets paused; a different
						// song, or the current one while paused, goes through setPlaylist with the
						// full list so playback continues from the tapped song.
						if (MediaController.getInstance().isPlayingAudio(currentDetails) && !MediaController.getInstance().isAudioPaused()) {
							MediaController.getInstance().pauseAudio(currentDetails);
						} else {
							MediaController.getInstance().setPlaylist(songList, currentDetails, PhoneMediaControl.SonLoadFor.All.ordinal(), -1);
						}
					}
				}
			});
			viewHolder.imagemore.setColorFilter(Color.DKGRAY);

			// setImageAlpha exists from API 16, one level above ICE_CREAM_SANDWICH_MR1; older
			// versions fall back to setAlpha. Both reset the icon to fully opaque on each bind.
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				viewHolder.imagemore.setImageAlpha(255);
			} else {
				viewHolder.imagemore.setAlpha(255);
			}
			viewHolder.imagemore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {

						final PopupMenu popup = new PopupMenu(context, view);
						popup.getMenuInflater().inflate(R.menu.remove_from_queue_menu, popup.getMenu());
						popup.show();
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {

								if (item.getItemId() == R.id.menu_remove_from_queue) {
									// The toast and refresh happen only when remove finds an equal
									// entry; returning true consumes the click either way.
									if (MusicPreferance.playlist.remove(song)) {
										// the shown list is the playlist itself, so the list view must be told
										notifyDataSetChanged();
										Toast.makeText(context, "Song removed from queue", Toast.LENGTH_SHORT).show();
									}
								}

								return true;
							}
						});

					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});

			return convertView;
		}

		/**
		 * Caches a row's child views so each getView call avoids repeated findViewById lookups.
		 */
		class ViewHolder {
			LinearLayout song_row;
			TextView textViewSongName;
			TextView textViewSongArtisNameAndDuration;
			ImageView imageSongThm;
			ImageView imagemore;
		}
	}


}
