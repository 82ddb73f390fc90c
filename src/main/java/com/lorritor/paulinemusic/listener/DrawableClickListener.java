package com.lorritor.paulinemusic.listener;

/**
 * Told which compound drawable of a CustomAutoCompletedTextView was tapped.
 */
public interface DrawableClickListener {
    enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

    void onClick(DrawablePosition target);
}
