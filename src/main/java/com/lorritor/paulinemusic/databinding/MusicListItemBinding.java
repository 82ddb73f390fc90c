package com.lorritor.paulinemusic.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.lorritor.paulinemusic.bean.Album;

/**
 * Binding for music_list_item: an album tile. The adapter loads the cover into coverImg; the title
 * and composer labels are bound to mAlbum.
 */
public abstract class MusicListItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView coverImg;
    @Bindable
    protected Album mAlbum;

    protected MusicListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   ImageView coverImg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImg = coverImg;
    }

    /**
     * Abstract so the subclass can flag the change and schedule a rebind.
     */
    public abstract void setAlbum(@Nullable Album Album);
}
