/*
 * Profile screen. It shows the head image, name and department from CommonInfo's account. Tapping
 * the head row offers camera or album through PhotoSelector. The result returns in
 * onActivityResult, the processed file path arrives in onCompelete, and the presenter uploads it
 * into iv_head. Tapping the quit row asks for confirmation, fires an authorization-cancel request
 * and logs out. Presenter item clicks open PersonalInfoEditActivity, and data is re-requested on
 * every resume.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.app.IBaseView;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.core.util.device.PhotoSelector;
import com.quaralia.workplatform.api.AuthApiCall;
import com.quaralia.workplatform.bean.AccountBean;
import com.quaralia.workplatform.presenter.PersonalInfoPresenter;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.view.PersonalInfoEditActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class PersonalInfoActivity extends FrmBaseActivity implements IBaseView, PersonalInfoPresenter.ClickItemListener,
		View.OnClickListener, PhotoSelector.CompressResult {
	private PersonalInfoPresenter presenter;
	private RoundedImageView iv_head;
	private TextView tv_name;
	private TextView tv_dept;
	private RelativeLayout rl_quit;
	private RelativeLayout rl_head;
	private PhotoSelector photoSelector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.wpl_personalinfo_activity);
		setTitle(getString(R.string.user_title));
		initView();
	}

	@Override
	public void initView() {
		photoSelector = new PhotoSelector();
		// The width is set once here, before any photo is captured or picked.
		photoSelector.setWidth(360);

		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		iv_head = (RoundedImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_dept = (TextView) findViewById(R.id.tv_dept);
		rl_quit = (RelativeLayout) findViewById(R.id.rl_quit);
		rl_quit.setOnClickListener(this);
		rl_head.setOnClickListener(this);

		// The account is dereferenced directly below, so it must be non-null when this screen
		// opens.
		AccountBean account = CommonInfo.getInstance().getAccount();
		ImageLoader.getInstance().displayImage(CommonInfo.getInstance().getMyHeadUrl(), iv_head,
				AppUtil.getImageLoaderOptions(R.mipmap.img_head_default_bg, R.mipmap.img_head_default_bg, true,
						true));
		tv_name.setText(account.displayname);
		tv_dept.setText(account.ouname);

		presenter = new PersonalInfoPresenter(pageControl);
		presenter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == rl_quit) {
			DialogUtil.showConfirmDialog(pageControl.getContext(), getString(R.string.prompt),
					getString(R.string.user_quit), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 先在后台解除授权，再退出登录
							new SimpleRequest(pageControl, AuthApiCall.cancelAuthorize()).call();
							// The cancel request is issued before quitLogin, matching the order in
							// the existing comment.
							AppUtil.getApplicationContext().quitLogin(getContext());
						}
					}, null);
		} else if (v == rl_head) {
			DialogUtil.showMenuDialog(pageControl.getContext(), getString(R.string.user_change_head), true,
					new String[] { getString(R.string.take_photo), getString(R.string.album) },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Request code 0 means camera and 1 means album. These codes must
							// match the branches in onActivityResult.
							if (which == 0) {// 拍照
								photoSelector.requestSysCamera(pageControl.getActivity(), 0);
							} else if (which == 1) {// 相册
								photoSelector.requestPhotoPick(pageControl.getActivity(), 1);
							}
						}
					});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results fall through with no handling and no loading indicator.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				photoSelector.handleCamera(this);
			} else if (requestCode == 1) {
				photoSelector.handlePick(pageControl.getContext(), data, this);

			}
			// The loading indicator appears after the result has been handed to PhotoSelector.
			// Completion is delivered later through onCompelete.
			showLoading();
		}
	}

	/**
	 * 跳转到用户信息编辑界面
	 */
	@Override
	public void onClick(Map<String, String> data) {
		// The values come from the presenter's map by fixed keys, and a missing key passes null on
		// to the edit screen.
		String title = data.get("KEY_TITLE");
		String info = data.get("KEY_INFO");
		String tag = data.get("KEY_TAG");
		PersonalInfoEditActivity.go(pageControl.getContext(), title, info, tag);
	}

	@Override
	public void onCompelete(String picPath) {
		// The presenter receives the view so it can show the uploaded image there.
		presenter.uploadHeadImg(picPath, iv_head);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The data is requested on every resume, so changes made in PersonalInfoEditActivity
		// appear on return.
		presenter.requestData();
	}

	public static void go(Context context) {
		Intent intent = new Intent(context, PersonalInfoActivity.class);
		context.startActivity(intent);
	}
}
