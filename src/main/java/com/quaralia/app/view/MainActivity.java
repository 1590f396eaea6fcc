/*
 * Hosts the bottom-tab main screen. onCreate sets the layout, hides the navigation bar, creates
 * the shared static presenter, builds the tab pages and starts the MQTT service. initView builds
 * message, module, contact and personal tab beans. The "app-single-module" config value decides
 * whether only the module tab or all four are handed to the presenter. Each fragment's tab index
 * is stored in its static indexBottom so fragments can push tip counts back through
 * MainActivity.mainPresenter. Resume and stop are forwarded to the presenter, and the back key
 * sends the app to the home screen instead of finishing.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quaralia.app.R;
import com.quaralia.baseapp.baseactivity.FrmBaseCompatActivity;
import com.quaralia.baseapp.service.MqttService;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.dld.view.DLDMainActivity;
import com.quaralia.dld.view.DLDModuleFragment;
import com.quaralia.workplatform.bean.MainPageBean;
import com.quaralia.workplatform.presenter.MainPresenter;
import com.quaralia.workplatform.presenterimpl.IMainPresenter;
import com.quaralia.workplatform.viewimpl.IMainView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FrmBaseCompatActivity implements
		IMainView {

	/**
	 * Null until onCreate runs, then replaced on every creation. MessageFragment.refreshTip reads
	 * it directly, so fragments always reach the most recently created presenter.
	 */
	public static IMainPresenter mainPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.wpl_main_activity);
		pageControl.getNbBar().hide();
		// Must be created before initView, which calls setPageList and showPageFragment on it.
		mainPresenter = new MainPresenter(pageControl, this);
		initView();
		// Started with the application context rather than this activity.
		MqttService.startMqttService(AppUtil.getApplicationContext());
	}

	/**
	 * 初始化view
	 */
	@Override
	public void initView() {
		List<MainPageBean> pageList = new ArrayList<>();

		MainPageBean mesgBean = new MainPageBean();
		mesgBean.title = getString(R.string.tab_message);
		mesgBean.selectedImageId = R.mipmap.img_message_clicked_btn;
		mesgBean.unselectedImageId = R.mipmap.img_message_tab_btn;
		// Only the message tab sets whiteImageId.
		mesgBean.whiteImageId = R.mipmap.img_white_round_bg;
		mesgBean.fragment = MessageFragment.newInstance();

		MainPageBean moduleBean = new MainPageBean();
		moduleBean.title = getString(R.string.tab_module);
		moduleBean.selectedImageId = R.mipmap.img_apply_clicked_tab_btn;
		moduleBean.unselectedImageId = R.mipmap.img_apply_tab_btn;
		moduleBean.fragment = DLDModuleFragment
				.newInstance(getResources().getString(R.string.app_name));

		MainPageBean contactBean = new MainPageBean();
		contactBean.title = getString(R.string.tab_contact);
		contactBean.selectedImageId = R.mipmap.img_address_clicked_tab_btn;
		contactBean.unselectedImageId = R.mipmap.img_address_tab_btn;
		contactBean.fragment = ContactFragment.newInstance(contactBean.title);

		MainPageBean personalBean = new MainPageBean();
		personalBean.title = getString(R.string.tab_personal);
		personalBean.selectedImageId = R.mipmap.img_mine_clicked_tab_btn;
		personalBean.unselectedImageId = R.mipmap.img_mine_tab_btn;
		personalBean.fragment = PersonalFragment.newInstance();

		// Only the exact string "1" selects single-module mode. Any other value, including null,
		// gives the four-tab layout.
		boolean isSingleModule = "1".equals(FrmDbUtil.getConfigValue("app-single-module"));
		if (isSingleModule) {
			// In this branch no indexBottom field is assigned, so each keeps whatever value it
			// already holds.
			pageList.add(moduleBean);
		} else {
			pageList.add(mesgBean);
			// indexOf right after each add records positions 0, 1, 2 and 3 in insertion order. For
			// example, the contact tab gets indexBottom 2.
			MessageFragment.indexBottom = pageList.indexOf(mesgBean);
			pageList.add(moduleBean);
			DLDModuleFragment.indexBottom = pageList.indexOf(moduleBean);
			pageList.add(contactBean);
			ContactFragment.indexBottom = pageList.indexOf(contactBean);
			pageList.add(personalBean);
			PersonalFragment.indexBottom = pageList.indexOf(personalBean);
		}

		mainPresenter.setPageList(pageList, getResources().getColor(R.color.nbbar_bg_blue));
		// 调用showPageFragment(0)刷新底部TAB状态
		mainPresenter.showPageFragment(0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down launches the home screen as a new task and returns true. The event is
		// consumed, so super never finishes this activity and it stays in the background.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			pageControl.getActivity().startActivity(i);
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Tab changes need no extra handling here.
	 */
	@Override
	public void onPageSelected(int position, MainPageBean bean) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		mainPresenter.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mainPresenter.onStop();
	}

	/**
	 * Launches DLDMainActivity, using the given Context both to build the intent and to start it.
	 */
	public static void go(Context pageControl) {
		Intent intent = new Intent(pageControl, DLDMainActivity.class);
		pageControl.startActivity(intent);
	}
}
