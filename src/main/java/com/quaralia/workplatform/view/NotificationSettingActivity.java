/*
 * Shows and edits the notification preference, which is stored as one code in the
 * "SET_Notification" config entry: "-1" for off, "0" for silent, "1" for sound only, "2" for
 * vibration only, and "3" for both. initView turns the stored code into the three switch states.
 * After that, every switch change rebuilds the code from the switches, saves it straight away, and
 * mirrors it into the IM plugin's sound and vibration settings when that plugin is enabled. No
 * save button is involved; each toggle takes effect at once.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.pluginapi.IMPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.ui.app.IBaseView;
import com.suke.widget.SwitchButton;

public class NotificationSettingActivity extends FrmBaseActivity implements IBaseView, SwitchButton.OnCheckedChangeListener {
    public final static String NOTIFICATION_COLOSE = "-1";
    public final static String NOTIFICATION_QUITE = "0";
    public final static String NOTIFICATION_SOUND = "1";
    public final static String NOTIFICATION_VIBRATE = "2";
    public final static String NOTIFICATION_VOICE_VIBRATEA = "3";

    private View llSet;
    private SwitchButton tbOpen;
    private SwitchButton tbVoice;
    private SwitchButton tbVibrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_notificationset_activity);
        setTitle(getString(R.string.set_notification));
        initView();
    }

    @Override
    public void initView() {
        llSet = findViewById(R.id.ll_set);
        tbOpen = (SwitchButton) findViewById(R.id.tb_notification);
        tbVoice = (SwitchButton) findViewById(R.id.tb_voice);
        tbVibrate = (SwitchButton) findViewById(R.id.tb_vibrate);

        // A missing or unrecognised stored value falls through to the last branch, which shows
        // everything switched on, the same as code "3".
        String setNotifi = FrmDbUtil.getConfigValue("SET_Notification");
        if (NOTIFICATION_COLOSE.equals(setNotifi)) {
            // While notifications are off, the sound and vibration switches are hidden and left in
            // their layout-default state.
            llSet.setVisibility(View.GONE);
            tbOpen.setChecked(false);
        } else if (NOTIFICATION_QUITE.equals(setNotifi)) {
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(false);
            tbVibrate.setChecked(false);
        } else if (NOTIFICATION_SOUND.equals(setNotifi)) {
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(true);
            tbVibrate.setChecked(false);
        } else if (NOTIFICATION_VIBRATE.equals(setNotifi)) {
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(false);
            tbVibrate.setChecked(true);
        } else {
            llSet.setVisibility(View.VISIBLE);
            tbOpen.setChecked(true);
            tbVoice.setChecked(true);
            tbVibrate.setChecked(true);
        }
        // Listeners are attached only after the saved state is applied, so restoring the switches
        // does not trigger a write back to the config.
        tbOpen.setOnCheckedChangeListener(this);
        tbVoice.setOnCheckedChangeListener(this);
        tbVibrate.setOnCheckedChangeListener(this);
    }


    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        setNotification();
    }

    private void setNotification() {
        // Both-on is the default, so when the master switch is on and both sub-switches are
        // checked, no branch changes the value and "3" is saved.
        String value = NOTIFICATION_VOICE_VIBRATEA;
        if (tbOpen.isChecked()) {
            llSet.setVisibility(View.VISIBLE);

            // For example, with the master switch on, sound on and vibration off, the code becomes
            // "1".
            if (tbVoice.isChecked() && !tbVibrate.isChecked()) {//关震动
                value = NOTIFICATION_SOUND;
            } else if (!tbVoice.isChecked() && tbVibrate.isChecked()) {//关声音
                value = NOTIFICATION_VIBRATE;
            } else if (!tbVoice.isChecked() && !tbVibrate.isChecked()) {//不开声音和震动
                value = NOTIFICATION_QUITE;
            }
        } else {
            // Turning the master switch off saves "-1" whatever the sub-switches show, and their
            // checked states are kept for when it is turned back on.
            value = NOTIFICATION_COLOSE;
            llSet.setVisibility(View.GONE);
        }
        FrmDbUtil.setConfigValue("SET_Notification", value);
        setIMNotification(value);
    }

    private void setIMNotification(String value) {

        // When the IM plugin is not enabled, only the local config entry changes.
        if (IMPluginApi.pluginEnable()) {
            // Off and silent both mute the plugin's sound and vibration, so the plugin cannot tell
            // the two apart.
            if (NOTIFICATION_COLOSE.equals(value)
                    || NOTIFICATION_QUITE.equals(value)) {
                //关闭SDK声音和震动提醒
                IMPluginApi.getInvoke().setNotifySound(false);
                IMPluginApi.getInvoke().setNotifyVibrate(false);
            } else if (NOTIFICATION_SOUND.equals(value)) {
                IMPluginApi.getInvoke().setNotifySound(true);
                IMPluginApi.getInvoke().setNotifyVibrate(false);
            } else if (NOTIFICATION_VIBRATE.equals(value)) {
                IMPluginApi.getInvoke().setNotifySound(false);
                IMPluginApi.getInvoke().setNotifyVibrate(true);
            } else {
                IMPluginApi.getInvoke().setNotifySound(true);
                IMPluginApi.getInvoke().setNotifyVibrate(true);
            }
        }
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, NotificationSettingActivity.class);
        context.startActivity(intent);
    }

}
