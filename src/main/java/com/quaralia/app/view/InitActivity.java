/*
 * Decides where the app goes after the start screen. A jump address opens that page directly, an
 * auto-login goes through gesture or fingerprint unlock when enabled or straight to the main
 * screen, and otherwise the login page opens. Every branch ends by finishing this activity, so the
 * start screen leaves the back stack.
 */
package com.quaralia.app.view;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.baseapp.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.baseapp.component.lockfinger.util.FingerPrintUtil;
import com.quaralia.baseapp.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.baseapp.pluginapi.EJSPluginApi;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.dld.view.DLDMainActivity;
import com.quaralia.workplatform.view.DefaultInitActivity;

public class InitActivity extends DefaultInitActivity
{
    @Override
    public void initView() {
        super.initView();
        // Replaces the background chosen by the parent's initView, so it must come after the super
        // call.
        ivBg.setImageResource(R.mipmap.img_init_bg);
    }

    /**
     * 处理初始化界面逻辑
     */
    @Override
    public void onGo2page(boolean isAutoLogin, boolean isFirstStart,String jumpUrl) {
        // The parent's handling runs before any of the routing below.
        super.onGo2page(isAutoLogin, isFirstStart,jumpUrl);
        // A jump address takes priority over both the auto-login path and the login path.
        if (!TextUtils.isEmpty(jumpUrl)) {
            // 如果有跳转页面地址，则直接跳过启动页
            EJSPluginApi.openPage(this, jumpUrl);
        } else if (isAutoLogin) {
            // When the lock pattern setting is "1", the gesture check runs first and then
            // continues to DLDMainActivity; otherwise an open fingerprint unlock does the same.
            if ("1".equals(FrmDbUtil.getConfigValue(FrmConfigKeys.SET_Lockpattern())))
                GestureLoginActivity.go(this, DLDMainActivity.class);
            else if (FingerPrintUtil.isFingerOpen())
                FingerLoginActivity.go(this, DLDMainActivity.class);
            else
                MainActivity.go(this);
        } else {
            LoginActivity.go(this);
        }
        finish();
    }
}
