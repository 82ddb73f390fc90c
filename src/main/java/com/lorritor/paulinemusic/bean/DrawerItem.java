/*
 * Set once in the constructor with no setters, so a row's label and icon stay fixed after it is
 * created.
 */
package com.lorritor.paulinemusic.bean;

import android.graphics.drawable.Drawable;

/**
 * One drawer row: its title and icon.
 */
public class DrawerItem {
    private String title;
    private Drawable icon;

    public DrawerItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
