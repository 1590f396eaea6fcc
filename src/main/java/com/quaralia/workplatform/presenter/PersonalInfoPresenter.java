/*
 * Builds the "my info" page as a vertical stack of five inflated contact rows inside `ll_parent`:
 * mobile, office, short number, home and email. The constructor shows these rows with empty values
 * and sets a default response listener on the model. After `requestData`, that listener fills the
 * title and sex fields and rebuilds the rows from the model's `UserDetailBean`. Each row keeps its
 * source map as the view tag, and editable rows pass that map to a `ClickItemListener` when the
 * model allows editing. The class also uploads a new avatar, then updates the in-memory account,
 * stored user info, image cache and local organization database, and it logs out after a confirm
 * dialog.
 */
package com.quaralia.workplatform.presenter;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.ui.widget.DrawableText;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.workplatform.api.AuthApiCall;
import com.quaralia.workplatform.api.FrameApiCall;
import com.quaralia.workplatform.bean.UserDetailBean;
import com.quaralia.workplatform.db.OrgDbUtil;
import com.quaralia.workplatform.model.ContactDetailModel;
import com.quaralia.workplatform.modelimpl.IContactDetailModel;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.quaralia.workplatform.util.CommonInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 我的信息页面presenter
 */
public class PersonalInfoPresenter {
    /**
     * Keys of each row map: `KEY_TITLE` is the label, `KEY_INFO` the shown value, `KEY_EDITENABLE`
     * is "1" for an editable row, and `KEY_TAG` names the `UserDetailBean` field. The placeholder
     * rows carry no tag.
     */
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_INFO = "KEY_INFO";
    public static final String KEY_EDITENABLE = "KEY_EDITENABLE";
    public static final String KEY_TAG = "KEY_TAG";
    private IPageControl pageControl;
    private IContactDetailModel model;

    /**
     * 要添加的父布局
     */
    private LinearLayout llParent;
    /**
     * 单击监听
     */
    private ClickItemListener clickListener;

    public interface ClickItemListener {
        void onClick(Map<String, String> tag);
    }

    public PersonalInfoPresenter(IPageControl pageControl) {
        this.pageControl = pageControl;
        // The model is bound to the current account's userguid and to the personal-detail call,
        // and `requestData` uses both.
        model = new ContactDetailModel(CommonInfo.getInstance().getAccount().userguid);
        model.setCall(FrameApiCall.getPersonalDetail());
        llParent = (LinearLayout) pageControl.findViewById(R.id.ll_parent);
        //设置默认空值
        setDefaultOnResponseListener();
        List<Map<String, String>> maps = new ArrayList<>();
        // All five placeholders are editable with empty values, so each row shows its label and
        // the grey "none" text until data arrives.
        maps.add(getDefaultMap(pageControl.getContext().getString(R.string.contact_mobile_num), "1"));
        maps.add(getDefaultMap(pageControl.getContext().getString(R.string.contact_office_num), "1"));
        maps.add(getDefaultMap(pageControl.getContext().getString(R.string.contact_short_num), "1"));
        maps.add(getDefaultMap(pageControl.getContext().getString(R.string.contact_home_num), "1"));
        maps.add(getDefaultMap(pageControl.getContext().getString(R.string.contact_mail_address), "1"));

        addInfo(maps);
    }

    private void setDefaultOnResponseListener() {
        setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(Object object) {
                // The bean is read when the response arrives, and the five rows are rebuilt in the
                // same order as the placeholders. Each row map also gets the field name under
                // `KEY_TAG`.
                UserDetailBean bean = model.getUserDetailBean();
                TextView tvTitle = (TextView) pageControl.findViewById(R.id.tv_title);
                tvTitle.setText(TextUtils.isEmpty(bean.title) ? pageControl.getContext().getString(R.string.user_add_none) : bean.title);
                TextView tvSex = (TextView) pageControl.findViewById(R.id.tv_sex);
                tvSex.setText(TextUtils.isEmpty(bean.sex) ? pageControl.getContext().getString(R.string.user_add_none) : bean.sex);
                List<Map<String, String>> maps = new ArrayList<>();
                Map<String, String> map = new HashMap();
                map.put(KEY_TITLE, pageControl.getContext().getString(R.string.contact_mobile_num));
                map.put(KEY_INFO, bean.mobile);
                map.put(KEY_TAG, "mobile");
                map.put(KEY_EDITENABLE, "1");
                maps.add(map);
                map = new HashMap<>();
                map.put(KEY_TITLE, pageControl.getContext().getString(R.string.contact_office_num));
                map.put(KEY_INFO, bean.telephoneoffice);
                map.put(KEY_TAG, "telephoneoffice");
                map.put(KEY_EDITENABLE, "1");
                maps.add(map);
                map = new HashMap<>();
                map.put(KEY_TITLE, pageControl.getContext().getString(R.string.contact_short_num));
                map.put(KEY_INFO, bean.shortmobile);
                map.put(KEY_TAG, "shortmobile");
                map.put(KEY_EDITENABLE, "1");
                maps.add(map);
                map = new HashMap<>();
                map.put(KEY_TITLE, pageControl.getContext().getString(R.string.contact_home_num));
                map.put(KEY_INFO, bean.telephonehome);
                map.put(KEY_TAG, "telephonehome");
                map.put(KEY_EDITENABLE, "1");
                maps.add(map);
                map = new HashMap<>();
                map.put(KEY_TITLE, pageControl.getContext().getString(R.string.contact_mail_address));
                map.put(KEY_INFO, bean.email);
                map.put(KEY_TAG, "email");
                map.put(KEY_EDITENABLE, "1");
                maps.add(map);
                addInfo(maps);
            }
        });
    }

    /**
     * The map has no `KEY_TAG` entry, so a click on a placeholder row hands over a map without a
     * tag.
     */
    public Map<String, String> getDefaultMap(String title, String editenable) {
        Map<String, String> map = new HashMap();
        map.put(KEY_TITLE, title);
        map.put(KEY_EDITENABLE, editenable);
        map.put(KEY_INFO, "");
        return map;
    }

    /**
     * 请求个人详细信息
     */
    public void requestData() {
        model.getData(pageControl);
    }

    /**
     * 设置网络请求回调
     */
    public void setOnResponseListener(OnResponseListener listener) {
        model.setOnResponseListener(listener);
    }

    /**
     * 设置点击事件
     */
    public void setOnClickListener(ClickItemListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 动态添加textview
     *
     * @param sourceList 来源List和textview 与signline
     */
    public void addInfo(List<Map<String, String>> sourceList) {
        // All existing rows are removed first, so each call replaces the rows rather than adding
        // more.
        llParent.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(pageControl.getContext());
        for (int i = 0; i < sourceList.size(); i++) {
            View view = inflater.inflate(R.layout.wpl_textinfo_signline_adapter, null);
            //第一条顶部线显示
            View topLine = view.findViewById(R.id.toplien);
            View middleLien = view.findViewById(R.id.middlelien);
            View bottomLien = view.findViewById(R.id.bottomlien);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            DrawableText tvValue = (DrawableText) view.findViewById(R.id.tv_value);
            // Five rows give a top line on row 0, a middle line on rows 1 to 4, and a bottom line
            // on row 4. A single row shows both the top and the bottom line.
            if (i == 0) {
                topLine.setVisibility(View.VISIBLE);
            }
            else {
                middleLien.setVisibility(View.VISIBLE);
            }
            if (i == sourceList.size() - 1) {
                bottomLien.setVisibility(View.VISIBLE);
            }
            String title = sourceList.get(i).get(KEY_TITLE);
            String value = sourceList.get(i).get(KEY_INFO);
            String editenable = sourceList.get(i).get(KEY_EDITENABLE);
            // The click handler reads this map back from the tag and passes it on unchanged.
            view.setTag(sourceList.get(i));
            tvTitle.setText(title);
            // A null or empty value is shown as grey "none" text instead of the value.
            if (TextUtils.isEmpty(value)) {
                tvValue.setTextColor(pageControl.getContext().getResources().getColor(R.color.text_lightgrey));
                tvValue.setText(pageControl.getContext().getString(R.string.user_add_none));
            }
            else {
                tvValue.setTextColor(pageControl.getContext().getResources().getColor(R.color.text_black));
                tvValue.setText(value);
            }

            // Only the value "1" adds the arrow and a click listener; other values leave the row
            // without either.
            if (editenable != null && "1".equals(editenable)) {
                tvValue.setDrawable(R.mipmap.img_arrows_btn, 3, -1, -1);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the listener and `getCanEdit` are checked at click time, so a
                        // listener set after the rows were built is still used.
                        if (clickListener != null && model.getCanEdit()) {
                            clickListener.onClick((Map<String, String>) v.getTag());
                        }
                    }
                });
            }
            llParent.addView(view);
        }
    }

    /**
     * 上传头像
     */
    public void uploadHeadImg(String path, RoundedImageView ivHead) {
        File f = new File(path);
        // If the file is missing, no request is sent; loading is hidden and a "file not found"
        // toast is shown.
        if (f.exists()) {
            // The extension is sent with its dot, for example ".jpg" for "photo.jpg", and empty for
            // a file name without one. The whole file is Base64-encoded in memory before sending.
            String piccontenttype = f.getName().contains(".") ? f.getName().substring(f.getName().lastIndexOf(".")) : "";
            String piccontent = FileUtil.file2Base64(f);
            Call<ResponseBody> call = FrameApiCall.editPersonalPhoto(piccontenttype, piccontent);
            new SimpleRequest(pageControl, call, new SimpleCallBack<JsonObject>() {

                @Override
                public void onResponse(JsonObject obj) {
                    pageControl.hideLoading();
                    // `clearHeadCache` reads the current head URL from `CommonInfo`, so it runs
                    // before `photourl` is replaced and removes the old picture's cached file.
                    clearHeadCache();
                    // Without `photourl` in the reply, nothing is updated, but the success toast
                    // is still shown.
                    if (obj.has("photourl")) {
                        String newUrl = obj.get("photourl")
                                .getAsString();
                        CommonInfo.getInstance().getAccount().photourl = newUrl;
                        // Also kept in the stored login answer, from which the account is read at the next start.
                        JsonObject userInfo = JsonParser.parseString(FrmDbUtil.getConfigValue("key_userInfo")).getAsJsonObject();
                        userInfo.addProperty("photourl", newUrl);
                        FrmDbUtil.setConfigValue("key_userInfo", userInfo.toString());
                        ImageLoader.getInstance()
                                .displayImage(CommonInfo.getInstance().getMyHeadUrl(), ivHead,
                                        AppUtil.getImageLoaderOptions(0, R.mipmap.img_head_default_bg, true,
                                                true));
                        // The new URL is also written to the local organization database.
                        OrgDbUtil.updateMyHeadeUrl(newUrl);
                    }

                    pageControl.toast(pageControl.getContext()
                            .getString(R.string.user_change_success));
                }

                @Override
                public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                    // Automatic error handling is turned off below, so this handler shows the
                    // server's error text itself.
                    pageControl.hideLoading();
                    pageControl.toast(errorText);
                }
            }).setAutoDealError(false)
                    .setAutoCancel(false)
                    .call();
        }
        else {
            pageControl.hideLoading();
            pageControl.toast(pageControl.getContext()
                    .getResources()
                    .getString(R.string.file_not_found));
        }
    }

    /**
     * 退出登录
     */
    public void quitLogin() {
        // The cancel button gets no listener, so it only closes the dialog.
        DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt),
                pageControl.getContext().getString(R.string.user_quit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The deauthorize request is sent without waiting for its reply, and the
                        // local logout follows right away.
                        new SimpleRequest(pageControl, AuthApiCall.cancelAuthorize()).setAutoCancel(false)
                                .call();
                        AppUtil.getApplicationContext().quitLogin(pageControl.getContext());
                    }
                }, null);
    }

    /**
     * 清除头像缓存
     */
    private void clearHeadCache() {
        String oldUrl = CommonInfo.getInstance().getMyHeadUrl();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The cached file is deleted directly and the disk cache entry for the old URL is also
        // removed.
        File cachedFile = imageLoader.getDiskCache()
                .get(oldUrl);
        if (cachedFile != null) {
            cachedFile.delete();
        }
        imageLoader.getDiskCache()
                .remove(oldUrl);
    }
}
