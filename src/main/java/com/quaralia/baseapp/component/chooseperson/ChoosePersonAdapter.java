/*
 * Shows a mixed list of departments (OUBean) and people (UserBean) for picking, while the
 * selection state itself lives in ChooseUtil rather than in the adapter. The caller's list is used
 * directly, so the caller edits it and then notifies. The row type is chosen per item by class.
 * Checkbox changes are reported through CheckBoxChangeListener with the row position and the new
 * state, and tapping the body of a department row goes to the RvItemClick listener. Both listeners
 * are read at click time, so they can be set after the views exist.
 */
package com.quaralia.baseapp.component.chooseperson;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.db.OrgDbUtil;
import com.quaralia.workplatform.presenterimpl.RvItemClick;
import com.quaralia.workplatform.util.CommonInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChoosePersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private CheckBoxChangeListener changeListener;
    private Context context;
    /**
     * Shared with the caller, not copied; ChoosePersonSearchActivity refills this same instance.
     */
    private List<Object> dataList;
    private final int ITEM_TYPE_DEPT = 0;
    private final int ITEM_TYPE_USER = 1;
    // 是否可以显示标题
    private boolean haveTitle;
    /**
     * When true, user check boxes show ChooseUtil.userRecentlyIsSelected instead of
     * userIsSelected.
     */
    private boolean isHome;

    private RvItemClick.OnRvItemClickListener clickListener;

    @Override
    public int getItemViewType(int position) {
        // Any item that is not an OUBean is treated as a user and later cast to UserBean, so the
        // list may hold only these two types.
        return dataList.get(position) instanceof OUBean ? ITEM_TYPE_DEPT
                : ITEM_TYPE_USER;
    }

    public void setChangeListener(CheckBoxChangeListener listener) {
        this.changeListener = listener;
    }

    public ChoosePersonAdapter(Context context, List<Object> dataList, boolean haveTitle, boolean ishome) {
        super();
        this.dataList = dataList;
        this.context = context;
        this.haveTitle = haveTitle;
        this.isHome = ishome;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE_DEPT) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.frm_choose_ou_adapter, parent, false);
            holder = new OuViewHolder(view);
            // A final copy lets the listeners, which are created once per holder, reach the holder
            // after it is rebound to other positions.
            final RecyclerView.ViewHolder viewHolder = holder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The body of a department row opens it only while its box is unchecked; a
                        // selected department does not open, and with no click listener set
                        // nothing happens.
                        if (!((OuViewHolder) viewHolder).ouCheckBox
                                .isChecked()) {
                            clickListener.onItemClick(ChoosePersonAdapter.this,
                                    v, viewHolder.getLayoutPosition());
                        }
                    }
                }
            });
            ((OuViewHolder) (holder)).ouCheckBox
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The box has already toggled itself when this runs, so isChecked is
                            // the new state. The name colour changes here only when a change
                            // listener is set, while onBindViewHolder sets it from ChooseUtil
                            // every time.
                            if (changeListener != null) {
                                changeListener.onCheckedChanged(
                                        viewHolder.getLayoutPosition(),
                                        ((OuViewHolder) viewHolder).ouCheckBox
                                                .isChecked());
                                if (((OuViewHolder) viewHolder).ouCheckBox
                                        .isChecked()) {
                                    ((OuViewHolder) viewHolder).ouNameTv.setTextColor(Color.LTGRAY);
                                } else {
                                    ((OuViewHolder) viewHolder).ouNameTv.setTextColor(Color.BLACK);
                                }
                            }
                        }
                    });
        } else {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.frm_choose_person_adapter, parent, false);
            holder = new UserViewHolder(view);
            final RecyclerView.ViewHolder viewHolder = holder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row toggles the box by hand, because setChecked does not fire
                    // the box's own click listener, so the change is reported once here. Disabled
                    // boxes, used for users who cannot be selected, ignore the tap.
                    if (((UserViewHolder) viewHolder).userCheckBox.isEnabled()) {
                        ((UserViewHolder) viewHolder).userCheckBox
                                .setChecked(!((UserViewHolder) viewHolder).userCheckBox
                                        .isChecked());

                        if (changeListener != null) {
                            changeListener.onCheckedChanged(
                                    viewHolder.getLayoutPosition(),
                                    ((UserViewHolder) viewHolder).userCheckBox
                                            .isChecked());
                        }
                    }

                }
            });

            ((UserViewHolder) holder).userCheckBox
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Reached only by touching the box itself, which has toggled before
                            // this fires; this path and the row path each report one change per
                            // tap.
                            if (changeListener != null) {
                                changeListener.onCheckedChanged(
                                        viewHolder.getLayoutPosition(),
                                        ((UserViewHolder) viewHolder).userCheckBox
                                                .isChecked());
                            }

                        }

                    });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OuViewHolder) {
            OUBean ouBean = (OUBean) dataList.get(position);
            OuViewHolder deptViewHolder = (OuViewHolder) holder;
            deptViewHolder.ouNameTv.setText(ouBean.ouname);
            deptViewHolder.ouCountTv.setText(ouBean.usercount);
            // The check state is looked up from ChooseUtil by ouguid on every bind, since a
            // recycled holder still carries the previous row's state.
            deptViewHolder.ouCheckBox.setChecked(ChooseUtil.getInstance().ouIsSelected(ouBean.ouguid));
            if (deptViewHolder.ouCheckBox.isChecked()) {
                deptViewHolder.ouNameTv.setTextColor(Color.LTGRAY);
            } else {
                deptViewHolder.ouNameTv.setTextColor(Color.BLACK);
            }
            // In single-select mode the department check box is hidden.
            if (ChooseUtil.getInstance().singleSelect) {
                deptViewHolder.ouCheckBox.setVisibility(View.GONE);
            }
        } else {
            UserBean userBean = (UserBean) dataList.get(position);
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            userViewHolder.userNameTv.setText(userBean.displayname);
            //首页
            if (isHome) {
                userViewHolder.userCheckBox.setChecked(ChooseUtil
                        .getInstance().userRecentlyIsSelected(userBean.userguid));
            } else {
                userViewHolder.userCheckBox.setChecked(ChooseUtil
                        .getInstance().userIsSelected(userBean.userguid));
            }
            // A user who cannot be selected is forced unchecked, disabled and invisible, though
            // the box still takes its space; being disabled also makes a tap on the row do
            // nothing.
            if (ChooseUtil.getInstance().userIsUnableSelect(userBean.userguid)) {
                userViewHolder.userCheckBox.setChecked(false);
                userViewHolder.userCheckBox.setEnabled(false);
                userViewHolder.userCheckBox.setVisibility(View.INVISIBLE);
            } else {
                // 复用的视图可能之前被设置为不可选，需要恢复
                userViewHolder.userCheckBox.setEnabled(true);
                userViewHolder.userCheckBox.setVisibility(View.VISIBLE);
            }
            if (haveTitle) {
                // The title is looked up with the user's guid on every bind; a null or empty
                // result shows blank text, which also clears text left over from a recycled row.
                String titleStr = OrgDbUtil.getOuName(userBean.userguid);
                if (titleStr != null && !titleStr.isEmpty()) {
                    userViewHolder.titleTv.setText(titleStr);
                } else {
                    userViewHolder.titleTv.setText("");
                }
            } else {
                userViewHolder.titleTv.setVisibility(View.GONE);
            }

            // 最后一条数据的处理
            if (position == getItemCount() - 1) {
                userViewHolder.line.setVisibility(View.GONE);
                userViewHolder.lastline.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.line.setVisibility(View.VISIBLE);
                userViewHolder.lastline.setVisibility(View.GONE);
            }

            // 加载头像
            ImageLoader.getInstance().displayImage(
                    CommonInfo.getInstance().getHeadUrl(userBean.photourl),
                    userViewHolder.headIconIv,
                    AppUtil.getImageLoaderOptions(0,
                            R.mipmap.img_head_default_bg, true, true));
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView headIconIv;
        public TextView userNameTv;
        public CheckBox userCheckBox;
        public ImageView line;
        public ImageView lastline;
        public TextView titleTv;

        private UserViewHolder(View itemView) {
            super(itemView);
            headIconIv = (RoundedImageView) itemView.findViewById(R.id.choose_iv);
            userNameTv = (TextView) itemView.findViewById(R.id.choose_person_tv);
            userCheckBox = (CheckBox) itemView.findViewById(R.id.choose_person_cb);
            line = (ImageView) itemView.findViewById(R.id.choose_person_line);
            lastline = (ImageView) itemView.findViewById(R.id.choose_person_lastline);
            titleTv = (TextView) itemView.findViewById(R.id.choose_person_title_tv);

        }
    }

    private class OuViewHolder extends RecyclerView.ViewHolder {
        public TextView ouNameTv;
        public TextView ouCountTv;
        public CheckBox ouCheckBox;

        private OuViewHolder(View itemView) {
            super(itemView);
            ouNameTv = (TextView) itemView.findViewById(R.id.choose_person_ou_tv);
            ouCountTv = (TextView) itemView.findViewById(R.id.choose_tv_count);
            ouCheckBox = (CheckBox) itemView.findViewById(R.id.choose_person_ou_cb);
        }
    }

    /**
     * position is the holder's layout position at the time of the click, and isChecked is the box
     * state after the toggle.
     */
    public interface CheckBoxChangeListener {
        void onCheckedChanged(int position, boolean isChecked);
    }

    /**
     * Used only by department rows, and only while their box is unchecked.
     */
    public void setItemclickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
