/*
 * Gives typed access to the views of the purchase variant of the music detail screen and holds the
 * UserAlbum shown there. Instances come from the static inflate overloads, which inflate
 * activity_music_detail_purchase, or from the bind overloads, which wrap a view tree already
 * inflated from that layout. The overloads without a component forward DataBindingUtil's default
 * component to the ones that take one. The views are fixed at construction; the album changes only
 * through setSharedAlbum, which a subclass implements to schedule a refresh of the bound labels.
 */
package com.lorritor.paulinemusic.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.UserAlbum;

import me.grantland.widget.AutofitTextView;

/**
 * setSharedAlbum is left abstract, so the concrete binding controls how a new UserAlbum reaches
 * the text views.
 */
public abstract class ActivityMusicDetailPurchaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView albumNameLbl;
    @NonNull
    public final ImageButton backBtn;
    @NonNull
    public final ImageView bgImg;
    @NonNull
    public final TextView buyLbl;
    @NonNull
    public final ImageView coverImg;
    @NonNull
    public final TextView emailContactLbl;
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final AutofitTextView genreLbl;
    @NonNull
    public final AutofitTextView languageLbl;
    @NonNull
    public final RelativeLayout mainLayout;
    @NonNull
    public final AutofitTextView musicComposerLbl;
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
    public final RelativeLayout topLayout;
    @NonNull
    public final RelativeLayout transparentLayout;
    /**
     * Holds a UserAlbum rather than an Album, so this variable's type differs from the plain
     * detail binding even though both use the BR.sharedAlbum id.
     */
    @Bindable
    protected UserAlbum mSharedAlbum;

    /**
     * The subclass passes the views in exactly this parameter order; reordering one side without
     * the other would assign views to the wrong fields. The local field count is 0 because nothing
     * observable is watched.
     */
    protected ActivityMusicDetailPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView albumNameLbl, ImageButton backBtn, ImageView bgImg, TextView buyLbl, ImageView coverImg,
        TextView emailContactLbl, FrameLayout frame, AutofitTextView genreLbl, AutofitTextView languageLbl,
        RelativeLayout mainLayout, AutofitTextView musicComposerLbl, AutofitTextView publishedDateLbl,
        Button purchaseAlbumBtn, RelativeLayout recyclerRelative, RecyclerView recyclerView, AutofitTextView songsLbl,
        RelativeLayout topLayout, RelativeLayout transparentLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.albumNameLbl = albumNameLbl;
        this.backBtn = backBtn;
        this.bgImg = bgImg;
        this.buyLbl = buyLbl;
        this.coverImg = coverImg;
        this.emailContactLbl = emailContactLbl;
        this.frame = frame;
        this.genreLbl = genreLbl;
        this.languageLbl = languageLbl;
        this.mainLayout = mainLayout;
        this.musicComposerLbl = musicComposerLbl;
        this.publishedDateLbl = publishedDateLbl;
        this.purchaseAlbumBtn = purchaseAlbumBtn;
        this.recyclerRelative = recyclerRelative;
        this.recyclerView = recyclerView;
        this.songsLbl = songsLbl;
        this.topLayout = topLayout;
        this.transparentLayout = transparentLayout;
    }

    /**
     * Returns the most recently set UserAlbum, or null before any set.
     */
    @Nullable
    public UserAlbum getSharedAlbum() {
        return mSharedAlbum;
    }

    public abstract void setSharedAlbum(@Nullable UserAlbum SharedAlbum);

    /**
     * attachToRoot decides whether the new tree is added to root; with false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static ActivityMusicDetailPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMusicDetailPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        // Inflates activity_music_detail_purchase; the type argument returns the binding
        // registered for that layout as this class.
        return ViewDataBinding.<ActivityMusicDetailPurchaseBinding>inflateInternal(inflater,
                R.layout.activity_music_detail_purchase, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityMusicDetailPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passing a null root and false leaves the inflated view detached, with no layout parameters
     * from a parent.
     */
    @NonNull
    @Deprecated
    public static ActivityMusicDetailPurchaseBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ActivityMusicDetailPurchaseBinding>inflateInternal(inflater,
                R.layout.activity_music_detail_purchase, null, false, component);
    }

    /**
     * Expects the root view of an activity_music_detail_purchase layout; lookup is by that layout
     * id.
     */
    public static ActivityMusicDetailPurchaseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMusicDetailPurchaseBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on the layout id resolving to this binding type.
        return (ActivityMusicDetailPurchaseBinding)bind(component, view, R.layout.activity_music_detail_purchase);
    }
}
