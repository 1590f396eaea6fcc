package com.quaralia.workplatform.viewimpl;

/**
 * 通讯录
 */
public interface IContactView extends IRefreshView {

    /**
     * 跳转联系人详情
     *
     * @param dn
     *         联系人的Dn
     */
    void goContactDetailActivity(String dn);

    /**
     * 点击条目
     *
     * @param type
     *         类型
     * @param title
     *         标题
     */
    void onClickItem(int type, String title);
}
