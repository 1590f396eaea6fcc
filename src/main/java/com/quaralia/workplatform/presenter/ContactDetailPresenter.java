/*
 * Drives the contact detail page. The constructor builds the model from the activity's "userguid"
 * extra, registers itself as the model's response listener and looks up the header views. getData
 * asks the model to load, and onResponse fills the header and rebuilds one row per contact field.
 * Phone rows open a call/SMS menu and the mail row opens a mail page or app; both paths record the
 * person through model.addCurrentContact. The rows are cleared on each response, so a repeated
 * response replaces them instead of adding more.
 */
package com.quaralia.workplatform.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.baseapp.pluginapi.EJSPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.ui.widget.DrawableText;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.UserDetailBean;
import com.quaralia.workplatform.model.ContactDetailModel;
import com.quaralia.workplatform.modelimpl.IContactDetailModel;
import com.quaralia.workplatform.presenterimpl.IContactDetailPresenter;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.viewimpl.IContactDetailView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 联系人详情Presenter：显示人员信息，点击号码拨打或发短信，点击邮箱发邮件
 */
public class ContactDetailPresenter implements IContactDetailPresenter, OnResponseListener {
    /**
     * Row kinds passed to addRow. A type of 0 marks a row with no click action.
     */
    private static final int TYPE_PHONE = 1, TYPE_MAIL = 2;
    private IPageControl pageControl;
    private IContactDetailModel model;
    private View.OnClickListener itemClickListener;

    private RoundedImageView ivHead;
    private TextView tvName;
    private TextView tvDept;
    private LinearLayout llParent;

    public ContactDetailPresenter(IPageControl pageControl, IContactDetailView view) {
        this.pageControl = pageControl;
        // The model is tied to one user from the start, so the intent must carry "userguid" before
        // this presenter is created.
        model = new ContactDetailModel(pageControl.getActivity().getIntent().getStringExtra("userguid"));
        // Passes this presenter to the model's setOnResponseListener, which is how onResponse gets
        // called.
        addOnResponseListener(this);
        // 页面无导航栏，返回按钮在头部
        pageControl.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactDetailPresenter.this.pageControl.getActivity().finish();
            }
        });
        ivHead = (RoundedImageView) pageControl.findViewById(R.id.iv_head);
        tvName = (TextView) pageControl.findViewById(R.id.tv_name);
        tvDept = (TextView) pageControl.findViewById(R.id.tv_dept);
        llParent = (LinearLayout) pageControl.findViewById(R.id.ll_parent);
    }

    @Override
    public void getData() {
        model.getData(pageControl);
    }

    @Override
    public void addOnItemClick(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void addOnResponseListener(OnResponseListener listener) {
        model.setOnResponseListener(listener);
    }

    /**
     * 本地或服务端数据到达后显示
     */
    @Override
    public void onResponse(Object response) {
        UserDetailBean bean = model.getUserDetailBean();
        ImageLoader.getInstance().displayImage(CommonInfo.getInstance().getHeadUrl(bean.photourl), ivHead,
                AppUtil.getImageLoaderOptions(R.mipmap.img_head_default_bg, R.mipmap.img_head_default_bg, true, true));
        tvName.setText(bean.displayname);
        // The title is optional. With ouname "Sales" and title "Manager" this shows
        // "Sales-Manager"; with no title it shows just "Sales".
        tvDept.setText(TextUtils.isEmpty(bean.title) ? bean.ouname : bean.ouname + "-" + bean.title);

        // Clearing first keeps a second response from stacking another set of rows under the
        // first.
        llParent.removeAllViews();
        addRow(R.string.contact_mobile_num, bean.mobile, TYPE_PHONE);
        addRow(R.string.contact_office_num, bean.telephoneoffice, TYPE_PHONE);
        addRow(R.string.contact_short_num, bean.shortmobile, TYPE_PHONE);
        addRow(R.string.contact_home_num, bean.telephonehome, TYPE_PHONE);
        addRow(R.string.contact_mail_address, bean.email, TYPE_MAIL);
        // The secondary department row appears only when the model returns a non-empty list. Names
        // are joined with "、", so departments A and B give "A、B". Its type of 0 leaves the row
        // without a click handler.
        if (model.getSecondOu() != null && !model.getSecondOu().isEmpty()) {
            StringBuilder ous = new StringBuilder();
            for (OUBean ou : model.getSecondOu()) {
                ous.append(ous.length() > 0 ? "、" : "").append(ou.ouname);
            }
            addRow(R.string.contact_second_ou, ous.toString(), 0);
        }
        // 最后一行显示底部线
        llParent.getChildAt(llParent.getChildCount() - 1).findViewById(R.id.bottomlien).setVisibility(View.VISIBLE);
    }

    private void addRow(int titleRes, final String value, final int type) {
        View v = LayoutInflater.from(pageControl.getContext()).inflate(R.layout.wpl_textinfo_signline_adapter, llParent, false);
        // The first row shows the top divider and each later row shows the middle divider, so the
        // order of the addRow calls decides which row gets which line.
        v.findViewById(llParent.getChildCount() == 0 ? R.id.toplien : R.id.middlelien).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.tv_title)).setText(titleRes);
        DrawableText tvValue = (DrawableText) v.findViewById(R.id.tv_value);
        // An empty or null value shows the grey placeholder text and gets no click listener, so a
        // missing number or address cannot be tapped.
        if (TextUtils.isEmpty(value)) {
            tvValue.setTextColor(pageControl.getContext().getResources().getColor(R.color.text_lightgrey));
            tvValue.setText(pageControl.getContext().getString(R.string.user_add_none));
        } else {
            tvValue.setTextColor(pageControl.getContext().getResources().getColor(R.color.text_black));
            tvValue.setText(value);
            if (type != 0) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickRow(v, type, value);
                    }
                });
            }
        }
        llParent.addView(v);
    }

    private void onClickRow(View v, int type, final String value) {
        // The outside listener hears the click before the mail or phone action runs.
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
        if (type == TYPE_MAIL) {
            // Mail records the contact right away. Phone rows record it only after the user picks
            // call or SMS, so closing the menu records nothing.
            model.addCurrentContact();
            // 配置了发送邮件网址时打开网页，否则交给邮件应用
            if (!TextUtils.isEmpty(model.getMailSendUrl())) {
                EJSPluginApi.openPage(pageControl.getContext(), model.getMailSendUrl());
            } else {
                pageControl.getContext().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value)));
            }
        } else {
            DialogUtil.showMenuDialog(pageControl.getContext(), new String[]{
                    pageControl.getContext().getString(R.string.contact_call),
                    pageControl.getContext().getString(R.string.contact_sms)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 拨打或发短信的联系人记入最近联系人
                    model.addCurrentContact();
                    // Index 0 is the call entry and any other index is the SMS entry, matching the
                    // order of the menu array. ACTION_DIAL opens the dialer with the number filled
                    // in rather than placing the call.
                    if (which == 0) {
                        pageControl.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
                    } else {
                        pageControl.getContext().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + value)));
                    }
                }
            });
        }
    }
}
