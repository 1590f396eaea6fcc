/*
 * Sets up the process at start. Release builds compare the signing certificate's MD5 with the
 * value stored in resources and quit on a mismatch, while other builds turn on automatic and
 * network logging. Every build then loads the theme, starts the IM and speech plugins and
 * registers the bridge API classes.
 */
package com.quaralia.app;

import android.text.TextUtils;

import com.quaralia.baseapp.pluginapi.IMPluginApi;
import com.quaralia.baseapp.pluginapi.SpeechPluginApi;
import com.quaralia.baseapp.theme.BaseThemeControl;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.LogUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.dld.api.DLDEjsApi;
import com.quaralia.ejs.api.AudioApi;
import com.quaralia.ejs.api.AuthApi;
import com.quaralia.ejs.api.PageApi;
import com.quaralia.ejs.jsbridge.JSBridge;

public class AppApplication extends FrmApplication
{

    @Override
    public void onCreate() {
        super.onCreate();

        if ("release".equals(BuildConfig.BUILD_TYPE)) {
            // 添加signaturemd5验证
            if (!TextUtils.equals(getString(R.string.jks_md5).toLowerCase(), RuntimeUtil.getSignMd5(this).toLowerCase
                    ())) {
                System.exit(0);
            }

        } else {
            // 自动添加日志代码
            LogUtil.autoLog();
            // 测试环境打开网络监听
            SimpleRequest.NEED_LOG = true;
        }

        // Reached in a release build only after the signature check has passed, and always in
        // other builds.
        BaseThemeControl.getInstance().initTheme(BaseThemeControl.getDefaultThemes());
        IMPluginApi.initPlugin();
        SpeechPluginApi.initPlugin();
        JSBridge.register(AuthApi.class, AudioApi.class, PageApi.class, DLDEjsApi.class);
    }

}
