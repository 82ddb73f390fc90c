/*
 * Concrete binding for the music detail screen that writes the album's title and composer into two
 * text views. The public constructor walks the view tree once with mapBindings and collects 26
 * views into an array. Views with only an id go to the slots listed in sViewsWithIds; the root and
 * the two bound labels fill slots 0 to 2. The private constructor passes those views to the parent
 * in the parent's parameter order. mDirtyFlags records pending work: setSharedAlbum sets bit 0x1
 * and invalidateAll sets 0x2. Each requested rebind leads the library to call executeBindings,
 * which takes and clears the flags and, if either bit was set, re-reads the album. The flags are
 * read and written under the object's lock.
 */
package com.lorritor.paulinemusic.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorritor.paulinemusic.BR;
import com.lorritor.paulinemusic.R;

public class ActivityMusicDetailBindingImpl extends ActivityMusicDetailBinding  {

    /**
     * Null because this layout has no included layouts that need their own binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array, which is how mapBindings places views that
     * have an id but no binding expression. For example, R.id.playAllSongs goes to slot 25, which
     * the constructor then casts to FloatingActionButton.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appbar, 3);
        sViewsWithIds.put(R.id.collapsing_toolbar, 4);
        sViewsWithIds.put(R.id.transparent_layout, 5);
        sViewsWithIds.put(R.id.bg_img, 6);
        sViewsWithIds.put(R.id.top_layout, 7);
        sViewsWithIds.put(R.id.cover_img, 8);
        sViewsWithIds.put(R.id.genre_lbl, 9);
        sViewsWithIds.put(R.id.language_lbl, 10);
        sViewsWithIds.put(R.id.published_date_lbl, 11);
        sViewsWithIds.put(R.id.songs_lbl, 12);
        sViewsWithIds.put(R.id.back_btn, 13);
        sViewsWithIds.put(R.id.toolbar, 14);
        sViewsWithIds.put(R.id.mainLayout, 15);
        sViewsWithIds.put(R.id.linear, 16);
        sViewsWithIds.put(R.id.text, 17);
        sViewsWithIds.put(R.id.purchase_album_btn, 18);
        sViewsWithIds.put(R.id.progressBar, 19);
        sViewsWithIds.put(R.id.recyclerRelative, 20);
        sViewsWithIds.put(R.id.recycler_view, 21);
        sViewsWithIds.put(R.id.addLayout, 22);
        sViewsWithIds.put(R.id.buy_lbl, 23);
        sViewsWithIds.put(R.id.email_contact_lbl, 24);
        sViewsWithIds.put(R.id.playAllSongs, 25);
    }

    public ActivityMusicDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the array length, so slots run from 0 to 25; it must stay above the largest slot
        // in sViewsWithIds, which is 25.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActivityMusicDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields, matching onFieldChange, which reacts to nothing. Each cast
        // must match the view type in the layout at that slot, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.TextView) bindings[1]
            , (android.support.design.widget.AppBarLayout) bindings[3]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[23]
            , (android.support.design.widget.CollapsingToolbarLayout) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[24]
            , (me.grantland.widget.AutofitTextView) bindings[9]
            , (me.grantland.widget.AutofitTextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.support.design.widget.CoordinatorLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[15]
            , (me.grantland.widget.AutofitTextView) bindings[2]
            , (android.support.design.widget.FloatingActionButton) bindings[25]
            , (android.widget.ProgressBar) bindings[19]
            , (me.grantland.widget.AutofitTextView) bindings[11]
            , (android.widget.Button) bindings[18]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.support.v7.widget.RecyclerView) bindings[21]
            , (me.grantland.widget.AutofitTextView) bindings[12]
            , (android.widget.TextView) bindings[17]
            , (android.support.v7.widget.Toolbar) bindings[14]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[5]
            );
        // These three views were located through binding tags in the layout; once they are held in
        // fields, the tags are cleared.
        this.albumNameLbl.setTag(null);
        this.mainContent.setTag(null);
        this.musicComposerLbl.setTag(null);
        // Stores this binding on the root view so a later lookup by that view returns this same
        // instance.
        setRootTag(root);
        // Ensures the first rebind pass runs even if no album is ever set, which clears both
        // labels to null text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.sharedAlbum == variableId) {
            setSharedAlbum((com.lorritor.paulinemusic.bean.Album) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSharedAlbum(@Nullable com.lorritor.paulinemusic.bean.Album SharedAlbum) {
        this.mSharedAlbum = SharedAlbum;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.sharedAlbum);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String sharedAlbumComposer = null;
        com.lorritor.paulinemusic.bean.Album sharedAlbum = mSharedAlbum;
        java.lang.String sharedAlbumTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null album leaves both strings null, so both labels are cleared rather than
                // keeping old text.
                if (sharedAlbum != null) {
                    // read sharedAlbum.composer
                    sharedAlbumComposer = sharedAlbum.getComposer();
                    // read sharedAlbum.title
                    sharedAlbumTitle = sharedAlbum.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.albumNameLbl, sharedAlbumTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.musicComposerLbl, sharedAlbumComposer);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): sharedAlbum
        flag 1 (0x2L): null
    flag mapping end*/
}
