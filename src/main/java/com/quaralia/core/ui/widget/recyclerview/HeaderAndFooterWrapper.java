package com.quaralia.core.ui.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the items of another adapter followed by footer views (e.g. a "more" row). The wrapper
 * does not pass on the inner adapter's change notices: call notifyDataSetChanged on the wrapper.
 *
 * @param <T> item type of the wrapped adapter
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private RecyclerView.Adapter innerAdapter;
    // Keyed by view type; every footer gets a new type so a recycled holder never shows an old one.
    private SparseArray<View> footViews = new SparseArray<>();
    private int nextFootType = BASE_ITEM_TYPE_FOOTER;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    public void addFootView(View view) {
        footViews.put(nextFootType++, view);
    }

    public int getFootersCount() {
        return footViews.size();
    }

    /**
     * Removes all footer views.
     */
    public void removeFootView() {
        footViews.clear();
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getRealItemCount()) {
            return innerAdapter.getItemViewType(position);
        }
        return footViews.keyAt(position - getRealItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View footView = footViews.get(viewType);
        if (footView != null) {
            return new RecyclerView.ViewHolder(footView) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getRealItemCount()) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return getRealItemCount() + footViews.size();
    }
}
