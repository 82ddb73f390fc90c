/*
 * Typed view holder for one row of an album list: the cover image, the name and the publisher
 * label, plus the Album bound to the row. inflate builds a new row from common_music_list_item,
 * and bind wraps an existing row view. Overloads without a component hand DataBindingUtil's
 * default component to the ones that take one. setAlbum is abstract and supplied by a concrete
 * binding.
 */
package com.lorritor.paulinemusic.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.Album;

public abstract class CommonMusicListItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView coverImg;
    @NonNull
    public final TextView nameLbl;
    @NonNull
    public final TextView publisherLbl;
    @Bindable
    protected Album mAlbum;

    /**
     * Stores the three views as passed; the subclass must supply them in this order.
     */
    protected CommonMusicListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         ImageView coverImg, TextView nameLbl, TextView publisherLbl) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImg = coverImg;
        this.nameLbl = nameLbl;
        this.publisherLbl = publisherLbl;
    }

    @Nullable
    public Album getAlbum() {
        return mAlbum;
    }

    public abstract void setAlbum(@Nullable Album Album);

    /**
     * For list rows, a caller typically passes the parent and false so the row gets the parent's
     * layout parameters but is added by the list itself.
     */
    @NonNull
    public static CommonMusicListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                     boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CommonMusicListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                     boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CommonMusicListItemBinding>inflateInternal(inflater, R.layout.common_music_list_item, root,
                attachToRoot, component);
    }

    @NonNull
    public static CommonMusicListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CommonMusicListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root and false give a detached row with no parent layout parameters.
        return ViewDataBinding.<CommonMusicListItemBinding>inflateInternal(inflater, R.layout.common_music_list_item,
                null, false, component);
    }

    /**
     * The view must be the root of a common_music_list_item layout.
     */
    public static CommonMusicListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CommonMusicListItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (CommonMusicListItemBinding) bind(component, view, R.layout.common_music_list_item);
    }
}
