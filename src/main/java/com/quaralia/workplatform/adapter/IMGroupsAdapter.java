/*
 * Shows IM groups in a RecyclerView as one text row per element of an untyped list. Taps are
 * reported to an optional listener with the row's layout position. The list belongs to the caller
 * and is read on each bind, so changes appear after a notify call.
 */
package com.quaralia.workplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.workplatform.presenterimpl.RvItemClick;

import java.util.List;

/**
 * IM群组/讨论组列表。元素类型由IM插件决定，显示其文字形式。
 */
public class IMGroupsAdapter extends RecyclerView.Adapter<IMGroupsAdapter.GroupHolder> {
    private Context context;
    /**
     * A raw List: elements can be of any type, and only their String.valueOf form is displayed.
     */
    private List dataList;
    private RvItemClick.OnRvItemClickListener clickListener;

    public IMGroupsAdapter(Context context, List dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_imgroups_adapter, parent, false);
        final GroupHolder holder = new GroupHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The layout position is read at click time, so a recycled holder reports the
                    // row it currently shows.
                    clickListener.onItemClick(IMGroupsAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        // String.valueOf turns a null element into the text "null" instead of throwing.
        holder.tvName.setText(String.valueOf(dataList.get(position)));
    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list directly.
        return dataList.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        GroupHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
