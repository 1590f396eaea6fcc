/*
 * Presenter contract for a grid of ModuleBean entries. Implementations build the list, either
 * local or refreshed, and set the grid's column count. They add a settings button, a slogan bar
 * and action-bar menu items. Item clicks, menu clicks and scan results from onActivityResult are
 * routed back to the caller, and getDefaultSlogan builds a view meant to be passed to setSlogan.
 */
package com.quaralia.workplatform.presenterimpl;

import android.content.Intent;
import android.view.View;

import com.quaralia.workplatform.bean.MenuBean;
import com.quaralia.workplatform.bean.ModuleBean;

import java.util.List;

public interface IModulePresenter
{
    List<ModuleBean> getDataList();

    /**
     * 默认的应用列表右上角按的按钮
     *
     */
    void addSettingBtn();

    /**
     * 显示本地组件
     */
    void showLocalList();

    /**
     * 更新模块列表
     */
    void updateList();

    /**
     * 设置列表的列数
     */
    void setSpanCount(int spanCount);

    /**
     * 设置Recyclerview的Item点击监听。
     */
    void setRvItemClick(RvItemClick.OnRvItemClickListener onClickListener);

    /**
     * 添加标语条，业务相关
     *
     */
    void setSlogan(View sloganLayout);

    /**
     * 获取默认标语条，用于作为setSlogan的参数
     */
    View getDefaultSlogan(String sloganText);
    
    /**
     * 添加响应BusinessActionBar菜单项点击事件
     */
    void setActionItem(List<MenuBean> windowMenu, MenuClickListener menuClickListener);

    /**
     * 菜单项的点击回调
     */
    public interface MenuClickListener{
        /**
         * Receives the MenuBean of the tapped item, one of those given to setActionItem.
         */
        void onMenuClick(MenuBean menuItem);
    }

    /**
     * 在这里添加扫描返回处理的回调函数
     *
     * @param requestCode 扫码标识码
     * @param resultCode  结果
     * @param data        扫码返回的结果
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 设置执行完成后的回调
     *
     */
    void addOnResponseListener(OnResponseListener onResponseListener);
}
