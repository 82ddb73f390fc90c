package com.lorritor.paulinemusic.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.lorritor.paulinemusic.bean.UserAlbum;

/**
 * Binding for user_album_list_item: a purchased album's tile. The adapter loads the cover into
 * coverImg; the title and composer labels are bound to mAlbum.
 */
public abstract class UserAlbumListItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView coverImg;
    @Bindable
    protected UserAlbum mAlbum;

    protected UserAlbumListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       ImageView coverImg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImg = coverImg;
    }

    /**
     * Abstract so the subclass can flag the change and schedule a rebind.
     */
    public abstract void setAlbum(@Nullable UserAlbum Album);
}
