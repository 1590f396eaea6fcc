/*
 * Settings page with one switch that controls opening downloaded files automatically, stored as
 * "SET_AutoOpenFile". The saved value is shown first, then each toggle writes "1" or "0".
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.ui.app.IBaseView;
import com.suke.widget.SwitchButton;

/**
 * 下载设置页面
 */
public class DownloadSettingActivity extends FrmBaseActivity implements IBaseView{


    private SwitchButton tbOpenFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_download_set_activity);
        initView();
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.download_set));
        tbOpenFile = (SwitchButton) findViewById(R.id.tb_openfile);
        // Runs before the listener is attached, so showing the saved value does not write it back.
        setOpenFile();
        tbOpenFile.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Each toggle is written immediately; there is no separate save step.
                FrmDbUtil.setConfigValue("SET_AutoOpenFile", (isChecked ? "1" : "0"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setOpenFile() {
        String autoOpenFile = FrmDbUtil.getConfigValue("SET_AutoOpenFile");
        // Only "1" turns the switch on; null, empty or any other value shows it off.
        if ("1".equals(autoOpenFile)) {
            tbOpenFile.setChecked(true);
        } else {
            tbOpenFile.setChecked(false);
        }
    }

    /**
     * 静态入口
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, DownloadSettingActivity.class);
        context.startActivity(intent);
    }
}
