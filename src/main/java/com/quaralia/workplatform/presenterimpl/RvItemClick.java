/*
 * Holds the two RecyclerView callback types shared by the list presenters.
 */
package com.quaralia.workplatform.presenterimpl;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 抽取出RecyclerView Item的点击回调
 */
public class RvItemClick
{
    public interface OnRvItemClickListener
    {
        /**
         * Receives the adapter, the clicked item view and the item's position.
         */
        void onItemClick(RecyclerView.Adapter adapter, View view, int index);
    }
    public interface OnRvItemLongClickListener
    {
        void onItemLongClick(RecyclerView.Adapter adapter, View view, int index);
    }
}
