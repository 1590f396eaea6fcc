/*
 * Presenter contract for a tabbed main screen. It exposes its IPageControl, holds the tab list set
 * together with a selected-text colour, and picks the default tab. It also binds a PagerAdapter,
 * places an int tip on a tab by index, and shows either the first page or a chosen one.
 */
package com.quaralia.workplatform.presenterimpl;

import android.support.v4.view.PagerAdapter;

import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.bean.MainPageBean;

import java.util.List;

/**
 * 工作台Presenter接口
 */
public interface IMainPresenter
{

    IPageControl getPageControl();

    @Deprecated
    void onResume();

    @Deprecated
    void onStop();

    //导航栏相关

    /**
     * 获取页签
     */
    List<MainPageBean> getPageList();

    /**
     * 设置页签
     */
    void setPageList(List<MainPageBean> defaultPageLists, int textSelectColor);

    /**
     * 获取默认选中页签，负责业务逻辑处理
     */
    int getDefaultIndex();

    //viewpager相关

    /**
     * 初始化pageradapter
     */
    void setPageAdapter(PagerAdapter adapter);

    /**
     * 放一个tip到某个位置
     */
    void setTips(int index, int tip);

    //showpagefragment相关

    /**
     * 显示第一个页面
     */
    void showPageFragment();

    /**
     * 显示指定页面
     */
    void showPageFragment(int index);

}
