package com.quaralia.baseapp.component.pulltorefresh.library.internal;

import android.view.View;

/**
 * Simple Interface which allows us to call setEmptyView.
 *
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls upto AdapterView.setEmptyView()
	 *
	 * @param emptyView - View to be set as the empty View
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Should call PullToRefreshBase.setEmptyView() which will then
	 * automatically call through to setEmptyViewInternal().
	 *
	 * @param emptyView - View to be set as the empty View
	 */
	public void setEmptyView(View emptyView);
}
