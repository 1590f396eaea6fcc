/*
 * Splash screen that, after the base routing, decides where the user goes. A sessionId extra hands
 * off to the presenter to fetch session info and keeps this screen open. Otherwise a jump URL
 * opens that page, a logged-in user goes through gesture unlock, fingerprint unlock or straight to
 * the main screen, and anyone else goes to login, and the screen finishes.
 */
package com.quaralia.dld.view;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.baseapp.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.baseapp.component.lockfinger.util.FingerPrintUtil;
import com.quaralia.baseapp.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.baseapp.pluginapi.EJSPluginApi;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.dld.control.presenter.DLDInitPresenter;
import com.quaralia.workplatform.view.DefaultInitActivity;

public class DLDInitActivity extends DefaultInitActivity {

    @Override
    public void initView() {
        super.initView();
        ivBg.setImageResource(R.mipmap.img_init_bg);
    }

    /**
     * 页面跳转
     *
     * @param isLogin 是否已登录
     * @param isFirst 是否首次打开
     * @param jumpUrl 跳转url
     */
    @Override
    public void onGo2page(boolean isLogin, boolean isFirst, String jumpUrl) {
        // The base routing runs first; this override adds its own navigation after it.
        super.onGo2page(isLogin, isFirst, jumpUrl);
        if (getIntent().hasExtra("sessionId")) {
            String sessionId = getIntent().getStringExtra("sessionId");
            DLDInitPresenter presenter = new DLDInitPresenter(pageControl);
            presenter.getSessionInfo(sessionId);
        } else {
            if (!TextUtils.isEmpty(jumpUrl)) {
                EJSPluginApi.openPage(DLDInitActivity.this, jumpUrl);
            } else if (isLogin) {
                // 判断是否设置了手势密码
                if ("1".equals(FrmDbUtil.getConfigValue(FrmConfigKeys.SET_Lockpattern()))) {
                    // Gesture lock is checked before fingerprint, so with both enabled the gesture
                    // screen is shown; both are given DLDMainActivity as the target.
                    GestureLoginActivity.go(this, DLDMainActivity.class);
                } else if (FingerPrintUtil.isFingerOpen()) {
                    FingerLoginActivity.go(this, DLDMainActivity.class);
                } else {
                    MainActivity.go(DLDInitActivity.this);
                }
            } else {
                LoginActivity.go(DLDInitActivity.this);
            }
            // Only the non-session branch finishes here; with a sessionId this activity stays open
            // while the lookup runs.
            finish();
        }
    }

}
