/*
 * Declares a message-history model that takes its parameters from an Intent. It loads messages
 * with requestMsgList and getMoreMsgList, exposes paging state through getPageIndex and hasMore,
 * deletes by position or all, and reports to an OnResponseListener.
 */
package com.quaralia.workplatform.modelimpl;

import android.content.Intent;

import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.bean.MessageBean;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;

import java.util.List;

public interface IMessageHistoryModel {


    public void setOnResponseListener(OnResponseListener listener);

    public void setIntentData(Intent data);

    public List<MessageBean> getMsgList();

    public int getPageIndex();

    public boolean hasMore();

    public void requestMsgList(IPageControl pageControl);

    public void getMoreMsgList(IPageControl pageControl);

    public void delete(IPageControl pageControl, int position);

    public void deleteAll(IPageControl pageControl);

    public void saveMsg();
}
