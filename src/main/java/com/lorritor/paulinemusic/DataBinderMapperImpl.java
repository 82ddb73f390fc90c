/*
 * Turns a layout id into its binding object, built over a view already inflated from that layout.
 * Five layouts have a case here: two music detail screens and three list item layouts.
 */
package com.lorritor.paulinemusic;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.lorritor.paulinemusic.databinding.ActivityMusicDetailBindingImpl;
import com.lorritor.paulinemusic.databinding.ActivityMusicDetailPurchaseBindingImpl;
import com.lorritor.paulinemusic.databinding.CommonMusicListItemBindingImpl;
import com.lorritor.paulinemusic.databinding.MusicListItemBindingImpl;
import com.lorritor.paulinemusic.databinding.UserAlbumListItemBindingImpl;

/**
 * Layout id to binding: each bound layout gets its Impl built on the inflated root. A layout that is
 * not bound gives null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Each case builds a new binding, and the given view must be the root inflated from that
        // same layout.
        switch(layoutId) {
            case R.layout.activity_music_detail:
                return new ActivityMusicDetailBindingImpl(bindingComponent, view);
            case R.layout.activity_music_detail_purchase:
                return new ActivityMusicDetailPurchaseBindingImpl(bindingComponent, view);
            case R.layout.common_music_list_item:
                return new CommonMusicListItemBindingImpl(bindingComponent, view);
            case R.layout.music_list_item:
                return new MusicListItemBindingImpl(bindingComponent, view);
            case R.layout.user_album_list_item:
                return new UserAlbumListItemBindingImpl(bindingComponent, view);
        }
        // Any id not matched above, such as a layout without a binding, gives the caller null.
        return null;
    }
}
