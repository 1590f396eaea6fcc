package com.quaralia.workplatform.viewimpl;

/**
 * 通讯录
 */
public interface IContactView extends IRefreshView {

    /**
     * 跳转联系人详情
     *
     * @param userguid
     *         联系人的userguid
     */
    void goContactDetailActivity(String userguid);

    /**
     * 点击条目
     *
     * @param position
     *         条目位置
     * @param title
     *         标题
     */
    void onClickItem(int position, String title);
}
