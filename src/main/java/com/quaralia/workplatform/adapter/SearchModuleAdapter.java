/*
 * Lists the modules a search can be run in. Every row shows one module's name and logo next to the
 * same shared keyword. onBindViewHolder builds each row from the ModuleBean at that position. A
 * click hands the adapter, the row view and the position to the registered listener, which then
 * reads the module and the keyword itself.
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
 * 可搜索模块列表：每行是一个模块和当前关键字，点击后在该模块中搜索这个关键字
 */
public class SearchModuleAdapter extends RecyclerView.Adapter<SearchModuleAdapter.SearchModuleHolder> {
    private Context context;
    private List<ModuleBean> dataList;
    private String keyword;
    private RvItemClick.OnRvItemClickListener clickListener;

    public SearchModuleAdapter(Context context, List<ModuleBean> dataList, String keyword) {
        this.context = context;
        this.dataList = dataList;
        this.keyword = keyword;
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Every row displays the keyword, so the whole list is rebound. The module list gets no such
     * call; it is only read by reference and needs its own notify calls when it changes.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public SearchModuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_searchmodule_adapter, parent, false);
        final SearchModuleHolder holder = new SearchModuleHolder(view);
        // The listener is registered once per holder, and getLayoutPosition at click time keeps
        // the position right after recycling. Without a listener, clicks are ignored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(SearchModuleAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchModuleHolder holder, int position) {
        ModuleBean bean = dataList.get(position);
        holder.tvName.setText(bean.modulename);
        holder.tvKeyword.setText(keyword);
        // The logo path goes through CommonInfo.getImageUrl, and the display options are built
        // from the launcher icon resource.
        ImageLoader.getInstance().displayImage(CommonInfo.getInstance().getImageUrl(bean.logo), holder.ivIcon,
                AppUtil.getImageLoaderOptions(R.mipmap.ic_launcher));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class SearchModuleHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvKeyword;

        SearchModuleHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvKeyword = (TextView) view.findViewById(R.id.tv_keyword);
        }
    }
}
