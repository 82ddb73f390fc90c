package com.lorritor.paulinemusic.slidinguppanelhelper;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the sliding panel library's layout; PanelState and the rest come from it.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
