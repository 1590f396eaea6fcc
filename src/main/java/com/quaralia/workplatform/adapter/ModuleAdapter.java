/*
 * Shows work-platform modules as a RecyclerView grid with an icon, a name and a pending-count
 * badge. Taps go to an optional listener with the layout position. Each logo path is turned into a
 * URL by CommonInfo and loaded with Universal Image Loader, passing the launcher icon to the load
 * options. The module list belongs to the caller and is read on each bind.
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
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.workplatform.bean.ModuleBean;
import com.quaralia.workplatform.presenterimpl.RvItemClick;
import com.quaralia.workplatform.util.CommonInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 工作平台模块网格：图标、名称和待办数
 */
public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ModuleHolder> {
    private Context context;
    private List<ModuleBean> dataList;
    private RvItemClick.OnRvItemClickListener clickListener;

    public ModuleAdapter(Context context, List<ModuleBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ModuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_module_adapter, parent, false);
        final ModuleHolder holder = new ModuleHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The layout position is read at click time, so a recycled holder reports the
                    // row it currently shows.
                    clickListener.onItemClick(ModuleAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ModuleHolder holder, int position) {
        ModuleBean bean = dataList.get(position);
        holder.tvName.setText(bean.modulename);
        // A count of zero or less hides the badge. Above 99 it shows "99+", so 120 displays as
        // "99+".
        if (bean.tips > 0) {
            holder.tvTips.setText(bean.tips > 99 ? "99+" : bean.tips + "");
            holder.tvTips.setVisibility(View.VISIBLE);
        } else {
            holder.tvTips.setVisibility(View.GONE);
        }
        // The logo is always resolved through CommonInfo, with no second image source to fall back
        // on.
        ImageLoader.getInstance().displayImage(CommonInfo.getInstance().getImageUrl(bean.logo), holder.ivIcon,
                AppUtil.getImageLoaderOptions(R.mipmap.ic_launcher));
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list directly.
        return dataList.size();
    }

    static class ModuleHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvTips;

        ModuleHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTips = (TextView) view.findViewById(R.id.tv_tips);
        }
    }
}
