/*
 * Drives a sign-in as a chain of network steps that all report back to this one SimpleCallBack:
 * token request, user-info request, platform check, then IM login when the IM plugin is enabled.
 * The requestCode field records which step's reply is expected. Each onResponse moves it forward
 * and starts the next step, so login must run first to reset it to 0. The user-info reply is
 * parsed into an AccountBean and stored in config and in CommonInfo. Any failure is reported to
 * the view as false; one at stage 3 also wipes the stored account.
 */
package com.quaralia.workplatform.presenter;

import android.support.annotation.Nullable;

import com.quaralia.baseapp.baseactivity.control.IPageDestroy;
import com.quaralia.baseapp.pluginapi.IMPluginApi;
import com.quaralia.baseapp.pluginapi.im.IIMLogin;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.api.FrameApiCall;
import com.quaralia.workplatform.bean.AccountBean;
import com.quaralia.workplatform.presenterimpl.IEMPPresenter;
import com.quaralia.workplatform.presenterimpl.ITokenPresenter;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.util.FileSavePath;
import com.quaralia.workplatform.util.UpdateApp;
import com.quaralia.workplatform.viewimpl.ILoginView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class LoginPresenter implements SimpleCallBack {
    private ITokenPresenter tokenPresenter;
    private IEMPPresenter empPresenter;
    private IPageControl pageControl;
    private ILoginView loginView;
    private String loginid;
    private String pwd;

    private IIMLogin baLogin;


    /**
     * Step counter shared by onResponse and onFailure: 0 token, 1 user info, 2 platform check, 3
     * IM login.
     */
    private int requestCode = 0;

    public LoginPresenter(IPageControl pageControl, ILoginView loginView) {
        this.pageControl = pageControl;
        this.loginView = loginView;
        // Both sub-presenters are handed this object as their callback and have automatic error
        // handling switched off.
        tokenPresenter = new TokenPresenter(pageControl, this).setAutoDealError(false);
        empPresenter = new EMPPresenter(pageControl, this).setAutoDealError(false);
        // Resets the application-wide isWaittingQuit flag every time a presenter is built.
        AppUtil.getApplicationContext().isWaittingQuit = false;
        // A silent update check runs on every construction, alongside any login.
        UpdateApp updateApp = new UpdateApp(pageControl);
        updateApp.setShowToast(false);
        updateApp.checkUpdate();
    }

    /**
     * 登录
     */
    public void login(String loginid, String pwd) {
        login(loginid, pwd, null);
    }

    /**
     * 登录
     *
     * @param param 登录时附带的其他参数
     */
    public void login(String loginid, String pwd, Map<String, String> param) {
        // Credentials are kept because loginIM reuses them once the earlier steps succeed.
        this.loginid = loginid;
        this.pwd = pwd;
        // Starting at 0 makes the token reply the first one onResponse handles, even after an
        // earlier attempt stopped midway.
        requestCode = 0;
        tokenPresenter.setExtraParams(param);
        tokenPresenter.getToken(loginid, pwd);
    }

    /**
     * 获得用户信息
     */
    public void getUserInfo() {
        Call<ResponseBody> call = FrameApiCall.getUserInfo();
        new SimpleRequest(pageControl, call, this).setAutoDealError(false).call();
    }

    @Override
    public void onResponse(Object object) {
        // Trace: token reply at 0 sets 1 and requests user info; that reply sets 2, saves the
        // account and checks the platform; that reply sets 3 and either logs in to IM or reports
        // success; an IM reply at 3 reports success.
        if (requestCode == 0) {
            requestCode = 1;
            getUserInfo();
        } else if (requestCode == 1) {
            requestCode = 2;
            saveUserInfo(object);
            empPresenter.checkPlatform();
        } else if (requestCode == 2) {
            requestCode = 3;
            if (IMPluginApi.pluginEnable()) {
                loginIM();
            } else {
                loginView.onLoginCallback(true, null);
            }
        } else if (requestCode == 3) {
            loginView.onLoginCallback(true, null);
        }
    }

    @Override
    public void onFailure(int code, @Nullable String msg, @Nullable JsonObject object) {
        // Only a failure at stage 3 clears the saved account; a failed platform check at stage 2
        // leaves the user info saved at stage 1 in place.
        if (requestCode == 3) {
            clearUserInfo();
        }
        if (loginView != null)
            loginView.onLoginCallback(false, msg);
    }

    /**
     * IM登录
     */
    private void loginIM() {
        // The IM login object is fetched once and reused for later attempts.
        if (baLogin == null)
            baLogin = IMPluginApi.getInvoke().getLoginPresenter();

        if (baLogin != null) {
            baLogin.setSeverInfo(pageControl.getContext());
            baLogin.createLoginPresenter(pageControl.getContext(), this);
            // The cast requires the IM login object to implement IPageDestroy; otherwise it throws
            // ClassCastException.
            pageControl.setPageDestroy((IPageDestroy) baLogin);
            baLogin.loginIM(loginid, pwd);
        } else {
            // Reported straight to the view, so the onFailure path and its clearUserInfo are not
            // run here.
            loginView.onLoginCallback(false, null);
        }
    }

    /**
     * 保存个人信息
     */
    private void saveUserInfo(Object response) {
        // The reply's toString must be the account JSON; the same raw text is persisted under
        // "key_userInfo".
        AccountBean userBean = new Gson().fromJson(response.toString(), AccountBean.class);
        FrmDbUtil.setConfigValue("key_userInfo", response.toString());
        CommonInfo.getInstance().setAccount(userBean);
        // Downloads from here on are saved under the attachment folder.
        FileDownloadUtils.setDefaultSaveRootPath(FileSavePath.getAttachFolder());
    }

    /**
     * 清空个人信息
     */
    private void clearUserInfo() {
        FrmDbUtil.deleteConfigValue("key_userInfo");
        CommonInfo.getInstance().clearToken();
        CommonInfo.getInstance().setAccount(null);
        baLogin.clearAccount();
    }
}
