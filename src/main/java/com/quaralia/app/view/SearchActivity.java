/*
 * Search screen that uses the search-style navigation bar. The presenter produces the results. A
 * submitted keyword goes to the presenter as a chosen history entry. "Search more users" opens
 * OrganizationActivity with the keyword, a user click opens the contact detail, and the right
 * navigation button closes the screen.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.baseactivity.control.NbControl_Search;
import com.quaralia.baseapp.component.search.ICommonSearchPresenter;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.presenter.SearchPresenter;
import com.quaralia.workplatform.viewimpl.ISearchView;

public class SearchActivity extends FrmBaseActivity implements ISearchView {
	/**
	 * Created in initView and used by onNbSearch, so a search before initView would fail.
	 */
	ICommonSearchPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.wpl_search_activity);
		initView();
	}

	@Override
	public void initView() {
		presenter = new SearchPresenter(pageControl, this);
	}

	@Override
	public void onNbRight(View navigation, int position) {
		super.onNbRight(navigation, position);
		// The base handling runs first, then the screen closes.
		finish();
	}

	@Override
	public void onNbSearch(String keyWord) {
		super.onNbSearch(keyWord);
		presenter.onChooseHistory(keyWord);
	}

	@Override
	public void searchMoreUser(String keyword) {
		OrganizationActivity.go(this, keyword);
	}

	@Override
	public void clickUserList(UserBean userBean) {
		ContactDetailActivity.go(pageControl.getContext(), userBean.userguid);
	}

	public static void go(Context pageControl) {
		// With no tag supplied, -1 is passed as "TAG".
		go(pageControl, -1);
	}

	public static void go(Context pageControl, int TAG) {
		Intent intent = new Intent(pageControl, SearchActivity.class);
		intent.putExtra("pageStyle", NbControl_Search.STYLE);
		intent.putExtra("TAG", TAG);
		// NO_ANIMATION opens the screen without a transition, and "pageStyle" selects the search
		// navigation bar.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		pageControl.startActivity(intent);
	}

}
