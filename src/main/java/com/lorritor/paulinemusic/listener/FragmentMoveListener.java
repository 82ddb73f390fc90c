/*
 * A host implements these to go forward to a next fragment or back from the current one.
 */
package com.lorritor.paulinemusic.listener;

import android.support.v4.app.Fragment;

public interface FragmentMoveListener {
    void moveFragmentForward(Fragment next);

    void moveFragmentBackward(Fragment current);
}
