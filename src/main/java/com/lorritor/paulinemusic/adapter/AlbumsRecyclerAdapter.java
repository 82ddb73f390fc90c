/*
 * Lists albums as data-bound rows and, on a tap, opens an album detail screen with a
 * shared-element transition on the cover image. The adapter only hands each Album to
 * ViewHolder.bind. The holder keeps that album, loads its cover through Ion and sets it on the
 * binding. A click runs moveToActivity, which builds the transition pairs, and then startActivity.
 * Which detail screen opens depends on SharedPreference: MusicDetailActivity when a user is
 * stored, GuestMusicDetailActivity when getUser returns null.
 */
package com.lorritor.paulinemusic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.koushikdutta.ion.Ion;
import com.lorritor.paulinemusic.GuestMusicDetailActivity;
import com.lorritor.paulinemusic.MusicDetailActivity;
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.Album;
import com.lorritor.paulinemusic.databinding.MusicListItemBinding;
import com.lorritor.paulinemusic.utils.SharedPreference;
import com.lorritor.paulinemusic.utils.TransitionHelper;

import java.util.List;

public class AlbumsRecyclerAdapter extends RecyclerView.Adapter<AlbumsRecyclerAdapter.ViewHolder> {

    private List<Album> albumList;
    private Activity mActivity;

    public AlbumsRecyclerAdapter(List<Album> albumList, Activity activity) {
        this.albumList = albumList;
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MusicListItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mActivity),
                R.layout.music_list_item, parent, false);
        return new ViewHolder(binding, mActivity);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.bind(albumList.get(position));

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }


    /**
     * One click listener is registered per holder when it is created, and bind overwrites album on
     * every rebind, so a tap launches the album currently shown rather than the first one bound.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Album album;
        MusicListItemBinding mBinding;
        Activity mActivity;

        public ViewHolder(MusicListItemBinding binding, Activity activity) {
            super(binding.getRoot());

            this.mBinding = binding;
            this.mActivity = activity;
            itemView.setOnClickListener(this);
        }

        public void bind(Album album) {
            this.album = album;
            Ion.with(mActivity)
                    .load(album.getCoverImg())
                    .intoImageView(mBinding.coverImg);

            // setAlbum exposes the album to the layout's binding expressions. The cover is loaded
            // separately through Ion just above.
            mBinding.setAlbum(this.album);
        }

        @Override
        public void onClick(View view) {

            moveToActivity();
        }

        private void moveToActivity() {
            // The pair maps the cover view to the transition name string. The receiving screen's
            // view must carry the same transition name for the animation to connect.
            Pair<View, String> pair = new Pair<>(mBinding.coverImg,
                    mActivity.getString(R.string.transition_cover_image));
            startActivity(TransitionHelper.createSafeTransitionParticipants(mActivity, false, pair));
        }

        private void startActivity(Pair<View, String>[] pairs) {
            Class<?> nextActivity;
            if (new SharedPreference().getUser(mActivity) != null) {
                nextActivity = MusicDetailActivity.class;
            } else {
                nextActivity = GuestMusicDetailActivity.class;
            }
            Intent intent = new Intent(mActivity, nextActivity);
            // The scene-transition options travel as a Bundle alongside the intent, and the album
            // goes under the "album" key, so Album must be Serializable or Parcelable.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, pairs);

            intent.putExtra("album", album);
            mActivity.startActivity(intent, options.toBundle());
        }


    }
}
