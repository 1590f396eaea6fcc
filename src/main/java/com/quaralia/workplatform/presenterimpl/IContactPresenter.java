/*
 * Presenter contract for a contact list held in two forms: generic row maps through getItems and
 * setItems, and CurrentCallBean records through getDataList. Callers delete one entry by index or
 * all entries, refresh the organization data, and learn of completion through a single
 * OnResponseListener.
 */
package com.quaralia.workplatform.presenterimpl;

import com.quaralia.workplatform.bean.CurrentCallBean;

import java.util.List;
import java.util.Map;

public interface IContactPresenter
{
    List<Map<String, Object>> getItems();

    void setItems(List<Map<String, Object>> items);

    /**
     * 删除一条
     */
    void deleteContact(int itemIndex);

    /**
     * 删除全部
     */
    void deleteAllContact();

    void goIMContactList(int itemIndex);

    /**
     * 更新指定通信录
     */
    void updateOrganization();

    /**
     * 设置执行完成回调
     */
    void setOnResponseListener(OnResponseListener listener);

    /**
     * 获取数据源
     */
    List<CurrentCallBean> getDataList();

    /**
     * 更新数据源
     */
    @Deprecated
    void updateCurrentList();
}
