/*
 * Holds the main page list and a default page index. The page list is static, so every instance
 * shares it and setPageList() on any one replaces it for all; defaultIndex belongs to each
 * instance and starts at 0.
 */
package com.quaralia.workplatform.model;

import com.quaralia.workplatform.bean.MainPageBean;
import com.quaralia.workplatform.modelimpl.IMainModel;

import java.util.List;

public class MainModel implements IMainModel {

    public static List<MainPageBean> pageList;
    private int defaultIndex = 0;

    @Override
    public List<MainPageBean> getPageList() {
        return pageList;
    }

    @Override
    public void setPageList(List<MainPageBean> pageList) {
        MainModel.pageList = pageList;
    }

    @Override
    public int getDefaultIndex() {
        return defaultIndex;
    }

    @Override
    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }
}
