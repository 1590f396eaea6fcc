/*
 * Scroll listener to add to a RecyclerView. It pauses the shared ImageLoader only while a fling is
 * settling.
 */
package com.quaralia.workplatform.widget;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * RecyclerView快速滑动(fling)时暂停图片加载，拖动或停止时恢复
 */
public class PauseRvScrollListListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // SETTLING is the state after the finger lifts with momentum. Both DRAGGING and IDLE fall
        // through to resume, so images keep loading while the finger is on the list.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }
}
