/*
 * Main-view callback fired with the selected page index and its MainPageBean.
 */
package com.quaralia.workplatform.viewimpl;

import com.quaralia.core.ui.app.IBaseView;
import com.quaralia.workplatform.bean.MainPageBean;

public interface IMainView extends IBaseView {

    void onPageSelected(int position, MainPageBean entity);
}
