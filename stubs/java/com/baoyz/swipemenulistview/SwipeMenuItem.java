// Stand-in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuItem: title, icon, background and width of one menu entry.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private String title;
    private Drawable icon;
    private Drawable background;
    private int width;

    /**
     * The context is dropped here; the library's item keeps it to load resources given by id.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * Width in pixels; 0 wraps the content.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
