/*
 * Shows the about screen with the version text, a link to the intro pages and an update row that a
 * background check marks when a newer version exists. Tapping the icon ten times, each tap within
 * a second of the last, opens a dialog listing the platform address, app key, signature MD5 and
 * platform type from string resources. The tap counter is shared between onClick and a Handler
 * that clears it after a pause.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.ui.app.IBaseView;
import com.quaralia.core.ui.widget.BadgeView;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.workplatform.bean.UpdateBean;
import com.quaralia.workplatform.util.UpdateApp;
import com.google.gson.JsonObject;

public class AboutActivity extends FrmBaseActivity implements IBaseView, View.OnClickListener
{
    private TextView tvVersion;
    private RelativeLayout rlIntro;
    private RelativeLayout rlUpdate;

    private TextView tvNew;
    private BadgeView bvNew;

    /**
     * Created in initView and reused by the update row's click, so the info fetched at start is
     * what updateOrNot decides on.
     */
    private UpdateApp updateApp;

    private ImageView ivIcon;// 点击图标查看中间平台地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.about_activity);
        setTitle(getString(R.string.about_title));
        initView();
    }

    @Override
    public void initView() {
        tvVersion = (TextView) findViewById(R.id.tv_version);
        rlIntro = (RelativeLayout) findViewById(R.id.rl_intro);
        rlUpdate = (RelativeLayout) findViewById(R.id.rl_update);

        ivIcon = (ImageView) findViewById(R.id.iv_icon);

        tvNew = (TextView) findViewById(R.id.tv_arraw);
        bvNew = (BadgeView) findViewById(R.id.tv_tips);
        // The badge stays hidden unless the update check reports a new version.
        bvNew.setVisibility(View.GONE);
        tvVersion.setText("V1.0.6");
        rlIntro.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        ivIcon.setOnClickListener(this);

        // 检查更新
        updateApp = new UpdateApp(pageControl);
        updateApp.checkUpdate(null, new SimpleCallBack<UpdateBean>() {
            @Override
            public void onResponse(UpdateBean obj) {
                // The result is stored in updateApp before hasNew is asked, because hasNew works
                // from that stored info.
                updateApp.setUpdateInfo(obj);
                if (updateApp.hasNew()) {
                    tvNew.setText(getString(R.string.about_update));
                    bvNew.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                pageControl.toast(errorText);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == rlIntro) {
            IntroActivity.go(pageControl.getContext());
        } else if (v == rlUpdate) {
            updateApp.updateOrNot();
        } else if (v == ivIcon) {
            // Each icon tap cancels the pending reset and schedules a new one a second later, so
            // the count only grows while taps come less than a second apart.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1000);
            // Taps one to nine raise the count from 0 to 9, and the tenth tap finds 9 and shows
            // the dialog. The count stays at 9 until a one-second pause, so further quick taps
            // show the dialog again.
            if (clickCount >= 9) {
            DialogUtil.showSendDialog(this, "中间平台相关配置参数",
                    "中间平台接口地址：\n" + getString(R.string.platform_url) + "\n\n中间平台appkey：\n" + getString(R.string.app_key) +
                            "\n\n签名文件MD5值：\n" + getString(R.string.jks_md5)+"\n\n平台类型(1-手机,2-平板,5-通用)：\n"+getString(R.string.platform));}
            else {
                clickCount++;
            }
        }
    }

    /**
     * 跳转页面
     */
    public static void go(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    private int clickCount = 0;
    // 点击间隔超过1秒后清零点击计数
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs one second after the last icon tap and starts the sequence over.
            clickCount = 0;
        }
    };
}
