/*
 * Lists the selected departments straight from ChooseUtil.ouSelectBeans and keeps no list of its
 * own, so the item count and each bound row come from that shared list. Each row's delete button
 * removes its department from the list and refreshes the adapter. When the list becomes empty, the
 * hosting ChooseOrderActivity is told to hide the department section.
 */
package com.quaralia.baseapp.component.chooseperson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.workplatform.bean.OUBean;

/**
 * 这是选择人员中手动拖拽排序列表中部门的Adapter
 */
public class ChooseOrderOuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be a ChooseOrderActivity, because the delete handler casts it in order to call
     * resetView.
     */
    private Context context;


    public ChooseOrderOuAdapter(Context context) {
        super();
        this.context = context;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.frm_choose_selected_ou_adapter,
                parent, false);
        final OrderHolder holder = new OrderHolder(view);
        // 设置删除的点击事件
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 根据点击的位置删除相关的数据源
                ChooseUtil.getInstance().ouSelectBeans.remove(holder.getLayoutPosition());
                ChooseOrderOuAdapter.this.notifyDataSetChanged();
                // Only when the last department is gone is the activity asked to hide the section;
                // earlier deletes leave it visible.
                if (ChooseUtil.getInstance().ouSelectBeans.size() <= 0) {
                    ((ChooseOrderActivity) context).resetView();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OUBean ouBean = ChooseUtil.getInstance().ouSelectBeans.get(position);
        OrderHolder userViewHolder = (OrderHolder) holder;
        userViewHolder.ouTv.setText(ouBean.ouname);
        userViewHolder.numberTv.setText(ouBean.usercount);
    }

    @Override
    public int getItemCount() {
        return ChooseUtil.getInstance().ouSelectBeans.size();
    }



    private class OrderHolder extends RecyclerView.ViewHolder {
        public TextView ouTv;
        public TextView numberTv;
        public Button deleteBtn;

        private OrderHolder(View itemView) {
            super(itemView);
            ouTv = (TextView) itemView.findViewById(R.id.choose_ou_name_tv);
            numberTv = (TextView) itemView.findViewById(R.id.choose_tv_count);
            deleteBtn = (Button) itemView.findViewById(R.id.choose_ou_delete_btn);
        }
    }
}
