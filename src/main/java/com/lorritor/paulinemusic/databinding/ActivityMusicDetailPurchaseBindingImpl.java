/*
 * Concrete binding for the purchase detail screen that copies a UserAlbum's title and composer
 * into two labels. mapBindings fills a 19-slot array once. Id-only views go to the slots in
 * sViewsWithIds, while the root and the two bound labels take slots 0 to 2. The root is kept here
 * as mboundView0 because the parent class has no field for it. setSharedAlbum raises flag 0x1 and
 * invalidateAll sets 0x2, and both request a rebind. executeBindings clears the flags and rewrites
 * the labels whenever either bit was set. The flags are always touched under the object's lock.
 */
package com.lorritor.paulinemusic.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorritor.paulinemusic.BR;
import com.lorritor.paulinemusic.R;

public class ActivityMusicDetailPurchaseBindingImpl extends ActivityMusicDetailPurchaseBinding  {

    /**
     * No included layouts with their own bindings exist in this layout, so there is nothing to
     * map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View id to array slot, used by mapBindings for views without binding expressions. For
     * example, R.id.email_contact_lbl goes to slot 18, the highest, which the constructor casts to
     * TextView.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.frame, 3);
        sViewsWithIds.put(R.id.transparent_layout, 4);
        sViewsWithIds.put(R.id.bg_img, 5);
        sViewsWithIds.put(R.id.top_layout, 6);
        sViewsWithIds.put(R.id.cover_img, 7);
        sViewsWithIds.put(R.id.genre_lbl, 8);
        sViewsWithIds.put(R.id.language_lbl, 9);
        sViewsWithIds.put(R.id.published_date_lbl, 10);
        sViewsWithIds.put(R.id.songs_lbl, 11);
        sViewsWithIds.put(R.id.purchase_album_btn, 12);
        sViewsWithIds.put(R.id.back_btn, 13);
        sViewsWithIds.put(R.id.mainLayout, 14);
        sViewsWithIds.put(R.id.recyclerRelative, 15);
        sViewsWithIds.put(R.id.recycler_view, 16);
        sViewsWithIds.put(R.id.buy_lbl, 17);
        sViewsWithIds.put(R.id.email_contact_lbl, 18);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityMusicDetailPurchaseBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots (0 to 18) cover the largest index in sViewsWithIds, 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityMusicDetailPurchaseBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the type the parent constructor expects; a mismatch with the layout
        // throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[18]
            , (android.widget.FrameLayout) bindings[3]
            , (me.grantland.widget.AutofitTextView) bindings[8]
            , (me.grantland.widget.AutofitTextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[14]
            , (me.grantland.widget.AutofitTextView) bindings[2]
            , (me.grantland.widget.AutofitTextView) bindings[10]
            , (android.widget.Button) bindings[12]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.support.v7.widget.RecyclerView) bindings[16]
            , (me.grantland.widget.AutofitTextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            );
        // The root and the two bound labels were found through their binding tags; those tags are
        // cleared once the views are captured in fields.
        this.albumNameLbl.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.musicComposerLbl.setTag(null);
        // Links this binding to the root view so looking the view up later returns this instance.
        setRootTag(root);
        // Forces a first pass so the labels are set, to null text, even if no album is supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with 0x2. A pending 0x1 is covered anyway, since
                // executeBindings acts on either bit of 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while any dirty bit remains set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the sharedAlbum id is accepted; for any other id it returns false. The value must
        // be a UserAlbum, or the cast throws.
        if (BR.sharedAlbum == variableId) {
            setSharedAlbum((com.lorritor.paulinemusic.bean.UserAlbum) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSharedAlbum(@Nullable com.lorritor.paulinemusic.bean.UserAlbum SharedAlbum) {
        // Stores the value before raising the flag and asking for a rebind, so the scheduled pass
        // reads this album. The views are updated later, not in this call.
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
        com.lorritor.paulinemusic.bean.UserAlbum sharedAlbum = mSharedAlbum;
        java.lang.String sharedAlbumTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null album both strings stay null and both labels end up empty.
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
