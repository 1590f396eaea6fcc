/*
 * Settings page with one switch for the incoming-call screen. Its state is read from the
 * "SET_ComingCall" config value, and toggling it starts or stops ComingCallService and stores "1"
 * or "0".
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.component.comingcall.ComingCallService;
import com.quaralia.core.R;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.app.IBaseView;
import com.suke.widget.SwitchButton;

/**
 * 来电弹屏设置页面
 */
public class ComingCallSettingActivity extends FrmBaseActivity implements IBaseView{

	private SwitchButton tbOpenFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_comingcallset_activity);
        initView();
	}

	@Override
	public void initView() {
		setTitle(getString(R.string.coming_call_title));
		tbOpenFile = (SwitchButton) findViewById(R.id.tb);
		String comingcall = FrmDbUtil.getConfigValue("SET_ComingCall");
		// Set before the listener is attached, so restoring the saved state does not start or stop
		// the service. Any value other than "1", including null, shows the switch off.
		tbOpenFile.setChecked("1".equals(comingcall));
		tbOpenFile.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {
				if(isChecked){
					startService(new Intent(AppUtil.getApplicationContext(), ComingCallService.class));
				}else{
					stopService(new Intent(AppUtil.getApplicationContext(), ComingCallService.class));
				}
				// The setting is saved after the start or stop call, on every toggle.
				FrmDbUtil.setConfigValue("SET_ComingCall", (isChecked?"1":"0"));
			}
		});
	}
	/**
	 * 静态入口
	 */
	public static void go(Context context) {
		Intent intent = new Intent(context, ComingCallSettingActivity.class);
		context.startActivity(intent);
	}

}
