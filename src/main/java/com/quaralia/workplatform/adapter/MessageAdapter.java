/*
 * Row clicks and long presses are forwarded with the layout position to optional listeners, and a
 * long press is consumed only when a long-click listener is set. Bind sets the badge visibility
 * and the row background every time because holders are recycled. The icon comes from the module
 * logo, resolved through CommonInfo, when the bean has one, and otherwise from the push info.
 */
package com.quaralia.workplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.workplatform.bean.MessageBean;
import com.quaralia.workplatform.presenterimpl.RvItemClick;
import com.quaralia.workplatform.util.CommonInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息列表适配器：每类消息一行，显示图标、类型名、最新一条标题、时间和未读数，置顶的行底色不同。
 * 使用调用方的列表，调用方改动列表后notifyDataSetChanged即可。
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {
    private Context context;
    private List<MessageBean> dataList;
    private RvItemClick.OnRvItemClickListener clickListener;
    private RvItemClick.OnRvItemLongClickListener longClickListener;

    public MessageAdapter(Context context, List<MessageBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItemLongclickListener(RvItemClick.OnRvItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_message_adapter, parent, false);
        final MessageHolder holder = new MessageHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(MessageAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    // Returning true here stops the long press from also counting as a click.
                    longClickListener.onItemLongClick(MessageAdapter.this, v, holder.getLayoutPosition());
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        MessageBean bean = dataList.get(position);
        holder.tvName.setText(bean.typename);
        // A bean without push info shows an empty title instead of failing.
        holder.tvTitle.setText(bean.pushinfo == null ? "" : bean.pushinfo.title);
        holder.tvTime.setText(bean.sendtime);
        if (bean.tips > 0) {
            // For example, tips of 150 shows "99+" and tips of 5 shows "5".
            holder.tvTips.setText(bean.tips > 99 ? "99+" : bean.tips + "");
            holder.tvTips.setVisibility(View.VISIBLE);
        } else {
            holder.tvTips.setVisibility(View.GONE);
        }
        // Only istop equal to 1 counts as pinned; any other value gets a white background.
        holder.itemView.setBackgroundResource(bean.istop == 1 ? R.color.wpl_message_top_bg : android.R.color.white);
        // 模块消息用模块图标，否则用推送信息中的图标
        String url = null;
        // An empty module logo falls through to the push icon, and url stays null when there is
        // neither a logo nor push info.
        if (bean.moduleBean != null && !TextUtils.isEmpty(bean.moduleBean.logo)) {
            url = CommonInfo.getInstance().getImageUrl(bean.moduleBean.logo);
        } else if (bean.pushinfo != null) {
            url = bean.pushinfo.icon;
        }
        ImageLoader.getInstance().displayImage(url, holder.ivIcon,
                AppUtil.getImageLoaderOptions(R.mipmap.ic_launcher));
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list, so it must be notified after the list changes.
        return dataList.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTips;
        TextView tvName;
        TextView tvTime;
        TextView tvTitle;

        MessageHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvTips = (TextView) view.findViewById(R.id.tv_tips);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
