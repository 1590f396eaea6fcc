/*
 * Declares a message model that keeps two lists, module messages and IM messages, the latter tied
 * to an IIMRecent presenter.
 */
package com.quaralia.workplatform.modelimpl;

import com.quaralia.baseapp.pluginapi.im.IIMRecent;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.bean.MessageBean;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;

import java.util.List;

public interface IMessageModel {

    public void setOnResponseListener(OnResponseListener listener);

    public void setIMRecentPresenter(IIMRecent im);

    public List<MessageBean> getModuleMsgList();

    public List<MessageBean> getIMMsgList();

    public void requestBussinessInfo(IPageControl pageControl);

    public void updateModuleMsg();

    public void updateIMMsg();

    public boolean showIMMsg();

    /**
     * Per-item operations take an isModule flag beside the position, matching the two separate
     * lists. delete, ingnore and deleteAll return a long, while setTopOrNot returns an int.
     */
    public long delete(IPageControl pageControl,boolean isModule,int position);

    public long ingnore(IPageControl pageControl,boolean isModule,int position);

    public int setTopOrNot(IPageControl pageControl,boolean isModule, int position);

    public long deleteAll(IPageControl pageControl);

    public void sort(List list);
}
