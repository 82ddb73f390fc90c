/*
 * Adds tap detection on compound drawables to an autocomplete text field. On each finger lift, it
 * checks whether the point lies in the padding strip holding a set drawable and reports that side
 * to the listener. The normal text handling then runs as usual.
 */
package com.lorritor.paulinemusic.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.lorritor.paulinemusic.listener.DrawableClickListener;
import com.lorritor.paulinemusic.listener.DrawableClickListener.DrawablePosition;

/**
 * Tells its DrawableClickListener when a tap ends on one of its compound drawables.
 */
public class CustomAutoCompletedTextView extends AutoCompleteTextView {

    private DrawableClickListener clickListener;

    public CustomAutoCompletedTextView(Context context) {
        super(context);
    }

    public CustomAutoCompletedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompletedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift is checked, so one tap gives at most one callback; without a listener,
        // nothing is tested.
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
            // left, top, right, bottom
            Drawable[] drawables = getCompoundDrawables();
            float x = event.getX();
            float y = event.getY();
            // Compound padding includes the drawable and its gap, so x below the left padding
            // means the lift was over the left drawable's strip. Sides are tested left, right,
            // top, bottom, and only the first match is reported; with 48 px of left padding, for
            // example, a lift at x = 20 gives LEFT.
            if (drawables[0] != null && x < getCompoundPaddingLeft()) {
                clickListener.onClick(DrawablePosition.LEFT);
            } else if (drawables[2] != null && x > getWidth() - getCompoundPaddingRight()) {
                clickListener.onClick(DrawablePosition.RIGHT);
            } else if (drawables[1] != null && y < getCompoundPaddingTop()) {
                clickListener.onClick(DrawablePosition.TOP);
            } else if (drawables[3] != null && y > getHeight() - getCompoundPaddingBottom()) {
                clickListener.onClick(DrawablePosition.BOTTOM);
            }
        }
        // Runs for every event, including taps on drawables, so the field still gets its focus and
        // cursor handling.
        return super.onTouchEvent(event);
    }
}
