/*
 * Holds typed references to the views of the music detail screen, plus the album bound into them,
 * and offers static ways to build an instance. The inflate overloads inflate the
 * activity_music_detail layout; the bind overloads attach to a view tree that already exists. Each
 * overload without a component argument passes DataBindingUtil's default component to the overload
 * that takes one. The view fields are final and set once by the constructor. The album field is
 * written through setSharedAlbum, which is abstract here, so a subclass decides how a new album
 * leads to refreshed text. A caller gets an instance from inflate or bind and then sets the album.
 */
package com.lorritor.paulinemusic.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.Album;

import me.grantland.widget.AutofitTextView;

/**
 * Abstract so that the concrete binding supplies setSharedAlbum and the work of copying album
 * values into the views.
 */
public abstract class ActivityMusicDetailBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout addLayout;
    @NonNull
    public final TextView albumNameLbl;
    @NonNull
    public final AppBarLayout appbar;
    @NonNull
    public final ImageButton backBtn;
    @NonNull
    public final ImageView bgImg;
    @NonNull
    public final TextView buyLbl;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final ImageView coverImg;
    @NonNull
    public final TextView emailContactLbl;
    @NonNull
    public final AutofitTextView genreLbl;
    @NonNull
    public final AutofitTextView languageLbl;
    @NonNull
    public final RelativeLayout linear;
    @NonNull
    public final CoordinatorLayout mainContent;
    @NonNull
    public final RelativeLayout mainLayout;
    @NonNull
    public final AutofitTextView musicComposerLbl;
    @NonNull
    public final FloatingActionButton playAllSongs;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final AutofitTextView publishedDateLbl;
    @NonNull
    public final Button purchaseAlbumBtn;
    @NonNull
    public final RelativeLayout recyclerRelative;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final AutofitTextView songsLbl;
    @NonNull
    public final TextView text;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final RelativeLayout topLayout;
    @NonNull
    public final RelativeLayout transparentLayout;
    @Bindable
    protected Album mSharedAlbum;

    /**
     * _localFieldCount is how many observable fields the binding watches; the subclass passes 0.
     * The views arrive already found in the layout and are stored as given, so the parameter order
     * must match the argument order in the subclass constructor exactly, or views land in the
     * wrong fields.
     */
    protected ActivityMusicDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         RelativeLayout addLayout, TextView albumNameLbl, AppBarLayout appbar,
                                         ImageButton backBtn, ImageView bgImg, TextView buyLbl,
                                         CollapsingToolbarLayout collapsingToolbar, ImageView coverImg, TextView emailContactLbl,
                                         AutofitTextView genreLbl, AutofitTextView languageLbl, RelativeLayout linear,
                                         CoordinatorLayout mainContent, RelativeLayout mainLayout, AutofitTextView musicComposerLbl,
                                         FloatingActionButton playAllSongs, ProgressBar progressBar,
                                         AutofitTextView publishedDateLbl, Button purchaseAlbumBtn, RelativeLayout recyclerRelative,
                                         RecyclerView recyclerView, AutofitTextView songsLbl, TextView text, Toolbar toolbar,
                                         RelativeLayout topLayout, RelativeLayout transparentLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addLayout = addLayout;
        this.albumNameLbl = albumNameLbl;
        this.appbar = appbar;
        this.backBtn = backBtn;
        this.bgImg = bgImg;
        this.buyLbl = buyLbl;
        this.collapsingToolbar = collapsingToolbar;
        this.coverImg = coverImg;
        this.emailContactLbl = emailContactLbl;
        this.genreLbl = genreLbl;
        this.languageLbl = languageLbl;
        this.linear = linear;
        this.mainContent = mainContent;
        this.mainLayout = mainLayout;
        this.musicComposerLbl = musicComposerLbl;
        this.playAllSongs = playAllSongs;
        this.progressBar = progressBar;
        this.publishedDateLbl = publishedDateLbl;
        this.purchaseAlbumBtn = purchaseAlbumBtn;
        this.recyclerRelative = recyclerRelative;
        this.recyclerView = recyclerView;
        this.songsLbl = songsLbl;
        this.text = text;
        this.toolbar = toolbar;
        this.topLayout = topLayout;
        this.transparentLayout = transparentLayout;
    }

    /**
     * Returns whatever setSharedAlbum last stored, or null if it was never called.
     */
    @Nullable
    public Album getSharedAlbum() {
        return mSharedAlbum;
    }

    /**
     * Implementations store the album and schedule a rebind rather than touching the views
     * directly.
     */
    public abstract void setSharedAlbum(@Nullable Album SharedAlbum);

    /**
     * With attachToRoot true the inflated tree is added to root. With false, root only supplies
     * layout parameters and the caller adds the view later, for example as a RecyclerView or
     * fragment would.
     */
    @NonNull
    public static ActivityMusicDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                     boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMusicDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                     boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding registered for that layout
        // id. The type argument lets the result come back as this class without a cast at the call
        // site.
        return ViewDataBinding.<ActivityMusicDetailBinding>inflateInternal(inflater, R.layout.activity_music_detail, root,
                attachToRoot, component);
    }

    /**
     * For screens that set the root directly, such as an activity's content view, where no parent
     * is known yet.
     */
    @NonNull
    public static ActivityMusicDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMusicDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null root and false mean the view is not attached and gets no layout parameters from a
        // parent.
        return ViewDataBinding.<ActivityMusicDetailBinding>inflateInternal(inflater, R.layout.activity_music_detail,
                null, false, component);
    }

    /**
     * The view must be the root of an inflated activity_music_detail layout, because the lookup
     * goes by that layout id.
     */
    public static ActivityMusicDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMusicDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only because the library maps activity_music_detail to this binding type.
        // Passing the root of some other layout would not yield an instance of this class.
        return (ActivityMusicDetailBinding) bind(component, view, R.layout.activity_music_detail);
    }
}
