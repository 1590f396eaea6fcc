/*
 * Wraps an item view for RecyclerView and keeps findViewById results per id in a SparseArray, so
 * repeated getView calls during binding skip the tree search. The factory methods either wrap a
 * given view or inflate a layout into one.
 */
package com.quaralia.dld.frm.recyclerview.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Item holder that finds child views by id once and keeps them.
 */
public class ViewHolder extends RecyclerView.ViewHolder
{
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View itemView)
    {
        super(itemView);
        convertView = itemView;
    }

    public static ViewHolder createViewHolder(Context context, View itemView)
    {
        return new ViewHolder(itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId)
    {
        // attachToRoot false takes layout params from parent without adding the view; RecyclerView
        // adds it itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId)
    {
        View view = views.get(viewId);
        // A missing id stores null, which the next call treats as a miss and searches again.
        if (view == null)
        {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView()
    {
        return convertView;
    }
}
