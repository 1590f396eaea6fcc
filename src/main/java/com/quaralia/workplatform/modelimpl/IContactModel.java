/*
 * Declares a recent-contacts model that keeps CurrentCallBean entries and map-based items. It
 * supports loading, updating, and deleting one entry by position or all of them, and reports
 * through an OnResponseListener.
 */
package com.quaralia.workplatform.modelimpl;

import com.quaralia.workplatform.bean.CurrentCallBean;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;

import java.util.List;
import java.util.Map;

public interface IContactModel {

    public void setItems(List<Map<String, Object>> items);

    public void setOnResponseListener(OnResponseListener listener);

    public List<CurrentCallBean> getDataList();

    void getCurrentContacts();

    void delete(int position);

    void deleteAll();

    void updateCurrentContacts();

    public List<Map<String, Object>> getItems();
}
