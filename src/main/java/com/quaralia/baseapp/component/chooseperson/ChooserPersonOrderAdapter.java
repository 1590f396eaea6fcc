/*
 * RecyclerView adapter for the list of already-chosen users. Each row shows the user's avatar,
 * name and department name, plus a delete button. The delete button removes the row from the list
 * passed to the constructor, so the caller's list changes too. Users listed as not deselectable in
 * ChooseUtil get no delete button. The last row swaps its normal divider for a different one.
 */
package com.quaralia.baseapp.component.chooseperson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.db.OrgDbUtil;
import com.quaralia.workplatform.util.CommonInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * ChooserPersonOrderAdapter 已选人员列表
 */
public class ChooserPersonOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Held by reference, not copied, so deletions made here are visible to whoever supplied the
     * list.
     */
    private List<UserBean> dataList;
    private Context context;

    public ChooserPersonOrderAdapter(Context context, List<UserBean> dataList)
    {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.frm_choose_order_adapter, parent, false);
        // The holder is final so the click listener can ask it for its current position at click
        // time, rather than capturing the position from creation time.
        final OrderHolder holder = new OrderHolder(view);
        //设置删除按钮监听事件
        holder.deleteBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dataList.remove(holder.getLayoutPosition());
                // A full refresh, not just a removal notice, so the row that becomes last rebinds
                // and switches to the last-row divider.
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        UserBean bean = dataList.get(position);
        OrderHolder userViewHolder = (OrderHolder)holder;
        //设置姓名
        userViewHolder.nameTv.setText(bean.displayname);
        // The lookup is keyed by the user's guid; a null or empty result leaves the title blank,
        // which also clears any text left in a recycled view.
        String ouName=OrgDbUtil.getOuName(bean.userguid);
        if (ouName!=null&&!ouName.isEmpty()) {
            userViewHolder.titleTv.setText(ouName);
        }else {
            userViewHolder.titleTv.setText("");
        }
        /**如果是无法取消选择的人员*/
        if(ChooseUtil.getInstance().userIsUnableSelect(bean.userguid)){
            // Both branches set visibility explicitly because holders are recycled and would
            // otherwise keep the state of a previous row.
            userViewHolder.deleteBtn.setVisibility(View.GONE);
        }else {
            userViewHolder.deleteBtn.setVisibility(View.VISIBLE);
        }
        //设置最后一条线是否显示
        if(position == getItemCount() - 1)
        {
            userViewHolder.line.setVisibility(View.GONE);
            userViewHolder.lastline.setVisibility(View.VISIBLE);
        }
        else
        {
            userViewHolder.line.setVisibility(View.VISIBLE);
            userViewHolder.lastline.setVisibility(View.GONE);
        }
        //设置头像
        ImageLoader.getInstance().displayImage(CommonInfo.getInstance().getHeadUrl(bean.photourl),userViewHolder.headIv, AppUtil.getImageLoaderOptions(0,R.mipmap.img_head_default_bg,true,true));
    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    /**
     * 内部父类，用于获取控件，防止重复获取
     */
    private class OrderHolder extends RecyclerView.ViewHolder
    {
        //控件
        public TextView nameTv;
        public TextView titleTv;
        public RoundedImageView headIv;
        public Button deleteBtn;
        public ImageView line;//下分隔线
        public ImageView lastline;//隐藏下分隔线
        private OrderHolder(View view)
        {
            super(view);
            nameTv = (TextView)view.findViewById(R.id.choose_person_name_tv);
            titleTv = (TextView)view.findViewById(R.id.choose_person_title_tv);
            headIv = (RoundedImageView)view.findViewById(R.id.choose_head_iv);
            deleteBtn = (Button) view.findViewById(R.id.choose_person_delete_btn);
            line = (ImageView)view.findViewById(R.id.choose_person_line);
            lastline = (ImageView)view.findViewById(R.id.choose_person_lastline);
        }
    }

}
