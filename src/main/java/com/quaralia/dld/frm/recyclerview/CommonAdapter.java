/*
 * Specializes the multi-type adapter to one layout by registering, in the constructor, a delegate
 * that accepts every item, so every item gets view type 0 and layoutId. Binding forwards to the
 * subclass's convert. A delegate added later never wins, because this first one already accepts
 * all.
 */
package com.quaralia.dld.frm.recyclerview;

import android.content.Context;

import com.quaralia.dld.frm.recyclerview.base.ItemViewDelegate;
import com.quaralia.dld.frm.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Adapter with a single item layout; subclasses fill each item in convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T>
{
    public CommonAdapter(Context context, final int layoutId, List<T> datas)
    {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>()
        {
            @Override
            public int getItemViewLayoutId()
            {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position)
            {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position)
            {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
