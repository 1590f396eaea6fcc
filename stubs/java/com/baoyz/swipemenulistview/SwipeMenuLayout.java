// Stand-in for SwipeMenuListView's row container (SwipeMenuLayout): the adapter's row view with its SwipeMenuView
// beside it, hidden until the row is swiped open.
package com.baoyz.swipemenulistview;

import android.view.View;
import android.widget.LinearLayout;

class SwipeMenuLayout extends LinearLayout {
    private final View contentView;
    private final SwipeMenuView menuView;

    SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        setOrientation(HORIZONTAL);
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        menuView.setVisibility(GONE);
    }

    View getContentView() {
        return contentView;
    }

    SwipeMenuView getMenuView() {
        return menuView;
    }

    boolean hasMenu() {
        return menuView.getChildCount() > 0;
    }

    boolean isOpen() {
        return menuView.getVisibility() == VISIBLE;
    }

    /**
     * Shows the menu at once beside a narrowed row; the library slides the row aside with
     * animation.
     */
    void open() {
        menuView.setVisibility(VISIBLE);
    }

    void close() {
        menuView.setVisibility(GONE);
    }
}
