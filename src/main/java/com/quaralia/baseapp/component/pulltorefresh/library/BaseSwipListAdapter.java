/*
 * Abstract list adapter with swipe-menu hooks: by default every row may swipe, and menu updates do
 * nothing.
 */
package com.quaralia.baseapp.component.pulltorefresh.library;

import android.widget.BaseAdapter;

import com.baoyz.swipemenulistview.SwipeMenuView;

/**
 * 带侧滑的列表Adapter
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }

    public void onUpdateSwipeMenu(int position, SwipeMenuView menuView) {
    }

}
