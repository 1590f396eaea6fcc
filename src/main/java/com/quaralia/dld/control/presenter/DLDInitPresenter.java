/*
 * Turns a session id into an app login. getSessionInfo asks the server for session info and reads
 * the payload in onFailure, where the error data is available; onResponse does nothing. If that
 * payload has success equal to "true" and a non-empty acc_login_name, it starts a LoginPresenter
 * with that name and a password string from resources, passing itself as the ILoginView.
 * onLoginCallback then records the login, opens MainActivity and finishes the current activity, or
 * toasts an error.
 */
package com.quaralia.dld.control.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.dld.api.DLDApiCall;
import com.quaralia.workplatform.presenter.LoginPresenter;
import com.quaralia.workplatform.viewimpl.ILoginView;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class DLDInitPresenter implements ILoginView {
    private IPageControl pageControl;

    private DLDApiCall apiCall;

    public DLDInitPresenter(IPageControl pageControl) {
        this.pageControl = pageControl;

        apiCall = new DLDApiCall();
    }

    public void getSessionInfo(String sessionId) {

        Call<ResponseBody> call = apiCall.getSessionInfo(sessionId);
        // Automatic error handling is turned off further down, so this onFailure body alone
        // decides what a failed call does.
        new SimpleRequest(pageControl, call, new SimpleCallBack() {

            @Override
            public void onResponse(Object obj) {

            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                // getAsString turns a JSON boolean true into "true" too, so either form passes; a
                // null payload, missing key or other value ends quietly with no message.
                if (errorData != null && errorData.has("success") && errorData.get("success").getAsString()
                        .equals("true") && errorData.has("acc_login_name")) {
                    String username = errorData.get("acc_login_name").getAsString();

                    // An empty login name stops here without a toast or a callback.
                    if (!TextUtils.isEmpty(username)) {
                        LoginPresenter loginPresenter = new LoginPresenter(pageControl, DLDInitPresenter.this);
                        loginPresenter.login(username, pageControl.getActivity().getString(R.string.sso_login_pwd));
                    }
                }
            }

        }).setAutoDealError(false).call();
    }

    @Override
    public void onLoginCallback(boolean success, String msg) {
        if (success) {
            // The flag is stored before MainActivity opens, so the next page already sees the
            // login.
            FrmDbUtil.setConfigValue("key_isLogin", "1");

            MainActivity.go(pageControl.getActivity());
            // Finishing after the new activity starts removes this page from the back stack.
            pageControl.getActivity().finish();

        } else {
            // An empty message falls back to the generic login_fail text.
            if (TextUtils.isEmpty(msg)) {
                pageControl.toast(pageControl.getActivity().getString(R.string.login_fail));
            } else {
                pageControl.toast(msg);
            }
        }
    }

}
