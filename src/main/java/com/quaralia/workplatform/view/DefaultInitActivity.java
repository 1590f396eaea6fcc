/*
 * Blank launch page that shows only a full-screen background image and starts initialisation
 * through InitPresenter. On a fresh launch it builds the image view, then asks the presenter to
 * upload error logs, set up incoming-call handling and load the app config, in that order.
 */
package com.quaralia.workplatform.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.workplatform.presenter.InitPresenter;
import com.quaralia.workplatform.presenterimpl.IInitPresenter;
import com.quaralia.workplatform.viewimpl.IInitView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 空白初始页
 */
public class DefaultInitActivity extends FrmBaseActivity implements IInitView
{
	public ImageView ivBg;
	public IInitPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When the launch only brings an existing task to the front, this extra copy closes at
		// once and does not initialise again.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
		{
			this.finish();
		}
		else
		{
			initView();
			presenter = new InitPresenter(pageControl, this);
			presenter.uploadErrorLog();
			presenter.setComingCall();
			presenter.getAppConfig();
		}
	}

	@Override
	public void initView()
	{
		pageControl.getNbBar().hide();
		ivBg = new ImageView(this);
		// The view fills its parent and is cropped to fill it, since the image is the only
		// content.
		ivBg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setLayout(ivBg);
	}

	@Override
	public void onStartShowImage(String url)
	{
		// An empty or null URL leaves the image view blank.
		if (!TextUtils.isEmpty(url))
		{
			ImageLoader.getInstance().displayImage(url, ivBg);
		}
	}

	@Override
	public void onGo2page(boolean isLogin, boolean isFirst, String jumpUrl)
	{
	}

	@Override
	public void showWarning(boolean isLogin, boolean isFirst, String jumpUrl)
	{
	}

}
