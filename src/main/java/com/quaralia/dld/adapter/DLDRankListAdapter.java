/*
 * Binds DLDKP1Bean.WangGeBean items to ranking rows, offset by one: adapter position p shows
 * datas[p - 1]. convert must therefore only be called for positions 1 to datas.size(). Besides
 * filling rank, name and count, it picks the row background from the item's place in the list and
 * colours the rank of the first three positions.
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

public class DLDRankListAdapter extends CommonAdapter {
    Context context;
    List datas;
    public DLDRankListAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.context = context;
        this.datas = datas;

    }

    @Override
    protected void convert(ViewHolder holder,Object object , int position) {
        View view =holder.getConvertView();
        //Item布局成员定义
        TextView tv_rank=holder.getView(R.id.tv_rank);
        TextView tv_name=holder.getView(R.id.tv_name);
        TextView tv_num=holder.getView(R.id.tv_num);
        //获取item数据
        DLDKP1Bean.WangGeBean data= (DLDKP1Bean.WangGeBean) datas.get(position-1);
        //设置排名数
        tv_rank.setText(TextUtils.isEmpty(data.ranke+"")?"0":data.ranke+"");
        //设置网格名称
        tv_name.setText(TextUtils.isEmpty(data.wgname)?"暂无":data.wgname);
        //设置代办数量
        tv_num.setText(TextUtils.isEmpty(data.bjs+"")?"0":data.bjs+"");
        //列表item多布局设置
        if(datas.size()==1){
            view.setBackground(context.getResources().getDrawable(R.drawable.recy_bg));
        }else if(datas.size()>1){
            if(position==1){
                view.setBackground(context.getResources().getDrawable(R.drawable.recy_bg_sec));
            }else if(position==datas.size()){
                view.setBackground(context.getResources().getDrawable(R.drawable.recy_bg_final));
            }
        }
        // 排名颜色文字动态设置
        if(position==1){
            tv_rank.setTextColor(context.getResources().getColor(R.color.txt_first));
        }else if(position==2){
            tv_rank.setTextColor(context.getResources().getColor(R.color.txt_second));
        }else if(position==3){
            tv_rank.setTextColor(context.getResources().getColor(R.color.txt_third));
        }


    }
}
