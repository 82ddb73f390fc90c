/*
 * Shows the albums of the audio files kept in the app's private "music" folder as a two-column
 * grid. When the view is made, setupView calls showAlbum: getAlbumList collects the distinct album
 * names, then createListForEveryAlbum calls getAlbumArt once per name to build an Album with
 * picture, artist and title, and gives the list to ManualAlbumAdapter. Tapping a cover opens
 * AlbumAndArtisDetailsActivity with the album's id, name and artist in a Bundle. populateData is a
 * second path that reads the MediaStore and feeds AlbumAdapter instead. Both paths read the shared
 * context field and replace the adapter on recyclerView, and all scans run inside onCreateView
 * before the view is returned.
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
import com.lorritor.paulinemusic.bean.Album;
import com.lorritor.paulinemusic.utils.LogWriter;
import com.lorritor.paulinemusic.utils.PhoneMediaControl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildFragmentAlbum1 extends Fragment {

	/**
	 * Made in setupView; showAlbum and populateData each put a new adapter on it.
	 */
	private RecyclerView recyclerView;
	/**
	 * The activity this fragment's view was made in. All file, resource and click code below uses
	 * it.
	 */
	private Context context = null;
	/**
	 * Tag passed to LogWriter when a click cannot open the details screen.
	 */
	private static final String TAG = "ChildFragmentAlbum";

	public ChildFragmentAlbum1() {
		// Required empty public constructor
	}

	/**
	 * Stores ctx in context, but onCreateView overwrites it with getActivity(); index is not
	 * stored.
	 */
	public static ChildFragmentAlbum1 newInstance(int index, Context ctx) {
		ChildFragmentAlbum1 fragment = new ChildFragmentAlbum1();
		fragment.context = ctx;
		return fragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_album, null);
		// Must be set before setupView, since the scans and adapter constructors call
		// context.getString.
		context = getActivity();
		setupView(view);
		return view;
	}

	private void setupView(final View view) {
		recyclerView = view.findViewById(R.id.recyclerview_grid);
		// Two items per row.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		showAlbum();
	}

	/** Collects the distinct album names of the files in the private "music" folder. */
	private List<String> getAlbumList() {
		// Names keep the order in which listFiles returns their first file.
		List<String> albumList = new ArrayList<>();
		String albumName;

		try {
			File root = new File(getActivity().getFilesDir().getAbsolutePath(), "music");
			// listFiles returns null when the folder is missing. The exception is caught and the
			// list stays empty. A file that cannot be read is skipped.
			for (File f : root.listFiles()) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(f.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				albumName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
				retriever.release();
				// A missing tag or the "<unknown>" value is mapped to the unknown_album_name
				// string, so untagged files form one album; getAlbumArt applies the same mapping,
				// so its name comparison finds them.
				if (albumName == null || albumName.equals("<unknown>")) {
					albumName = context.getString(R.string.unknown_album_name);
				}
				// The contains check removes duplicates; for example, files tagged "A", no tag,
				// "A" give ["A", unknown_album_name].
				if (!albumList.contains(albumName))
					albumList.add(albumName);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return albumList;
	}

	/**
	 * Turns each album name into an Album and shows the list in the grid.
	 */
	private void createListForEveryAlbum(List<String> albumList) {
		List<Album> albumData = new ArrayList<>();
		// Keyed by album name, with HashMap iteration order, so the grid order may differ from
		// albumList. A null Album from getAlbumArt is stored and added as is.
		Map<String, Album> stringAlbumMap = new HashMap<>();
		for (String albumName : albumList) {
			// Each call reads the folder again, so n albums cost up to n full passes over the
			// files.
			Album album = getAlbumArt(albumName);
			stringAlbumMap.put(albumName, album);
		}
		for(String key : stringAlbumMap.keySet()){
			albumData.add(stringAlbumMap.get(key));
		}
		ManualAlbumAdapter mAdapter = new ManualAlbumAdapter(context, albumData);
		recyclerView.setAdapter(mAdapter);
	}

	/**
	 * Returns the artist of the first file whose mapped album name equals albumName. A file that
	 * cannot be read ends the whole loop through the outer catch, not just that file.
	 */
	private String getArtist(String albumName) {
		String artist = null;
		try {
			File root = new File(getActivity().getFilesDir().getAbsolutePath(), "music");
			for (File f : root.listFiles()) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(context, Uri.parse(f.getAbsolutePath()));
				String fileAlbumName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
				artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
				if (fileAlbumName == null || fileAlbumName.equals("<unknown>")) {
					fileAlbumName = context.getString(R.string.unknown_album_name);
				}

				if (albumName.equals(fileAlbumName))
					return artist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return artist;
	}

	/** Builds an Album from the first file whose album name matches, using its embedded picture or a default image. */
	private Album getAlbumArt(String albumName) {
		// Stays null if the folder is missing or no readable file has this album name.
		Album album = null;
		try {
			File root = new File(getActivity().getFilesDir().getAbsolutePath(), "music");
			for (File f : root.listFiles()) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				// Logs every path scanned, under the tag "name".
				Log.w("name", f.getAbsolutePath());
				Uri songUri = Uri.parse(f.getAbsolutePath());
				try {
					retriever.setDataSource(context, songUri);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}

				String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
				// Same null and "<unknown>" mapping as getAlbumList, so names from there match
				// here.
				if (title == null || title.equals("<unknown>"))
					title = context.getString(R.string.unknown_album_name);
				if (albumName.equals(title)) {
					byte[] art = retriever.getEmbeddedPicture();
					Bitmap songImage = null;

					if (art != null) {
						// decodeByteArray gives null for bytes it cannot decode; the next check
						// then uses the default image.
						songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
					}
					if (songImage == null) {
						songImage = BitmapFactory.decodeResource(getResources(),
								R.drawable.bg_default_album_art);
					}
					String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
					// A missing artist tag gets the unknown_artist_name string.
					if (artist == null || artist.equals("<unknown>"))
						artist = context.getString(R.string.unknown_artist_name);

					album = new Album();
					album.setArt(songImage);
					album.setArtist(artist);
					album.setTitle(title);
					// Released here because the early return skips the release at the end of the
					// loop.
					retriever.release();
					return album;
				}
				retriever.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return album;
	}

	private void showAlbum() {
		List<String> albumList = getAlbumList();
		createListForEveryAlbum(albumList);
	}

	/**
	 * Builds Albums from the MediaStore for audio rows whose path matches the LIKE pattern, then
	 * shows them with AlbumAdapter.
	 */
	private void populateData() {

		ContentResolver musicResolver = context.getContentResolver();
		// Writing DISTINCT into the first column name puts it into the SELECT, so each album_id
		// and album pair comes back once.
		String[] projection = { "DISTINCT album_id", "album"};
		Cursor cursor = musicResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection,
				"_data like ? ",
				new String[]{"%storage/emulated/0/storage/emulated/0/pauline_music%"},
				null
		);

		List<Album> albums = new ArrayList<>();

		// An empty result skips both loops and gives an empty grid.
		if(cursor.moveToFirst()) {
			do {
				cursor.getString(0);
				String albumName = cursor.getString(1);

				String[] columns = { "_id","album", "artist", "album_art"};
				// The whole Albums table is read again for each outer row.
				Cursor albumCursor = musicResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, columns, null, null, null);
				if(albumCursor.moveToFirst()) {
					do {
						long albumId = albumCursor.getLong(0);
						String title = albumCursor.getString(1);
						String artistName = albumCursor.getString(2);
						String albumArt = albumCursor.getString(3);
						// Matches by title only, so two albums with the same title are both added,
						// once for each outer row with that name.
						if(title.equals(albumName)){
							Log.w("albumName",albumName );
							Album album = new Album();
							album.setAlbumId(albumId);
							album.setTitle(title);
							album.setArtist(artistName);
							album.setAlbumArt(albumArt);
							albums.add(album);
						}
					} while (albumCursor.moveToNext());
				}
			} while (cursor.moveToNext());
		}
		AlbumAdapter mAdapter = new AlbumAdapter(context, albums);
		recyclerView.setAdapter(mAdapter);
	}

	/**
	 * Grid adapter for MediaStore albums, whose covers are loaded from the album_art file path at
	 * bind time.
	 */
	class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
		private List<Album> albums;
		private Context mActivity;
		private String mUnknownAlbum;
		private String mUnknownArtist;


		public AlbumAdapter(Context activity, List<Album> albums) {
			this.mActivity = activity;
			this.albums = albums;
			// Placeholder strings are read once here, from the fragment's context rather than
			// mActivity.
			mUnknownAlbum = context.getString(R.string.unknown_album_name);
			mUnknownArtist = context.getString(R.string.unknown_artist_name);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return new ViewHolder(
					LayoutInflater.from(mActivity).inflate(R.layout.inflate_grid_item, viewGroup, false)
			);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {

			Album album = albums.get(position);
			final String displayname = album.getTitle();
			String artist = album.getArtist();
			final long id = album.getAlbumId();

			// null or "<unknown>" is shown as a placeholder, but the raw value is still what the
			// click sends.
			boolean unknown = (displayname == null || displayname.equals("<unknown>"));
			holder.albumName.setText(unknown ? mUnknownAlbum : displayname);

			unknown = (artist == null || artist.equals("<unknown>"));
			holder.artistName.setText(unknown ? mUnknownArtist : artist);

			// When the path is null or cannot be decoded, decodeFile gives null and the default
			// cover is shown.
			Bitmap art = BitmapFactory.decodeFile(album.getAlbumArt());

			if (art != null)
				holder.icon.setImageBitmap(art);
			else
				holder.icon.setImageDrawable(getResources()
						.getDrawable(R.drawable.bg_default_album_art));

			// Opens the details screen for this album. Any failure is printed and logged, and the
			// click does nothing else.
			holder.icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					try {

						Intent intentSongList = new Intent(context, AlbumAndArtisDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putLong("id", id);
						// The enum's ordinal is sent as a long under "tagfor".
						bundle.putLong("tagfor", PhoneMediaControl.SonLoadFor.Album.ordinal());
						bundle.putString("albumname", displayname);
						// The artist is sent under "title_one", and "title_sec" is always empty.
						bundle.putString("title_one", artist);
						bundle.putString("title_sec","");
						intentSongList.putExtras(bundle);
						context.startActivity(intentSongList);
						((Activity) context).overridePendingTransition(0, 0);

					} catch (Exception e) {
						e.printStackTrace();
						LogWriter.info(TAG,e.toString());
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return albums.size();
		}

		/**
		 * Finds the two text lines and the icon once per inflated item and sets the icon to crop
		 * to fill its box.
		 */
		class ViewHolder extends RecyclerView.ViewHolder {
			ImageView icon;
			TextView albumName;
			TextView artistName;

			public ViewHolder(View itemView) {
				super(itemView);
				albumName = itemView.findViewById(R.id.line1);
				artistName = itemView.findViewById(R.id.line2);
				icon = itemView.findViewById(R.id.icon);
				icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

			}
		}
	}
	/**
	 * Same binding and click as AlbumAdapter, but the cover bitmap is already decoded into each
	 * Album by getAlbumArt.
	 */
	class ManualAlbumAdapter extends RecyclerView.Adapter<ManualAlbumAdapter.ViewHolder> {
		private List<Album> albums;
		private Context mActivity;
		private String mUnknownAlbum;
		private String mUnknownArtist;


		public ManualAlbumAdapter(Context activity, List<Album> albums) {
			this.mActivity = activity;
			this.albums = albums;
			mUnknownAlbum = context.getString(R.string.unknown_album_name);
			mUnknownArtist = context.getString(R.string.unknown_artist_name);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return new ViewHolder(
					LayoutInflater.from(mActivity).inflate(R.layout.inflate_grid_item, viewGroup, false)
			);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {

			Album album = albums.get(position);
			final String displayname = album.getTitle();
			String artist = album.getArtist();
			// getAlbumArt never sets an album id, so the id sent is whatever Album holds by
			// default.
			final long id = album.getAlbumId();

			boolean unknown = (displayname == null || displayname.equals("<unknown>"));
			holder.albumName.setText(unknown ? mUnknownAlbum : displayname);

			unknown = (artist == null || artist.equals("<unknown>"));
			holder.artistName.setText(unknown ? mUnknownArtist : artist);

			// The bitmap is the embedded picture or the default image chosen during the scan.
			holder.icon.setImageBitmap(album.getArt());

			holder.icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					try {

						Intent intentSongList = new Intent(context, AlbumAndArtisDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putLong("id", id);
						bundle.putLong("tagfor", PhoneMediaControl.SonLoadFor.Album.ordinal());
						bundle.putString("albumname", displayname);
						bundle.putString("title_one", artist);
						bundle.putString("title_sec","");
						intentSongList.putExtras(bundle);
						context.startActivity(intentSongList);
						((Activity) context).overridePendingTransition(0, 0);

					} catch (Exception e) {
						e.printStackTrace();
						LogWriter.info(TAG,e.toString());
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return albums.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			ImageView icon;
			TextView albumName;
			TextView artistName;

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
