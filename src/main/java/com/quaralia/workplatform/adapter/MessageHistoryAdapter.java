/*
 * Clicks and long presses are attached to the card, so tapping the date header does nothing. Each
 * bind compares this message's day with the day of the message drawn above it to decide whether
 * the header shows. setIsReverse must match the layout manager before binding, because the
 * neighbour index depends on it; changing it later requires a full rebind.
 */
package com.quaralia.workplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.workplatform.bean.MessageBean;
import com.quaralia.workplatform.presenterimpl.RvItemClick;

import java.util.List;

/**
 * 历史消息适配器：每条消息一张卡片（标题、时间、内容），日期变化处显示日期。
 * isReverse与列表的LinearLayoutManager.setReverseLayout一致，用来找到显示在上方的那一条。
 */
public class MessageHistoryAdapter extends RecyclerView.Adapter<MessageHistoryAdapter.HistoryHolder> {
    private Context context;
    private List<MessageBean> dataList;
    /**
     * False by default, meaning the lower list index is drawn above.
     */
    private boolean isReverse;
    private RvItemClick.OnRvItemClickListener clickListener;
    private RvItemClick.OnRvItemLongClickListener longClickListener;

    public MessageHistoryAdapter(Context context, List<MessageBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItemLongclickListener(RvItemClick.OnRvItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setIsReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_messagehistory_adapter, parent, false);
        final HistoryHolder holder = new HistoryHolder(view);
        // The listener sits on llCard rather than the whole row view, leaving the date header
        // outside the clickable area.
        holder.llCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(MessageHistoryAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        holder.llCard.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(MessageHistoryAdapter.this, v, holder.getLayoutPosition());
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        MessageBean bean = dataList.get(position);
        String title = bean.pushinfo == null ? "" : bean.pushinfo.title;
        // Content may be null, and null or empty content hides the content view.
        String content = bean.pushinfo == null ? null : bean.pushinfo.content;
        holder.tvTitle.setText(title);
        holder.tvTime.setText(bean.sendtime);
        holder.tvContent.setText(content);
        holder.tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        String day = getDay(bean.sendtime);
        // The neighbour above is the next index in reverse layout and the previous one otherwise;
        // for example, position 3 looks at 4 when reversed and at 2 when not.
        int abovePosition = isReverse ? position + 1 : position - 1;
        // A row with no neighbour above shows its date. For example, without reverse layout,
        // position 0 gives abovePosition -1, so its header is visible.
        boolean showDate = abovePosition < 0 || abovePosition >= dataList.size()
                || !TextUtils.equals(day, getDay(dataList.get(abovePosition).sendtime));
        holder.tvDate.setText(day);
        // An empty day, such as one from a null sendtime, hides the header even when showDate is
        // true.
        holder.tvDate.setVisibility(showDate && !TextUtils.isEmpty(day) ? View.VISIBLE : View.GONE);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"中的日期部分
     */
    private String getDay(String sendtime) {
        if (sendtime == null) return "";
        int index = sendtime.indexOf(' ');
        // Requiring index > 0 means a string with no space, or one that starts with a space, is
        // returned whole. For example, "d t" gives "d".
        return index > 0 ? sendtime.substring(0, index) : sendtime;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class HistoryHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        View llCard;
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;

        HistoryHolder(View view) {
            super(view);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            llCard = view.findViewById(R.id.ll_card);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
