/*
 * Shows albums in the common music list layout and opens the album detail screen on a tap, with
 * the cover image as a shared transition element. Each row's ViewHolder keeps the bound Album,
 * sets the title and publisher labels directly, and loads the cover with Ion. onClick goes through
 * moveToActivity to startActivity. The target screen is chosen on each tap from the user stored in
 * SharedPreference: MusicDetailActivity when a user is present, GuestMusicDetailActivity
 * otherwise.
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
import com.lorritor.paulinemusic.databinding.CommonMusicListItemBinding;
import com.lorritor.paulinemusic.utils.SharedPreference;
import com.lorritor.paulinemusic.utils.TransitionHelper;

import java.util.List;

public class CommonMusicMoreAdapter extends RecyclerView.Adapter<CommonMusicMoreAdapter.ViewHolder> {

    private List<Album> albumList;
    private Activity mActivity;

    public CommonMusicMoreAdapter(List<Album> albumList, Activity activity) {
        this.albumList = albumList;
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CommonMusicListItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mActivity),
                R.layout.common_music_list_item, parent, false);
        return new ViewHolder(binding,mActivity);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.bindAlbum(albumList.get(position));

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Activity mActivity;
        CommonMusicListItemBinding mBinding;
        /**
         * bindAlbum rewrites this on every rebind, so the single listener set in the constructor
         * always sends the album currently displayed.
         */
        Album album;

        public ViewHolder(CommonMusicListItemBinding binding, Activity activity) {
            super(binding.getRoot());

            this.mBinding = binding;
            this.mActivity = activity;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            moveToActivity();
        }

        private void moveToActivity() {
            // The cover view is paired with the transition name string. The detail screen's view
            // needs the same name for the shared-element animation to link the two.
            Pair<View, String> pair = new Pair<>(mBinding.coverImg, mActivity.getString(R.string.transition_cover_image));
            startActivity(TransitionHelper.createSafeTransitionParticipants(mActivity, false, pair));
        }

        private void startActivity(Pair<View, String>[] pairs) {
            Intent intent;
            // The user check runs at click time, so signing in or out after the list was built
            // still sends the tap to the matching screen.
            if (new SharedPreference().getUser(mActivity) != null) {
                intent = new Intent(mActivity, MusicDetailActivity.class);
            } else {
                intent = new Intent(mActivity, GuestMusicDetailActivity.class);
            }
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, pairs);
            // The album goes under the "album" key, which putExtra accepts only for a Serializable
            // or Parcelable Album. The scene-transition options are passed as a Bundle with the
            // launch.
            intent.putExtra("album", album);
            mActivity.startActivity(intent, options.toBundle());
        }

        void bindAlbum(Album album) {
            this.album = album;
            mBinding.nameLbl.setText(album.getTitle());
            mBinding.publisherLbl.setText(album.getPublisher());

            // Ion loads the cover asynchronously, so the labels set above show before the image
            // does.
            Ion.with(mActivity)
                    .load(album.getCoverImg())
                    .intoImageView(mBinding.coverImg);
        }
    }
}
