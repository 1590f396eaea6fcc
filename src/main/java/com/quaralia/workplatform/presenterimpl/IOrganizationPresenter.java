/*
 * Organization member list contract: refresh the list, run or clear a search query, handle system
 * back, and signal completion to a listener.
 */
package com.quaralia.workplatform.presenterimpl;

public interface IOrganizationPresenter
{

    /**
     * 更新人员数据列表
     */
    void updateList();

    /**
     * 系统返回按钮监听
     */
    void onSysBack();

    /**
     * 搜索框返回搜索结果
     *
     * @param query 查询词
     */
    void searchResult(String query);

    /**
     * 搜索框清空结果
     */
    void onSearchClear();

    /**
     * 设置完成后的回调
     */
    void addOnResponseListener(OnResponseListener listener);
}
