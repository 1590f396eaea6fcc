/*
 * Shows ArcGIS IdentifyResult items as rows with a name and an address. The name comes from the
 * "Name" attribute and the address from "Name_1".
 */
package com.quaralia.dld.adapter;

import android.content.Context;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.dld.frm.recyclerview.CommonAdapter;
import com.quaralia.dld.frm.recyclerview.base.ViewHolder;
import com.esri.core.tasks.identify.IdentifyResult;

import java.util.List;

/**
 * 地图地址列表
 */
public class DLDMapListAdapter extends CommonAdapter {
    Context context;
    List datas;
    public DLDMapListAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.context = context;
        this.datas = datas;
    }
    @Override
    protected void convert(ViewHolder holder, Object object, int position) {

       TextView tvName=holder.getView(R.id.tv_name);
       TextView tvAddress=holder.getView(R.id.tv_address);

        // The list passed to the constructor is indexed by adapter position and must hold
        // IdentifyResult objects.
        IdentifyResult result= (IdentifyResult) datas.get(position);
        // When an attribute is absent, the matching TextView is not touched and keeps whatever
        // text it already had.
        if(result.getAttributes().containsKey("Name")){
            String name=result.getAttributes().get("Name").toString();
            tvName.setText(name);
        }
        if(result.getAttributes().containsKey("Name_1")){
            String namedress=result.getAttributes().get("Name_1").toString();
            tvAddress.setText(namedress);

        }
    }
}
