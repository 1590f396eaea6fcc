/*
 * Keeps an in-memory list of recent contacts that mirrors the local recent-contacts table.
 * getCurrentContacts() reads the table in a background task and replaces the list in the refresh
 * callback before notifying the listener. updateCurrentContacts() compares the stored current
 * contact with the head of the list to decide between clearing, reloading or doing nothing.
 * delete() and deleteAll() remove rows from the table and from the list together. A separate list
 * of maps keyed by icon and title is held for callers.
 */
package com.quaralia.workplatform.model;

import android.text.TextUtils;

import com.quaralia.core.util.task.AsynTask;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.core.util.task.RefreshHandler;
import com.quaralia.workplatform.bean.CurrentCallBean;
import com.quaralia.workplatform.db.OrgDbUtil;
import com.quaralia.workplatform.modelimpl.IContactModel;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactModel implements IContactModel {

    /**
     * Map keys expected in the entries of items.
     */
    public static final String KEY_ITEM_ICON = "icon";
    public static final String KEY_ITEM_TITLE = "title";
    private OnResponseListener listener;
    private List<CurrentCallBean> dataList = new ArrayList<>();
    private List<Map<String, Object>> items = new ArrayList<>();

    @Override
    public void getCurrentContacts() {
        FrmAsynTask frmAsynTask = new FrmAsynTask<>();
        frmAsynTask.asynTask = new AsynTask<List<CurrentCallBean>>() {
            @Override
            public List<CurrentCallBean> handle() {
                return OrgDbUtil.getCurrentContacts();
            }
        };
        frmAsynTask.refreshHandler = new RefreshHandler<List<CurrentCallBean>>() {
            @Override
            public void refresh(List<CurrentCallBean> obj) {
                // The list is cleared and refilled in place, so callers holding getDataList()'s
                // reference see the new rows.
                dataList.clear();
                dataList.addAll(obj);
                if (listener != null) {
                    listener.onResponse(obj);
                }
            }
        };
        frmAsynTask.start();
    }

    @Override
    public void updateCurrentContacts() {
        // No stored contact with a non-empty list clears it and notifies null; a stored contact
        // with an empty list or a different first guid reloads; otherwise the list is left as it
        // is.
        CurrentCallBean currentCallBean = OrgDbUtil.getCurrentContact();
        if (currentCallBean == null && !dataList.isEmpty()) {
            dataList.clear();
            if (listener != null) {
                listener.onResponse(null);
            }
        } else if (currentCallBean != null && (dataList.size() < 1 || !TextUtils.equals(currentCallBean.userguid, dataList.get(0).userguid))) {
            getCurrentContacts();
        }
    }

    @Override
    public void delete(int position) {
        // position must be a valid index into dataList; the row is removed from the table by guid
        // before the list entry.
        OrgDbUtil.delCurrentContact(dataList.get(position).userguid);
        dataList.remove(position);
    }

    @Override
    public void deleteAll() {
        OrgDbUtil.delAllCurrentContact();
        dataList.clear();
    }

    @Override
    public List<Map<String, Object>> getItems() {
        return items;
    }

    @Override
    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    @Override
    public List<CurrentCallBean> getDataList() {
        return dataList;
    }

    @Override
    public void setOnResponseListener(OnResponseListener listener) {
        this.listener = listener;
    }
}
