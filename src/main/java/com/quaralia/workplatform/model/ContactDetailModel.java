/*
 * Holds the detail record of one contact, chosen by the user guid given at construction, and
 * serves the locally stored copy before refreshing it from the server. getData() loads the local
 * record, notifies the listener with null, then runs a clone of a stored request. A response that
 * differs from the held bean replaces it, reloads the secondary org units, notifies the listener
 * with the JSON and writes the record back to the local store. addCurrentContact() adds the shown
 * contact to the recent-contacts table.
 */
package com.quaralia.workplatform.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.workplatform.api.FrameApiCall;
import com.quaralia.workplatform.bean.CurrentCallBean;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.UserDetailBean;
import com.quaralia.workplatform.db.OrgDbUtil;
import com.quaralia.workplatform.modelimpl.IContactDetailModel;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ContactDetailModel implements IContactDetailModel {

    private OnResponseListener listener;
    private Call<ResponseBody> call;
    private UserDetailBean bean;
    private List<OUBean> secondOu;
    /**
     * Stays false until getData() has found a local record or received a server response.
     */
    private boolean canEdit = false;
    private String userguid;
    /**
     * 发送邮件功能网址
     */
    private String mailSendUrl;

    public ContactDetailModel(String userguid) {
        this.userguid = userguid;
        // Read once here, so later changes to the config value are not seen by this instance.
        mailSendUrl = FrmDbUtil.getConfigValue("mail-send-url");
    }

    @Override
    public void addCurrentContact() {
        // Does nothing until getData() has set a bean.
        if (bean != null) {
            CurrentCallBean currentCallBean = new CurrentCallBean();
            currentCallBean.photourl = bean.photourl;
            currentCallBean.userguid = bean.userguid;
            currentCallBean.datetime = DateUtil.getCurrentTime();
            currentCallBean.displayname = bean.displayname;
            // The title joins org unit and job title, e.g. "Finance" and "Manager" give
            // "Finance-Manager"; an empty job title leaves only the org unit name.
            currentCallBean.title = bean.ouname;
            if (!TextUtils.isEmpty(bean.title)) {
                currentCallBean.title += "-" + bean.title;
            }
            OrgDbUtil.addCurrentContact(currentCallBean);
        }
    }

    @Override
    public void getData(IPageControl iPageControl) {
        UserDetailBean localBean = OrgDbUtil.getUserDetail(userguid);
        if (localBean != null) {
            canEdit = true;
            setUserDetailBean(localBean);
            setSecondOu(OrgDbUtil.getSecondOu(localBean.userguid));
            if (listener != null) {
                // A null argument marks the local result, so the listener must read the data
                // through getUserDetailBean().
                listener.onResponse(null);
            }
        }
        // The request is built once; a call given to setCall() before the first getData() is used
        // instead.
        if (call == null) {
            call = FrameApiCall.getUserDetail(userguid);
        }
        // A Retrofit Call can execute only once, so each getData() runs a clone and keeps the
        // stored call reusable.
        new SimpleRequest<>(iPageControl, call.clone(), new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject obj) {
                canEdit = true;
                UserDetailBean newBean = new Gson().fromJson(obj.toString(), UserDetailBean.class);
                // An identical response does nothing: no listener call and no database write.
                if (!newBean.equals(getUserDetailBean())) {
                    setUserDetailBean(newBean);
                    setSecondOu(OrgDbUtil.getSecondOu(newBean.userguid));
                    if (listener != null) {
                        listener.onResponse(obj);
                    }
                    // The database is updated only after the listener has seen the new bean.
                    OrgDbUtil.updateUserDetail(newBean);
                }
            }

            @Override
            public void onFailure(int statusCode, @Nullable String errorText, @Nullable JsonObject obj) {

            }
        }).call();
    }

    @Override
    public boolean getCanEdit() {
        return canEdit;
    }

    @Override
    public List<OUBean> getSecondOu() {
        return secondOu;
    }

    @Override
    public void setSecondOu(List<OUBean> secondOu) {
        this.secondOu = secondOu;
    }

    @Override
    public void setOnResponseListener(OnResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUserDetailBean(UserDetailBean bean) {
        this.bean = bean;
    }

    @Override
    public void setCall(Call<ResponseBody> call) {
        this.call = call;
    }

    @Override
    public UserDetailBean getUserDetailBean() {
        return bean;
    }

    @Override
    public String getMailSendUrl() {
        return mailSendUrl;
    }
}
