/*
 * Settings tab fragment. newInstance passes pageStyle -1. Once the activity exists it inflates the
 * layout, hides the background image when the navigation bar is visible, and builds the
 * presenter's default item list with this fragment as click listener. A click on the user row
 * opens PersonalInfoActivity. An item tagged with the about title string opens AboutActivity.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.baseapp.baseactivity.FrmBaseV4Fragment;
import com.quaralia.core.ui.app.IBaseView;
import com.quaralia.workplatform.presenter.PersonalPresenter;
import com.quaralia.workplatform.presenterimpl.IPersonalPresenter;

/**
 * 设置
 *
 */
public class PersonalFragment extends FrmBaseV4Fragment implements IBaseView, View.OnClickListener {

	private IPersonalPresenter presenter;
	public static int indexBottom = 0;

	public static PersonalFragment newInstance() {
		PersonalFragment pf = new PersonalFragment();
		Bundle args = new Bundle();
		args.putInt("pageStyle", -1);
		pf.setArguments(args);
		return pf;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.wpl_personal_fragment);
		initView();
	}

	@Override
	public void initView() {
		setTitle(pageControl.getContext().getString(R.string.set_title));
		// 导航栏可见时隐藏背景图
		if (pageControl.getNbBar() != null && pageControl.getNbBar().getViewHolder().nbRoot.getVisibility() == View.VISIBLE) {
			View bg = findViewById(R.id.iv_bg);
			if (bg != null) {
				bg.setVisibility(View.GONE);
			}
		}
		presenter = new PersonalPresenter(pageControl);
		presenter.setItemList(presenter.getDefaultItemLists());
		presenter.addItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_user) {
			PersonalInfoActivity.go(pageControl.getContext());
		}
		// This check is separate from the rl_user check, not an else-if, so both are evaluated for
		// every click. The tag must be a String equal to the localized about title.
		if (v.getTag() != null && v.getTag() instanceof String
				&& pageControl.getContext().getString(R.string.about_title).equals(v.getTag())) {
			AboutActivity.go(pageControl.getContext());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the call if onResume arrives before initView has created the presenter.
		if (presenter != null) {
			presenter.onResume();
		}
	}
}
