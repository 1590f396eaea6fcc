/*
 * Declares holding a list of MainPageBean pages together with a default page index.
 */
package com.quaralia.workplatform.modelimpl;

import com.quaralia.workplatform.bean.MainPageBean;

import java.util.List;

public interface IMainModel {

    void setPageList(List<MainPageBean> list);

    List<MainPageBean> getPageList();

    void setDefaultIndex(int index);

    int getDefaultIndex();

}
