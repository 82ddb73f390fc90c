/*
 * Data-binding class for a list row with a cover image and two labels. It maps the layout's views
 * into four slots, passes slots 1 to 3 to the superclass constructor, and keeps the root
 * LinearLayout from slot 0. setAlbum only stores the album and sets no dirty bit, so it never
 * schedules a rebind. invalidateAll sets bit 0x1 and requests a rebind, and hasPendingBindings
 * reports true while any bit is set.
 */
package com.lorritor.paulinemusic.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorritor.paulinemusic.BR;
import com.lorritor.paulinemusic.R;

/**
 * The layout binds no expression to the album, so executeBindings only clears the flags; the
 * adapter writes the labels itself.
 */
public class CommonMusicListItemBindingImpl extends CommonMusicListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 is the root, found by its tag.
        sViewsWithIds.put(R.id.cover_img, 1);
        // name_lbl goes to slot 2 and publisher_lbl to slot 3, matching the casts in the
        // constructor.
        sViewsWithIds.put(R.id.name_lbl, 2);
        sViewsWithIds.put(R.id.publisher_lbl, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public CommonMusicListItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the slot count: the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CommonMusicListItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 declares no observable local fields, which matches onFieldChange always returning
        // false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty, so the first frame runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the single refresh bit replaces any earlier bits.
                mDirtyFlags = 0x1L;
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
        // Only id 1 (album) is accepted; other ids return false.
        if (BR.album == variableId) {
            setAlbum((com.lorritor.paulinemusic.bean.Album) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAlbum(@Nullable com.lorritor.paulinemusic.bean.Album Album) {
        // Stores the album without touching mDirtyFlags or calling notifyPropertyChanged, so album
        // observers get no change event.
        this.mAlbum = Album;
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
            // Copied and cleared under the lock, so a rebind request that arrives during the pass
            // is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
