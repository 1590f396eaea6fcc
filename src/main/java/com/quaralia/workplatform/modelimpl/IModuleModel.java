/*
 * Declares a module-grid model: module and menu lists, sorting, a span count, tips loaded with a
 * page control, and getSql and updateSql, the latter taking a JsonArray. Results go to an
 * OnResponseListener.
 */
package com.quaralia.workplatform.modelimpl;

import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.bean.MenuBean;
import com.quaralia.workplatform.bean.ModuleBean;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.google.gson.JsonArray;

import java.util.List;

public interface IModuleModel {

    void requestBussinessInfo(IPageControl pageControl);

    List<ModuleBean> getDataList();

    List<MenuBean> getMenus();

    void sort();

    void setOnResponseListener(OnResponseListener listener);

    void getTips(IPageControl pageControl);

    void setSpanCount(int spanCount);

    int getSpanCount();

    void getSql();

    void updateSql(JsonArray array, IPageControl pageControl);
}
