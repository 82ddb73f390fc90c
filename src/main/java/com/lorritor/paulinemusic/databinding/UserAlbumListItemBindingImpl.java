/*
 * Fills a purchased album tile's title and composer labels from the bound UserAlbum. The
 * constructor maps the layout's four views into slots, clears their tags and marks everything
 * dirty. setAlbum and invalidateAll set bits in mDirtyFlags under the object lock and ask for a
 * rebind. executeBindings later takes and clears those bits, then rewrites both labels.
 */
package com.lorritor.paulinemusic.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorritor.paulinemusic.BR;
import com.lorritor.paulinemusic.R;

/**
 * Bit 0x1 marks a new album, and 0x2 a full refresh. Both make executeBindings rewrite the title
 * and composer labels.
 */
public class UserAlbumListItemBindingImpl extends UserAlbumListItemBinding  {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 0 to 2 are the root and the two bound labels, found by their tags.
        sViewsWithIds.put(R.id.cover_img, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public UserAlbumListItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots, numbered 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * bindings holds the views mapBindings found, indexed by slot: 0 is the root layout, 1 the
     * title label, 2 the composer label and 3 the cover image.
     */
    private UserAlbumListItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which is why onFieldChange has nothing to
        // watch.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags only served to find the views by slot, so each is cleared once it is mapped.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        // Records this binding on the root view.
        setRootTag(root);
        // Marks everything dirty, so the first pass fills both labels even before an album is set;
        // with no album, both labels get null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned rather than ORed, so a pending 0x1 is replaced; 0x2 alone
                // already triggers the same rewrite.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, 0x1 or 0x2, means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 (album) is accepted; other ids return false.
        if (BR.album == variableId) {
            setAlbum((com.lorritor.paulinemusic.bean.UserAlbum) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAlbum(@Nullable com.lorritor.paulinemusic.bean.UserAlbum Album) {
        this.mAlbum = Album;
        synchronized(this) {
            // The bit is ORed in so that a pending 0x2 from invalidateAll survives; right after
            // construction, for example, the flags become 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Tells property listeners that the @Bindable album changed; the rebind below then updates
        // the views.
        notifyPropertyChanged(BR.album);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared together under the lock, so a setAlbum that arrives
            // during this pass sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String albumComposer = null;
        java.lang.String albumTitle = null;
        // Read once into a local, so both labels come from the same album.
        com.lorritor.paulinemusic.bean.UserAlbum album = mAlbum;

        // Masking with 0x3 covers both bits, so either a new album (0x1) or a full refresh (0x2)
        // reloads the values.
        if ((dirtyFlags & 0x3L) != 0) {



                // Null album: both labels are set to null.
                if (album != null) {
                    // read album.composer
                    albumComposer = album.getComposer();
                    // read album.title
                    albumTitle = album.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The title goes to slot 1 and the composer to slot 2; a null value leaves the label
            // empty.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, albumTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, albumComposer);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): album
        flag 1 (0x2L): null
    flag mapping end*/
}
