/*
 * Obtains an access token by login ID and password, or refreshes it, stores the parsed token in
 * CommonInfo and the raw JSON in config, and forwards the result to the caller's callback. A
 * static flag shared by every instance blocks overlapping requests; it is set once a request is
 * sent and cleared in both response paths. isExpires compares the stored fetch time with the
 * token's lifetime to tell callers when a refresh is due.
 */
package com.quaralia.workplatform.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.security.MD5Util;
import com.quaralia.workplatform.api.AuthApiCall;
import com.quaralia.workplatform.bean.TokenBean;
import com.quaralia.workplatform.presenterimpl.ITokenPresenter;
import com.quaralia.workplatform.util.CommonInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 获取token
 */
public class TokenPresenter implements ITokenPresenter {
    /**
     * Static, so while one presenter's request is in flight, a request from another instance is
     * rejected too.
     */
    public static boolean isGetToken = false;
    private IPageControl pageControl;
    private SimpleCallBack callBack;
    /**
     * Passed on to SimpleRequest; setAutoDealError returns this so that it can be chained before
     * getToken.
     */
    private boolean isAutoDealError = true;
    private Map<String, String> extraParams;

    public TokenPresenter(IPageControl pageControl, SimpleCallBack callBack) {
        this.pageControl = pageControl;
        this.callBack = callBack;
    }

    @Override
    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public void getToken(String loginid, String pwd) {
        getToken(false, loginid, pwd);
    }

    @Override
    public void refreshToken() {
        getToken(true, null, null);
    }

    @Override
    public boolean isExpires() {
        // 判断是否已过期
        String getTokenTime = FrmDbUtil.getConfigValue("key_userGetTokenTime");
        boolean outTime = false;
        TokenBean bean = CommonInfo.getInstance().getToken();
        // A missing fetch time, no token, or a lifetime under one second all report not expired.
        if (!TextUtils.isEmpty(getTokenTime) && bean != null && bean.expires_in >= 1) {
            long nowTime = System.currentTimeMillis();
            // Ten seconds of margin: with expires_in 3600, the token counts as expired once more
            // than 3,590,000 ms have passed since the stored fetch time.
            if (nowTime - Long.parseLong(getTokenTime) > ((bean.expires_in - 10) * 1000)) {
                outTime = true;
            }
        }
        return outTime;
    }

    @Override
    public ITokenPresenter setAutoDealError(boolean isAutoDealError) {
        this.isAutoDealError = isAutoDealError;
        return this;
    }

    private void getToken(boolean isRefresh, String loginid, String pwd) {
        // A concurrent request fails at once with code 1001 and an empty message.
        if (isGetToken) {
            if (callBack != null) callBack.onFailure(1001, "", null);
            return;
        }
        Call<ResponseBody> call;
        if (isRefresh) {
            call = AuthApiCall.refreshToken(extraParams);
        } else {
            // An empty login ID falls back to the current account's; the password goes through
            // MD5Util.authPassword before sending.
            call = AuthApiCall.getToken(TextUtils.isEmpty(loginid) ? CommonInfo.getInstance().getAccount().loginid : loginid, MD5Util.authPassword(pwd), extraParams);
        }
        if (call != null) {
            new SimpleRequest<>(pageControl, call, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject obj) {
                    TokenBean bean = new Gson().fromJson(obj, TokenBean.class);
                    if (bean != null) {
                        CommonInfo.getInstance().setToken(bean);
                        FrmDbUtil.setConfigValue("key_userToken", obj.toString());
                        if (callBack != null) callBack.onResponse(obj);
                    } else {
                        // A null parse result is reported as failure code 200 with the raw
                        // response.
                        if (callBack != null) callBack.onFailure(200, "", obj);
                    }
                    isGetToken = false;
                }

                @Override
                public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                    if (callBack != null) callBack.onFailure(code, errorText, data);
                    isGetToken = false;
                }
            }).setAutoCancel(false).setAutoDealError(isAutoDealError).call();
            // Set only when a call was built; if call is null, nothing is sent and no callback
            // fires.
            isGetToken = true;
        }
    }
}
