/*
 * Backs a horizontal breadcrumb of departments in which each position shows one OUBean name. The
 * row at the final position is styled as the current department, in black and without an arrow,
 * and earlier rows are blue with an arrow. Clicks pass the adapter, the view and the position to
 * the listener given to setItemclickListener, if one is set.
 */
package com.quaralia.workplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.presenterimpl.RvItemClick;

import java.util.List;

/**
 * 部门层级导航（横向）：最后一项是当前部门，前面的可点击返回上级
 */
public class OrgDeptAdapter extends RecyclerView.Adapter<OrgDeptAdapter.DeptHolder> {
    private Context context;
    private List<OUBean> dataList;
    private RvItemClick.OnRvItemClickListener clickListener;

    public OrgDeptAdapter(Context context, List<OUBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public DeptHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_org_parentou_adapter, parent, false);
        final DeptHolder holder = new DeptHolder(view);
        // The position is looked up when the row is clicked, not when the holder is made, because
        // holders are reused for other positions.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(OrgDeptAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(DeptHolder holder, int position) {
        holder.tvName.setText(dataList.get(position).ouname);
        // For 3 items, positions 0 and 1 get blue text and a visible arrow, and position 2 gets
        // black text and no arrow. The check uses the item count at bind time, so after items are
        // appended the former last row keeps its black style until it is rebound.
        boolean isLast = position == getItemCount() - 1;
        holder.tvName.setTextColor(context.getResources().getColor(isLast ? R.color.text_black : R.color.text_blue));
        holder.ivArrow.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class DeptHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivArrow;

        DeptHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        }
    }
}
