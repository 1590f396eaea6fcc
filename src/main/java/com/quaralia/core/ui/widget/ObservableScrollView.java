/*
 * Extends the platform scroll view so that each over-scroll callback is forwarded, together with
 * the view itself and the clamp flags, to one optional listener.
 */
package com.quaralia.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position (including over-scroll) to a listener.
 */
public class ObservableScrollView extends ScrollView {
    private OverScrolledListener overScrolledListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops the reports.
     */
    public void setOverScrolledListener(OverScrolledListener overScrolledListener) {
        this.overScrolledListener = overScrolledListener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // The base call runs first, so the view has applied the new scroll position before the
        // listener sees it.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrolledListener != null) {
            overScrolledListener.onOverScrolled(this, scrollX, scrollY, clampedX, clampedY);
        }
    }

    public interface OverScrolledListener {
        void onOverScrolled(ObservableScrollView scrollView, int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }
}
