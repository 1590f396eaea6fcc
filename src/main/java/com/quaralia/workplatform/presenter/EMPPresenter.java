/*
 * Asks the server whether the signed-in account may use the work platform and reports the outcome
 * to a callback supplied by the caller. checkPlatform reads the cached account; with none it fails
 * locally, otherwise it sends checkUser and sorts the reply by its code field. Code 1 is success.
 * Codes 1001 to 1003 open a logout confirmation when auto-handling is on, and every other code
 * becomes a failure reported with code 200. A flag shared across responses keeps a second logout
 * dialog from opening while one is already shown.
 */
package com.quaralia.workplatform.presenter;

import android.content.DialogInterface;

import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.workplatform.api.AppManageApiCall;
import com.quaralia.workplatform.bean.AccountBean;
import com.quaralia.workplatform.presenterimpl.IEMPPresenter;
import com.quaralia.workplatform.util.CommonInfo;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 工作平台校验业务
 */
public class EMPPresenter implements IEMPPresenter {
    private IPageControl pageControl;
    private SimpleCallBack callBack;
    /**
     * Defaults to true; passing false to setAutoDealError sends codes 1001 to 1003 to the
     * callback's onFailure like any other non-success code.
     */
    private boolean isAutoDealError = true;// 是否自动处理异常

    public EMPPresenter(IPageControl pageControl, SimpleCallBack callBack) {
        this.pageControl = pageControl;
        this.callBack = callBack;
    }

    @Override
    public void checkPlatform() {
        AccountBean userBean = CommonInfo.getInstance().getAccount();
        if (userBean == null) {
            if (callBack != null) {
                // Code 0 marks the local case where no account is cached, so no request is made.
                callBack.onFailure(0, pageControl.getContext().getString(R.string.user_no_userinfo), null);
            }
        } else {
            Call<ResponseBody> call = AppManageApiCall.checkUser(userBean.loginid, userBean.userguid, userBean.displayname);
            new SimpleRequest<JsonObject>(pageControl, call, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject obj) {
                    // The reply must contain both code and desc; desc is used as the dialog text
                    // or the failure message.
                    int code = obj.get("code").getAsInt();
                    String error = obj.get("desc").getAsString();
                    if (code == 1) {
                        if (callBack != null) {
                            callBack.onResponse(obj);
                        }
                    } else if (isAutoDealError && (code == 1001 || code == 1002 || code == 1003)) {
                        // If several responses fail at once, only the first opens a dialog; the
                        // flag is cleared only when the user confirms logout.
                        if (!isWaitingLogou) {
                            isWaitingLogou = true;
                            DialogUtil.showConfirmDialog(pageControl.getContext(), error,
                                    pageControl.getContext().getString(R.string.login_out), false,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            FrmApplication.getInstance().quitLogin(pageControl.getContext());
                                            isWaitingLogou = false;
                                        }
                                    });
                        }
                    } else if (callBack != null) {
                        // Code 200 marks a reply that arrived but was not a success, and the whole
                        // JSON is passed along with it.
                        callBack.onFailure(200, error, obj);
                    }
                }

                @Override
                public void onFailure(int code, String errorText, JsonObject data) {
                    if (callBack != null) {
                        // Transport-level failures are forwarded unchanged with their own code and
                        // text.
                        callBack.onFailure(code, errorText, data);
                    }
                }
            }).setAutoDealError(false).call();
        }
    }

    @Override
    public IEMPPresenter setAutoDealError(boolean isAutoDealError) {
        this.isAutoDealError = isAutoDealError;
        // Returns this so calls chain, as in new EMPPresenter(page,
        // cb).setAutoDealError(false).checkPlatform().
        return this;
    }

    /**
     * Instance-wide, so it spans every checkPlatform response handled by the same presenter.
     */
    private boolean isWaitingLogou = false;// 防止多个请求异常重复处理
}
