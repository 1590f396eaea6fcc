/*
 * Feeds a RecyclerView with a mixed list in which OUBean entries get the department row layout and
 * every other entry is cast to UserBean and gets the person row layout. getItemViewType picks the
 * layout for each position, onCreateViewHolder inflates it and attaches one click handler, and
 * onBindViewHolder fills the row. Names pass through highlight so that every match of the current
 * keyword shows in blue. The list and the keyword are only read here, and setKeyword does not
 * refresh rows, so callers must notify the adapter after changing either.
 */
package com.quaralia.workplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.presenterimpl.RvItemClick;
import com.quaralia.workplatform.util.CommonInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 通讯录列表：部门(OUBean)和人员(UserBean)混排，其他对象按人员处理。
 * 设置了关键字时，名称中的关键字高亮显示。
 */
public class OrgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_OU = 0;
    private static final int ITEM_TYPE_USER = 1;

    private Context context;
    /**
     * Raw List: entries are told apart only by instanceof OUBean, so anything that is not a
     * UserBean fails with ClassCastException when it is bound.
     */
    private List dataList;
    private String keyword;
    private RvItemClick.OnRvItemClickListener clickListener;

    public OrgAdapter(Context context, List dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only stores the keyword. Rows already on screen keep their old highlighting until they are
     * rebound, so call a notify method afterwards.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemViewType(int position) {
        // Departments get type 0 and everything else type 1. onBindViewHolder relies on the holder
        // class matching this choice.
        return dataList.get(position) instanceof OUBean ? ITEM_TYPE_OU : ITEM_TYPE_USER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_OU) {
            holder = new OuHolder(inflater.inflate(R.layout.wpl_org_ou_adapter, parent, false));
        } else {
            holder = new UserHolder(inflater.inflate(R.layout.wpl_org_user_adapter, parent, false));
        }
        // One listener is made per holder when the holder is created. The position is read at
        // click time through getLayoutPosition, so a recycled holder reports the row it currently
        // shows. If no listener is set, clicks do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(OrgAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OuHolder) {
            OUBean bean = (OUBean) dataList.get(position);
            OuHolder ouHolder = (OuHolder) holder;
            ouHolder.tvName.setText(highlight(bean.ouname));
            ouHolder.tvCount.setText(bean.usercount);
        } else {
            UserBean bean = (UserBean) dataList.get(position);
            UserHolder userHolder = (UserHolder) holder;
            userHolder.tvName.setText(highlight(bean.displayname));
            userHolder.tvTitle.setText(bean.title);
            ImageLoader.getInstance().displayImage(CommonInfo.getInstance().getHeadUrl(bean.photourl),
                    userHolder.ivHead, AppUtil.getImageLoaderOptions(0, R.mipmap.img_head_default_bg, true, true));
        }
    }

    /**
     * 名称中所有出现的关键字标为蓝色
     */
    private CharSequence highlight(String text) {
        // A non-empty keyword also keeps the loop below finite: with an empty keyword, indexOf
        // would keep returning the same index.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int color = context.getResources().getColor(R.color.text_blue);
        int index = text.indexOf(keyword);
        while (index >= 0) {
            // Each match needs its own span object, because setting the same span instance again
            // moves it instead of adding a second range.
            span.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes at the end of the previous match, so matches never overlap. In
            // "aaa" with keyword "aa", only 0 to 2 is coloured. In "abab" with "ab", both 0 to 2
            // and 2 to 4 are coloured.
            index = text.indexOf(keyword, index + keyword.length());
        }
        return span;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class OuHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvCount;

        OuHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvCount = (TextView) view.findViewById(R.id.tv_count);
        }
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivHead;
        TextView tvName;
        TextView tvTitle;

        UserHolder(View view) {
            super(view);
            ivHead = (RoundedImageView) view.findViewById(R.id.iv_head);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
