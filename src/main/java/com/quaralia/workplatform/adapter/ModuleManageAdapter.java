/*
 * One adapter instance serves one list, and its fixed isFav flag sets the action symbol and the
 * view tag for every row. Taps pass the tagged row view and the layout position to the listener. A
 * single listener shared by the favourites and the other-modules adapters can therefore read the
 * tag to tell the two lists apart. Icons come from each module's logo, resolved through
 * CommonInfo.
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
 * 模块管理网格：收藏模块显示"-"，其他模块显示"+"。
 * 点击时传出的View带Boolean标签isFav，调用方据此判断点的是哪个列表。
 */
public class ModuleManageAdapter extends RecyclerView.Adapter<ModuleManageAdapter.ManageHolder> {
    private Context context;
    private List<ModuleBean> dataList;
    /**
     * Fixed at construction with no setter, so a list changes role only by creating a new adapter.
     */
    private boolean isFav;
    private RvItemClick.OnRvItemClickListener clickListener;

    public ModuleManageAdapter(Context context, List<ModuleBean> dataList, boolean isFav) {
        this.context = context;
        this.dataList = dataList;
        this.isFav = isFav;
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ManageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_modulemanage_adapter, parent, false);
        final ManageHolder holder = new ManageHolder(view);
        // The tag is set once when the view is created; because isFav never changes, recycled
        // views keep the correct tag.
        view.setTag(isFav);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(ModuleManageAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ManageHolder holder, int position) {
        ModuleBean bean = dataList.get(position);
        holder.tvName.setText(bean.modulename);
        // Every row in one adapter shows the same symbol, because it depends only on isFav.
        holder.tvAction.setText(isFav ? "-" : "+");
        ImageLoader.getInstance().displayImage(CommonInfo.getInstance().getImageUrl(bean.logo), holder.ivIcon,
                AppUtil.getImageLoaderOptions(R.mipmap.ic_launcher));
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list, so moving a module between the two lists means
        // changing both lists and notifying both adapters.
        return dataList.size();
    }

    static class ManageHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvAction;

        ManageHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvAction = (TextView) view.findViewById(R.id.tv_action);
        }
    }
}
