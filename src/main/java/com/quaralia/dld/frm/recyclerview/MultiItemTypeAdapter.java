/*
 * Adapts a list for RecyclerView by handing layout and binding to registered ItemViewDelegates.
 * getItemViewType scans delegates in registration order and returns the index of the first that
 * accepts the item. onCreateViewHolder inflates that delegate's layout and attaches click
 * handlers, and onBindViewHolder uses the holder's type to reach the same delegate for convert.
 * Delegates are only appended, so an index stays bound to one delegate.
 */
package com.quaralia.dld.frm.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.dld.frm.recyclerview.base.ItemViewDelegate;
import com.quaralia.dld.frm.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose item layouts come from ItemViewDelegates; the view type of an item is
 * the index of the first delegate that accepts it.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder>
{
    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas)
    {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> delegate)
    {
        delegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position)
    {
        T item = mDatas.get(position);
        for (int i = 0; i < delegates.size(); i++)
        {
            if (delegates.get(i).isForViewType(item, position))
            {
                return i;
            }
        }
        // An item no delegate accepts has no layout, so it throws instead of falling back to a
        // default.
        throw new IllegalArgumentException("No ItemViewDelegate for position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is the delegate index from getItemViewType, so it selects the same delegate
        // whose layout is inflated.
        final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent,
                delegates.get(viewType).getItemViewLayoutId());
        // Listeners are attached once per holder and read mOnItemClickListener at click time, so a
        // listener set later still applies. The position is also read at click time, because a
        // recycled holder moves between items.
        holder.getConvertView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mOnItemClickListener != null)
                {
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Without a listener this returns false, leaving the long press unconsumed.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    /**
     * The position handed to convert is the holder's position in the RecyclerView's adapter, so
     * behind a HeaderAndFooterWrapper it counts the headers too.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        T item = mDatas.get(position);
        // The delegate comes from the holder's view type instead of a rescan, matching the one
        // chosen when the holder was created.
        delegates.get(holder.getItemViewType()).convert(holder, item, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so RecyclerView asks for no positions and nothing else
        // touches it.
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas()
    {
        // Returns the adapter's own list, so a change to it needs a notify call to reach the
        // RecyclerView.
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
