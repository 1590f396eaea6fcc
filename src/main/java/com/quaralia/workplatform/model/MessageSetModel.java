/*
 * Handles the settings of one message type, whose id comes from the intent's "moduleTypeId" extra;
 * setIntentDate must be called first, since every request and database call uses that id. Each
 * setting sends a MessagePushApiCall request and writes MessageDbUtil only after the server
 * accepts. On failure the page shows the error text, and the failure listener receives one of the
 * three flags that says which request failed. getNoDisturb also passes the server's top and enable
 * values to the response listener as a MessageBean.
 */
package com.quaralia.workplatform.model;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.api.MessagePushApiCall;
import com.quaralia.workplatform.bean.MessageBean;
import com.quaralia.workplatform.db.MessageDbUtil;
import com.quaralia.workplatform.modelimpl.IMessageSetModel;
import com.quaralia.workplatform.presenterimpl.OnFaliureListener;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 消息设置
 */
public class MessageSetModel implements IMessageSetModel {

    private OnResponseListener responseListener;
    private OnFaliureListener faliureListener;
    private String moduleTypeId;
    /**
     * The int passed to OnFaliureListener.onFailure: 0 after reading the enable state, 1 after
     * setting top, and 2 after setting enable.
     */
    public static int GetEnableErrorFlag = 0;
    public static int SetTopErrorFlag = 1;
    public static int SetEnableErrorFlag = 2;

    @Override
    public void setResponseListener(OnResponseListener listener) {
        this.responseListener = listener;
    }

    @Override
    public void setFaliureListener(OnFaliureListener faliureListener) {
        this.faliureListener = faliureListener;
    }

    @Override
    public MessageBean getDefault() {
        // 手机数据库
        return MessageDbUtil.getDefTopSilence(moduleTypeId);
    }

    @Override
    public void setTopOrNot(final IPageControl pageControl, boolean istopbool) {
        // Maps true to 1 and false to 0 for the server's istop value.
        final int istop = istopbool ? 1 : 0;
        pageControl.showLoading();
        Call<ResponseBody> call = MessagePushApiCall.setIsTop(moduleTypeId, istop);
        (new SimpleRequest(pageControl, call, new SimpleCallBack() {

            @Override
            public void onResponse(Object obj) {
                pageControl.hideLoading();
                MessageDbUtil.setTopMessage(moduleTypeId, istop);
            }

            @Override
            public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                pageControl.hideLoading();
                pageControl.toast(errorText);
                if (faliureListener != null) {
                    faliureListener.onFailure(SetTopErrorFlag);
                }
            }
        })).call();
    }

    @Override
    public void getNoDisturb(final IPageControl pageControl) {
        Call<ResponseBody> call = MessagePushApiCall.getEnable(moduleTypeId);
        (new SimpleRequest(pageControl, call, new SimpleCallBack<JsonObject>() {

            @Override
            public void onResponse(JsonObject obj) {
                // The info member is used only when it is a JSON object; otherwise the listener
                // gets a bean with its default fields and the database is left as it was.
                JsonObject messageBean = obj.has("info") && obj.get("info").isJsonObject() ? obj.getAsJsonObject("info") : null;

                MessageBean bean = new MessageBean();
                if (messageBean != null) {
                    bean.istop = messageBean.get("istop").getAsInt();
                    bean.isenable = messageBean.get("isenable").getAsInt();
                    // Stores both values together, so the next getDefault returns what the server
                    // just reported.
                    MessageDbUtil.setTopSilenceMessage(moduleTypeId, bean.istop, bean.isenable);
                }
                if (responseListener != null) {
                    responseListener.onResponse(bean);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                pageControl.toast(errorText);
                if (faliureListener != null) {
                    faliureListener.onFailure(GetEnableErrorFlag);
                }
            }
        })).call();
    }

    @Override
    public void delete(final IPageControl pageControl) {
        pageControl.showLoading();
        Call<ResponseBody> call = MessagePushApiCall.deleteMsgByTypeId(moduleTypeId);
        (new SimpleRequest(pageControl, call, new SimpleCallBack() {

            @Override
            public void onResponse(Object obj) {
                pageControl.hideLoading();
                MessageDbUtil.deleteMessageByType(moduleTypeId);
                // After a successful delete, the page closes with RESULT_OK so that the screen
                // which opened it can tell a delete took place.
                pageControl.getActivity().setResult(Activity.RESULT_OK);
                pageControl.getActivity().finish();
            }

            @Override
            public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                pageControl.hideLoading();
                pageControl.toast(errorText);
            }
        })).call();
    }

    @Override
    public void setNoDisturb(final IPageControl pageControl, Boolean noDisturbBool) {
        // Inverted mapping: turning no-disturb on sends an enable value of 0, and turning it off
        // sends 1.
        final int noDisturb = noDisturbBool ? 0 : 1;
        pageControl.showLoading();
        Call<ResponseBody> call = MessagePushApiCall.setEnable(moduleTypeId, noDisturb);
        (new SimpleRequest(pageControl, call, new SimpleCallBack() {

            @Override
            public void onResponse(Object obj) {
                MessageDbUtil.setSilenceMessage(moduleTypeId, noDisturb);
                pageControl.hideLoading();
            }

            @Override
            public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                pageControl.hideLoading();
                pageControl.toast(errorText);
                if (faliureListener != null) {
                    faliureListener.onFailure(SetEnableErrorFlag);
                }
            }
        })).call();
    }

    @Override
    public void setIntentDate(Intent intent) {
        if (intent != null) {
            // A null intent leaves moduleTypeId as it was.
            moduleTypeId = intent.getStringExtra("moduleTypeId");
        }
    }
}
