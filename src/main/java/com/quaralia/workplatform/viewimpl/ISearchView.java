package com.quaralia.workplatform.viewimpl;

import com.quaralia.core.ui.app.IBaseView;
import com.quaralia.workplatform.bean.UserBean;

/**
 * 组织架构的搜索界面
 */
public interface ISearchView extends IBaseView {


    /**
     * 搜索更多用户
     *
     * @param keyword
     *         关键字
     */
    void searchMoreUser(String keyword);

    /**
     * 点击联系人
     *
     * @param user
     *         所选联系人
     */
    void clickUserList(UserBean user);

}
