/*
 * Holds a list's paging state and accumulated rows, and runs its requests. handleCallBack starts a
 * SimpleRequest whose success merges the returned List into dataList and asks the IListView to
 * redraw, while failure shows a toast. Both paths stop the refresh animation first.
 */
package com.quaralia.baseapp.component.template.listview;

import android.text.TextUtils;

import com.quaralia.core.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ListViewDataControl implements IListViewData {
    private IPageControl iAppControl;
    private IListView iListView;

    /**
     * Pages are counted from 1, and page 1 is the page whose results replace rather than extend
     * the list.
     */
    private int pageIndex = 1;//分页对象
    private int pageSize = 20;
    private String searchKey;
    /**
     * Created once and only ever cleared or appended to, so getListData returns the same live list
     * object every time.
     */
    private List dataList = new ArrayList();

    public ListViewDataControl(IPageControl iAppControl, IListView iListView) {
        this.iAppControl = iAppControl;
        this.iListView = iListView;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void setSearchKey(String key) {
        this.searchKey = key;
    }

    @Override
    public String getSearchKey() {
        return searchKey;
    }

    @Override
    public void setListData(List data) {
        // A null result leaves the current rows untouched. On page 1 the list is emptied first;
        // other pages append, so each full page adds pageSize rows.
        if (data != null) {
            if (pageIndex == 1) {
                dataList.clear();
            }
            dataList.addAll(data);
        }
    }

    @Override
    public List getListData() {
        return dataList;
    }

    @Override
    public void handleCallBack(Call<ResponseBody> call, Type listType, boolean isShowLoading) {
        // A null call starts nothing, so neither callback runs and the refresh animation is not
        // stopped.
        if (call != null) {
            new SimpleRequest(iAppControl, call, new SimpleCallBack<List>() {
                @Override
                public void onResponse(List obj) {
                    iListView.stopRefreshing();
                    setListData(obj);
                    iListView.refreshAdapter();
                }


                @Override
                public void onFailure(int code, String errorText, JsonObject data) {
                    iListView.stopRefreshing();
                    // Server text is shown when present; otherwise a non-null data object selects
                    // the data-error message and a null one selects the server-error message.
                    if (TextUtils.isEmpty(errorText)) {
                        iAppControl.toast(data != null ? iAppControl.getActivity().getString(R.string.status_data_error) : iAppControl.getActivity().getString(R.string.status_server_error));
                    } else {
                        iAppControl.toast(errorText);
                    }
                }
            }).setListType(listType).call();
        }
    }
}
