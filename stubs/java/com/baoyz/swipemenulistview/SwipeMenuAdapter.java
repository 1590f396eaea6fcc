// Stand-in for SwipeMenuListView's wrapping adapter (SwipeMenuAdapter): wraps each row of the code's adapter in a
// SwipeMenuLayout whose menu the list's SwipeMenuCreator fills.
package com.baoyz.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's adapter. The wrapped adapter's row view is placed in a SwipeMenuLayout, whose
 * menu the list's creator fills. A new layout is built only when the wrapped adapter returns a
 * view other than the recycled one. All other calls go straight to the wrapped adapter.
 */
class SwipeMenuAdapter implements WrapperListAdapter {
    private final ListAdapter adapter;
    private final SwipeMenuListView listView;

    SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        View content = adapter.getView(position, row == null ? null : row.getContentView(), parent);
        if (row == null || row.getContentView() != content) {
            SwipeMenu menu = new SwipeMenu(listView.getContext());
            menu.setViewType(adapter.getItemViewType(position));
            if (listView.getMenuCreator() != null) {
                listView.getMenuCreator().create(menu);
            }
            row = new SwipeMenuLayout(content, new SwipeMenuView(menu, listView));
        }
        row.close();
        row.getMenuView().setPosition(position);
        return row;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
