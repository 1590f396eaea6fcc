/*
 * Binds DLDKP1Bean.WangGeBean items to rows of a grid ranking list, writing rank, grid name and
 * count into three TextViews and colouring the rank with txt_my. Items are read from the list
 * given to the constructor, indexed directly by adapter position, and the row background is chosen
 * from the item's place in that list.
 */
package com.quaralia.dld.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.dld.bean.DLDKP1Bean;
import com.quaralia.dld.frm.recyclerview.CommonAdapter;
import com.quaralia.dld.frm.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * recyclerView headerView 网格列表Adapter
 */
public class DLDHeaderListAdapter extends CommonAdapter {

    Context context;
    List datas;
    int mySize;

    public DLDHeaderListAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.context = context;
        this.datas = datas;
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position) {
        View view = holder.getConvertView();
        //Item头部布局成员定义

        TextView tv_rank = holder.getView(R.id.tv_rank);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_num = holder.getView(R.id.tv_num);
        // The list must hold WangGeBean objects, or this cast throws ClassCastException.
        DLDKP1Bean.WangGeBean data = (DLDKP1Bean.WangGeBean) datas.get(position);
        //Item head position 0数据初始化
        tv_rank.setText(TextUtils.isEmpty(data.ranke + "") ? "0" : data.ranke + "");
        // A null or empty grid name is shown as the placeholder text instead.
        tv_name.setText(TextUtils.isEmpty(data.wgname) ? "暂无" : data.wgname);
        tv_num.setText(TextUtils.isEmpty(data.bjs + "") ? "0" : data.bjs + "");
        // Unlike DLDRankListAdapter, every rank here gets the same colour whatever its position.
        tv_rank.setTextColor(context.getResources().getColor(R.color.txt_my));
        // A single item gets the standalone background. With more items, index 0 gets recy_bg_sec
        // and the last index gets recy_bg_final. Other items keep the view's existing
        // background.
        if (datas.size() == 1) {
            view.setBackground(context.getResources().getDrawable(R.drawable.recy_bg));
        } else if (datas.size() > 1) {
            if (position == 0) {
                view.setBackground(context.getResources().getDrawable(R.drawable.recy_bg_sec));
            } else if (position == datas.size() - 1) {
                view.setBackground(context.getResources().getDrawable(R.drawable.recy_bg_final));
            }
        }
    }

}
