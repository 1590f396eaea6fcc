/*
 * Declares the search contract that SearchModel implements on top of ICommonSearchModel: contacts
 * searched by keyword with getMaxUser passed to the query, and modules loaded by setModuleList,
 * each exposed as its own list.
 */
package com.quaralia.workplatform.modelimpl;

import com.quaralia.baseapp.component.search.ICommonSearchModel;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.bean.ModuleBean;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;

import java.util.List;

public interface ISearchModel extends ICommonSearchModel {

    void setModuleList();

    List<ModuleBean> getModuleList();

    List<UserBean> getUserList();

    void searchContactList(IPageControl pageControl, String keyword);

    int getMaxUser();

    void setOnResponseListener(OnResponseListener listener);

}
