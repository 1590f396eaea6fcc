/*
 * Binds DLDKP2Bean.ItemBean entries to rows that show a pending count and a module name. Items are
 * read through the base adapter's getDatas() rather than a field of their own.
 */
package com.quaralia.dld.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.dld.bean.DLDKP2Bean;
import com.quaralia.dld.frm.recyclerview.CommonAdapter;
import com.quaralia.dld.frm.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 模块列表Adapter
 */
public class DLDModuleListAdapter extends CommonAdapter {
    public DLDModuleListAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
    }
    @Override
    protected void convert(ViewHolder holder, Object object, int position) {
        //获取控件
        TextView tvNum=holder.getView(R.id.tv_num);
        TextView tvName=holder.getView(R.id.tv_name);
        //获取数据
        DLDKP2Bean.ItemBean m= (DLDKP2Bean.ItemBean) getDatas().get(position);
        //设置代办数量
        int num=Integer.valueOf(TextUtils.isEmpty(m.num+"")?"0":m.num+"");
        if(num>99){
            tvNum.setText("99+");
        }else{
            tvNum.setText(num+"");
        }
        //设置代办名称
        tvName.setText(TextUtils.isEmpty(m.name) ?"暂无名称":m.name);
    }
}
