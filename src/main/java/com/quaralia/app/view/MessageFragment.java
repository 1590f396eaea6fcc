/*
 * Message tab fragment. newInstance passes the search-style page argument, and once the activity
 * exists it inflates the layout and creates the presenter. The presenter then drives refreshTip
 * and refreshData. Tip counts are forwarded to MainActivity's static presenter at this tab's
 * index.
 */
package com.quaralia.app.view;

import android.os.Bundle;

import com.quaralia.app.R;
import com.quaralia.baseapp.baseactivity.FrmBaseV4Fragment;
import com.quaralia.baseapp.baseactivity.control.NbControl_Search;
import com.quaralia.workplatform.bean.MessageBean;
import com.quaralia.workplatform.presenter.MessagePresenter;
import com.quaralia.workplatform.presenterimpl.IMessagePresenter;
import com.quaralia.workplatform.view.MessageHistoryActivity;
import com.quaralia.workplatform.viewimpl.IMessageView;

/**
 * 消息
 *
 */
public class MessageFragment extends FrmBaseV4Fragment implements IMessageView {

	private IMessagePresenter presenter;
	/**
	 * Assigned by MainActivity.initView to this tab's position, and 0 until then.
	 */
	public static int indexBottom = 0;

	public static MessageFragment newInstance() {
		MessageFragment mf = new MessageFragment();
		Bundle args = new Bundle();
		args.putInt("pageStyle", NbControl_Search.STYLE);
		mf.setArguments(args);
		return mf;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.wpl_message_fragment);
		initView();
	}

	@Override
	public void initView() {
		presenter = new MessagePresenter(pageControl, this);
	}

	@Override
	public void refreshTip(Object tag) {
		// The null check skips callbacks that arrive before initView has created the presenter.
		if (presenter != null)
			MainActivity.mainPresenter.setTips(indexBottom, presenter.getAllTips());
	}

	@Override
	public void refreshData() {
		if (presenter != null)
			presenter.updateList();
	}

	@Override
	public void goSearchActivity(boolean isVoice) {
		SearchActivity.go(pageControl.getContext());
	}

	@Override
	public void goMessageHistory(MessageBean msgBean) {
		// Opens the history for the clicked message, passing its type id, type name and module
		// guid.
		MessageHistoryActivity.go(getContext(), msgBean.typeid, msgBean.typename, msgBean.moduleguid);
	}
}
