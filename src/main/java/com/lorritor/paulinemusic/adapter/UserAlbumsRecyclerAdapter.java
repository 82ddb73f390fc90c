/*
 * Lists the user's albums with one data-bound row per album and opens an album's detail screen on
 * tap. Binding stores the album in the holder, loads its cover with Ion and hands the album to the
 * layout binding. The holder listens for clicks on the whole row. A click starts
 * MusicDetailPurchaseActivity with the album as the "album" extra and a shared-element transition
 * on the cover image.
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
import com.lorritor.paulinemusic.MusicDetailPurchaseActivity;
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.UserAlbum;
import com.lorritor.paulinemusic.databinding.UserAlbumListItemBinding;
import com.lorritor.paulinemusic.utils.TransitionHelper;

import java.util.List;

public class UserAlbumsRecyclerAdapter extends RecyclerView.Adapter<UserAlbumsRecyclerAdapter.ViewHolder> {
    private List<UserAlbum> userAlbums;
    private Activity mActivity;

    public UserAlbumsRecyclerAdapter(List<UserAlbum> userAlbums, Activity activity) {
        this.userAlbums = userAlbums;
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The generated binding class gives the holder typed access to coverImg and to the album
        // variable of the layout.
        return new ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(mActivity), R.layout.user_album_list_item, parent, false), mActivity);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserAlbum album = userAlbums.get(position);

        holder.bind(album);
    }

    @Override
    public int getItemCount() {
        return userAlbums.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        UserAlbumListItemBinding mBinding;
        Activity mActivity;
        private UserAlbum album;

        public ViewHolder(UserAlbumListItemBinding binding, Activity activity) {
            super(binding.getRoot());

            mBinding = binding;
            mActivity = activity;

            // Set once per holder; a click uses whichever album the last bind stored, so a
            // recycled row opens its current album.
            itemView.setOnClickListener(this);
        }

        public void bind(UserAlbum album) {
            // Stored first because startActivity reads this field when the row is clicked.
            this.album = album;

            Ion.with(mActivity).load(album.getCoverImg()).intoImageView(mBinding.coverImg);
            mBinding.setAlbum(this.album);
        }

        @Override
        public void onClick(View v) {
            moveToActivity();
        }

        private void moveToActivity() {
            // The cover image is paired with the transition_cover_image name, which the opened
            // screen must also use for the cover to animate across; TransitionHelper builds the
            // final array from this pair.
            Pair<View, String>[] pairs = TransitionHelper.createSafeTransitionParticipants(mActivity, false,
                    new Pair<>((View) mBinding.coverImg, mActivity.getString(R.string.transition_cover_image)));
            startActivity(pairs);
        }

        private void startActivity(Pair<View, String>[] pairs) {
            Intent intent = new Intent(mActivity, MusicDetailPurchaseActivity.class);
            // The options bundle carries the shared-element pairs; without it the activity would
            // open with no transition.
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, pairs);
            intent.putExtra("album",album);
            mActivity.startActivity(intent, activityOptionsCompat.toBundle());
        }
    }
}
