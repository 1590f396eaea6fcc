/*
 * Puts header views before an inner adapter's items. Positions below the header count are headers,
 * and later ones map to the inner position minus that count. Header view types are keys counted up
 * from a base, and onCreateViewHolder tells them from inner types by looking the type up in the
 * header map. An observer on the inner adapter shifts its change notifications by the header
 * count.
 */
package com.quaralia.dld.frm.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.dld.frm.recyclerview.base.ViewHolder;

/**
 * Shows header views above the items of an inner adapter. Changes notified on the inner adapter
 * are passed on, so callers may keep notifying the inner one.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Header types run 100000, 100001 and so on; an inner type equal to one of these keys would be
     * taken for a header.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    private final SparseArray<View> mHeaderViews = new SparseArray<>();
    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter)
    {
        mInnerAdapter = adapter;
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount)
            {
                // Example: with 2 headers, inner items changed at 0 to 3 are outer positions 2 to
                // 5.
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount)
            {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount)
            {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
            {
                // Moves are not offset and forwarded; the whole list is refreshed instead.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view)
    {
        // Keys grow with the count and headers are never removed, so keys stay unique and ascend
        // in insertion order, which keyAt(position) relies on.
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    private int getHeadersCount()
    {
        return mHeaderViews.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position < getHeadersCount())
        {
            return mHeaderViews.keyAt(position);
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View header = mHeaderViews.get(viewType);
        if (header != null)
        {
            // The stored header view itself becomes the holder's item view, without inflation.
            return ViewHolder.createViewHolder(parent.getContext(), header);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (position < getHeadersCount())
        {
            // Header views arrive already built, so there is nothing to bind.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount()
    {
        return getHeadersCount() + mInnerAdapter.getItemCount();
    }
}
