/*
 * Declares the organization-browser contract that OrganizationModel implements.
 * requestBussinessInfo loads the current OU's child OUs and users, getParentOUList exposes the OU
 * chain, and setDataSources picks local, server or both.
 */
package com.quaralia.workplatform.modelimpl;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;

import java.util.List;

public interface IOrganizationModel {


    void setOnResponseListener(OnResponseListener listener);

    List getDataList();

    List<OUBean> getOUList();

    List<UserBean> getUserList();

    List<OUBean> getParentOUList();

    List getSearchList();

    void requestBussinessInfo(IPageControl pageControl);

    void sort();

    boolean isMyDept();

    void setDataSources(int DataSources);

    void searchUserByKeyword(IPageControl pageControl, final String keyword, final SimpleCallBack callBack);

    OUBean getDefaultTopOU();
}
