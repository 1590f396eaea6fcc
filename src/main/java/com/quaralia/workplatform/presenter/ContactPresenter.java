/*
 * Runs the contact home page: a set of entry rows in ll_items and a recent-contacts list in
 * ll_recent. Both are built by hand from the person row layout rather than through an adapter. The
 * model holds the entry maps and the recent list and calls back onResponse, which redraws the
 * recent list. Entry clicks go back to the page's IContactView, except the group entry, which
 * opens the IM groups screen. The constructor starts a first organization sync through
 * SynOrgPresenter when no sync time is stored.
 */
package com.quaralia.workplatform.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.baseapp.pluginapi.IMPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.workplatform.bean.CurrentCallBean;
import com.quaralia.workplatform.model.ContactModel;
import com.quaralia.workplatform.modelimpl.IContactModel;
import com.quaralia.workplatform.presenterimpl.IContactPresenter;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.view.IMGroupsActivity;
import com.quaralia.workplatform.viewimpl.IContactView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录首页Presenter：入口条目（组织架构、我的部门、IM群组）与最近联系人
 */
public class ContactPresenter implements IContactPresenter, OnResponseListener {
    private IPageControl pageControl;
    private IContactView view;
    private IContactModel model;
    private SynOrgPresenter synOrgPresenter;

    private LinearLayout llItems;
    private TextView tvRecent;
    private LinearLayout llRecent;

    public ContactPresenter(IPageControl pageControl, IContactView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new ContactModel();
        synOrgPresenter = new SynOrgPresenter(pageControl);
        // Must come after the model is created, because the listener is set on the model.
        setOnResponseListener(this);
        llItems = (LinearLayout) pageControl.findViewById(R.id.ll_items);
        tvRecent = (TextView) pageControl.findViewById(R.id.tv_recent);
        llRecent = (LinearLayout) pageControl.findViewById(R.id.ll_recent);
        // setItems writes into llItems, so the view lookups above have to run first.
        setItems(getDefaultItems());
        // 从未同步过时首次同步通讯录，同步后搜索与详情可使用本地数据
        if (TextUtils.isEmpty(FrmDbUtil.getConfigValue("key_lastSynTime"))) {
            updateOrganization();
        }
    }

    /**
     * 默认入口：组织架构、我的部门，启用IM插件时加我的群组
     */
    private List<Map<String, Object>> getDefaultItems() {
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(getItem(R.mipmap.img_address_clicked_tab_btn, pageControl.getContext().getString(R.string.org_title)));
        items.add(getItem(R.mipmap.img_mine_clicked_tab_btn, pageControl.getContext().getString(R.string.contact_mydept)));
        if (IMPluginApi.pluginEnable()) {
            items.add(getItem(R.mipmap.img_message_clicked_btn, pageControl.getContext().getString(R.string.org_mygroup)));
        }
        return items;
    }

    /**
     * Entry maps hold an Integer icon resource and a String title under the model's keys. setItems
     * casts to exactly these types, so values of any other type fail there.
     */
    private Map<String, Object> getItem(int icon, String title) {
        Map<String, Object> map = new HashMap<>();
        map.put(ContactModel.KEY_ITEM_ICON, icon);
        map.put(ContactModel.KEY_ITEM_TITLE, title);
        return map;
    }

    @Override
    public List<Map<String, Object>> getItems() {
        return model.getItems();
    }

    @Override
    public void setItems(List<Map<String, Object>> items) {
        model.setItems(items);
        llItems.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(pageControl.getContext());
        // Rebuilds every entry from scratch. Position and title are copied into final locals per
        // row so the click handler can use them.
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final String title = (String) items.get(i).get(ContactModel.KEY_ITEM_TITLE);
            View v = inflater.inflate(R.layout.wpl_org_user_adapter, llItems, false);
            ((ImageView) v.findViewById(R.id.iv_head)).setImageResource((Integer) items.get(i).get(ContactModel.KEY_ITEM_ICON));
            ((TextView) v.findViewById(R.id.tv_name)).setText(title);
            // The person layout is reused, so its second text line is hidden for entries.
            v.findViewById(R.id.tv_title).setVisibility(View.GONE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 组织架构、我的部门由页面处理，群组条目打开IM群组
                    if (TextUtils.equals(title, pageControl.getContext().getString(R.string.org_mygroup))) {
                        goIMContactList(position);
                    } else {
                        view.onClickItem(position, title);
                    }
                }
            });
            llItems.addView(v);
        }
    }

    /**
     * 最近联系人变化时重绘列表
     */
    @Override
    public void onResponse(Object response) {
        showCurrentList();
    }

    private void showCurrentList() {
        llRecent.removeAllViews();
        List<CurrentCallBean> list = model.getDataList();
        // The recent heading is hidden while the list is empty.
        tvRecent.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(pageControl.getContext());
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final CurrentCallBean bean = list.get(i);
            View v = inflater.inflate(R.layout.wpl_org_user_adapter, llRecent, false);
            ImageLoader.getInstance().displayImage(CommonInfo.getInstance().getHeadUrl(bean.photourl),
                    (ImageView) v.findViewById(R.id.iv_head),
                    AppUtil.getImageLoaderOptions(0, R.mipmap.img_head_default_bg, true, true));
            ((TextView) v.findViewById(R.id.tv_name)).setText(bean.displayname);
            ((TextView) v.findViewById(R.id.tv_title)).setText(bean.title);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive while the activity is finishing are dropped instead of
                    // opening the detail page.
                    if (!pageControl.getActivity().isFinishing()) {
                        view.goContactDetailActivity(bean.userguid);
                    }
                }
            });
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtil.showMenuDialog(pageControl.getContext(), new String[]{
                            pageControl.getContext().getString(R.string.delete),
                            pageControl.getContext().getString(R.string.clear)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // Deletes by the index captured when this row was drawn.
                                // deleteContact redraws the list right after the model change, so
                                // the indexes stay in step with the rows.
                                deleteContact(position);
                            } else {
                                deleteAllContact();
                            }
                        }
                    });
                    // Returning true consumes the long press, so the normal click handler does not
                    // also fire.
                    return true;
                }
            });
            llRecent.addView(v);
        }
    }

    @Override
    public void deleteContact(int itemIndex) {
        model.delete(itemIndex);
        showCurrentList();
    }

    @Override
    public void deleteAllContact() {
        model.deleteAll();
        showCurrentList();
    }

    @Override
    public void goIMContactList(int itemIndex) {
        // The index is unused; the groups screen opens the same way whatever the entry.
        IMGroupsActivity.go(pageControl.getContext());
    }

    /**
     * 同步通讯录到本地（首次或地址变化时全量，否则增量）
     */
    @Override
    public void updateOrganization() {
        synOrgPresenter.startSyn();
    }

    @Override
    public void setOnResponseListener(OnResponseListener listener) {
        model.setOnResponseListener(listener);
    }

    @Override
    public List<CurrentCallBean> getDataList() {
        return model.getDataList();
    }

    @Override
    @Deprecated
    public void updateCurrentList() {
        model.updateCurrentContacts();
    }
}
