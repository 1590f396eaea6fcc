/*
 * Shows one switch for the IM plugin's earphone voice setting. When the plugin is enabled, the
 * switch starts from the plugin's stored value and each toggle writes the new value back;
 * otherwise it gets neither an initial value nor a listener.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.pluginapi.IMPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.IBaseView;
import com.suke.widget.SwitchButton;

/**
 * 耳机设置
 *
 */

public class EarphoneSettingActivity extends FrmBaseActivity implements IBaseView {
    private SwitchButton switchButton;
    private TextView tvText, tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_switch_set_activity);
        initView();
    }

    @Override
    public void initView() {
        switchButton = (SwitchButton) findViewById(R.id.sb);
        tvText = (TextView) findViewById(R.id.tv_text);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvText.setText(R.string.set_im_earphone_open);
        // Reading and writing both go through IMPluginApi.getInvoke(), so they happen only when
        // the plugin reports itself enabled.
        if (IMPluginApi.pluginEnable()) {
            switchButton.setChecked(IMPluginApi.getInvoke().getVoiceEarphoneOpen());
            switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    IMPluginApi.getInvoke().setVoiceEarphone(isChecked);
                }
            });
        }
    }

    public static void go(Context context, String title) {
        Intent intent = new Intent(context, EarphoneSettingActivity.class);
        // The title travels as the "pageTitle" extra; this class does not read it itself.
        intent.putExtra("pageTitle", title);
        context.startActivity(intent);
    }
}
