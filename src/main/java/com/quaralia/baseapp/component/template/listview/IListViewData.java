/*
 * Paging, search-key and accumulated-row state for a list, plus handleCallBack, which runs a
 * request and feeds its List result back into that state.
 */
package com.quaralia.baseapp.component.template.listview;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface IListViewData {

    void setPageIndex(int pageIndex);

    int getPageIndex();

    void setPageSize(int pageSize);

    int getPageSize();

    void setSearchKey(String key);

    String getSearchKey();

    void setListData(List data);

    List getListData();

    void handleCallBack(Call<ResponseBody> call, Type listType, boolean isShowLoading);


}
