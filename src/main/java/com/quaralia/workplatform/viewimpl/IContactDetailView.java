package com.quaralia.workplatform.viewimpl;

import com.quaralia.core.ui.app.IBaseView;

/**
 * 联系人详情
 */
public interface IContactDetailView extends IBaseView {

}
