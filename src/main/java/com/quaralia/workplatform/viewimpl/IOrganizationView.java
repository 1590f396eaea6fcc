/*
 * Organization-picker view contract: take its data from an Intent and handle a tap on a user.
 */
package com.quaralia.workplatform.viewimpl;

import android.content.Intent;

import com.quaralia.core.ui.app.IBaseView;
import com.quaralia.workplatform.bean.UserBean;

/**
 * 选择组织架构
 */

public interface IOrganizationView extends IBaseView {

    void initData(Intent data);

    void onClickUserItem(UserBean user);

}
