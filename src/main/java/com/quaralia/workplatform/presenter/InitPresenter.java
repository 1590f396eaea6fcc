/*
 * Runs the startup screen's checks and its fetch of the app configuration. The constructor starts
 * a timer for the model's duration; when it fires, durationTimeout is set and dealDurationTimeout
 * chooses between an exit dialog and moving on to the next page. getAppConfig saves each
 * commonparams entry and entermenuparams to the config store. It then passes the reply to
 * handleAppConfig when one is set, or otherwise to dealDurationTimeout. Because
 * dealDurationTimeout checks both isServerResponse and durationTimeout, navigation waits for the
 * timer and the error dialog waits for the server, whichever comes later.
 */
package com.quaralia.workplatform.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.baseapp.component.comingcall.ComingCallService;
import com.quaralia.core.R;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.workplatform.api.AppManageApiCall;
import com.quaralia.workplatform.db.WplDbOpenHelper;
import com.quaralia.workplatform.model.InitModel;
import com.quaralia.workplatform.modelimpl.IInitModel;
import com.quaralia.workplatform.presenterimpl.IInitPresenter;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.viewimpl.IInitView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 初始业务
 */
public class InitPresenter implements IInitPresenter {
    private IPageControl pageControl;
    private IInitView initView;
    private IInitModel initModel;
    /**
     * Set only by the timer; dealDurationTimeout navigates only once this is true.
     */
    private boolean durationTimeout = false;
    /**
     * Keeps the exit dialog from being shown twice.
     */
    private boolean isShowingError = false;
    /**
     * Set by either config callback; the exit dialog is not shown until this is true.
     */
    private boolean isServerResponse = false;
    private Handler handler;
    private Runnable runnable;
    private OnResponseListener handleAppConfig;

    public InitPresenter(IPageControl pageControl, IInitView initView) {
        this.pageControl = pageControl;
        this.initView = initView;
        initModel = new InitModel();
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                durationTimeout = true;
                dealDurationTimeout("");
            }
        };
        // Duration is in seconds, so a value of 3 gives a 3000 ms delay.
        handler.postDelayed(runnable, initModel.getDuration() * 1000);
    }

    @Override
    public boolean checkSDK() {
        boolean isTrue = true;
        // Below API 19 the check fails and the view shows a warning with the model's login,
        // first-run and jump values.
        if (Build.VERSION.SDK_INT < 19) {
            isTrue = false;
            initView.showWarning(initModel.getIsLogin(), initModel.getIsFirst(), initModel.getJunmUrl());
        }
        return isTrue;
    }

    @Override
    public void downloadIntroImage() {
    }

    @Override
    public void setComingCall() {
        // The incoming-call service starts only when the stored setting is exactly "1".
        if ("1".equals(FrmDbUtil.getConfigValue("SET_ComingCall"))) {
            pageControl.getContext().startService(new Intent(pageControl.getContext(), ComingCallService.class));
        }
    }

    @Override
    public void setImageUrl(String url) {
        String s;
        // Relative paths are resolved through CommonInfo; the "http" prefix test also passes https
        // URLs through unchanged.
        if (!url.startsWith("http")) {
            s = CommonInfo.getInstance().getImageUrl(url);
        } else {
            s = url;
        }
        initModel.setImageUrl(s);
    }

    @Override
    public void getAppConfig() {
        Call<ResponseBody> call = AppManageApiCall.getAppConfig();
        new SimpleRequest(pageControl, call, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject obj) {
                // Marked first so that a dealDurationTimeout call later in this callback, or from
                // the timer afterwards, can show the exit dialog.
                isServerResponse = true;
                if (obj != null) {
                    if (obj.has("commonparams")) {
                        JsonObject object = obj.get("commonparams").getAsJsonObject();
                        Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
                        for (Map.Entry<String, JsonElement> type : entrySet) {
                            String key = type.getKey();
                            String value = type.getValue().getAsString();
                            switch (key) {
                                case "app-init-jump-url":
                                    if (!TextUtils.isEmpty(value)) {
                                        initModel.setJumpUrl(value);
                                        // The shared database step runs when a non-empty jump URL
                                        // arrives or when app-no-account is "1".
                                        WplDbOpenHelper.sharePersonalDb();
                                    }
                                    break;
                                case "app-no-account":
                                    if (TextUtils.equals(value, "1")) {
                                        WplDbOpenHelper.sharePersonalDb();
                                    }
                                    break;
                            }
                            // Every key is stored, including the two handled above, so later reads
                            // of the config store see the server's values.
                            FrmDbUtil.setConfigValue(key, value);
                        }
                        // Platform settings are reloaded only after all commonparams entries have
                        // been written.
                        CommonInfo.getInstance().initPlatformConfig();
                    }
                    if (obj.has("entermenuparams")) {
                        // Stored as raw JSON text, not parsed here.
                        String jsonString = obj.get("entermenuparams").toString();
                        FrmDbUtil.setConfigValue("entermenuparams", jsonString);
                    }
                }
                if (handleAppConfig != null) {
                    handleAppConfig.onResponse(obj);
                } else {
                    // Without a listener, the empty-config message is passed on; it appears only
                    // if the platform is still uninitialized.
                    dealDurationTimeout(pageControl.getContext().getString(R.string.init_config_empty));
                }
            }

            @Override
            public void onFailure(int code, String errorText, @Nullable JsonObject data) {
                isServerResponse = true;
                if (handleAppConfig != null) {
                    // On failure the listener receives the error data, which may be null.
                    handleAppConfig.onResponse(data);
                } else {
                    dealDurationTimeout(TextUtils.isEmpty(errorText) ? pageControl.getContext()
                            .getString(R.string.init_server_error) : errorText);
                }
            }
        }).call();
    }

    @Override
    public void setHandleAppConfig(OnResponseListener handleAppConfig) {
        this.handleAppConfig = handleAppConfig;
    }

    @Override
    public boolean isDurationTimeout() {
        return durationTimeout;
    }


    @Override
    public void uploadErrorLog() {
        String logcontent = FrmDbUtil.getErrorLog();
        if (!TextUtils.isEmpty(logcontent)) {
            Call<ResponseBody> call = AppManageApiCall.uploaderrorlog(logcontent);
            new SimpleRequest<>(pageControl, call, new SimpleCallBack() {

                @Override
                public void onResponse(Object obj) {
                    // The log is deleted only after a successful upload; on failure it stays
                    // stored and is sent again on the next call.
                    FrmDbUtil.deleteErrorLog();
                }

                @Override
                public void onFailure(int code, String errorText, @Nullable JsonObject data) {

                }
            }).setAutoCancel(false).call();
        }
    }


    private void dealDurationTimeout(String errorText) {
        // True when the REST URL or the OAuth config is missing and no jump URL is set, meaning
        // the app has nowhere to go.
        if ((TextUtils.isEmpty(CommonInfo.getInstance().getBusinessRestUrl()) || CommonInfo.getInstance().getOAuthConfigBean() == null) && TextUtils.isEmpty(initModel.getJunmUrl())) {
            if (runnable != null && handler != null) {
                // Cancels the timer so it cannot trigger navigation later.
                handler.removeCallbacks(runnable);
            }
            // If the timer fires before the server replies, nothing is shown yet; the later config
            // callback calls back in and the dialog appears then.
            if (!isShowingError && isServerResponse) {
                isShowingError = true;
                // 平台信息未初始化
                DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(
                        R.string.prompt),
                        TextUtils.isEmpty(errorText) ? pageControl.getContext().getString(R.string.init_exit)
                                : errorText, false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming ends the whole process.
                                System.exit(0);
                            }
                        });
            }
        } else {
            // When config arrives before the timer, this branch does nothing and navigation waits
            // for the timer; the activity must still be running.
            if (isDurationTimeout() && !pageControl.getActivity().isFinishing()) {
                // The first-run flag is cleared before leaving, so the next launch is not treated
                // as the first.
                FrmDbUtil.setConfigValue("key_isFirst", "0");
                initView.onGo2page(initModel.getIsLogin(), initModel.getIsFirst(), initModel.getJunmUrl());
            }
        }
    }

}
