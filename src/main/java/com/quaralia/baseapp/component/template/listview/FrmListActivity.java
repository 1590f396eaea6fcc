/*
 * A paged, searchable list screen with pull-to-refresh and swipe menus. onCreate wires the views,
 * then requestData passes the subclass's Retrofit call and list type to a ListViewDataControl.
 * That controller merges the results and calls back into refreshAdapter and stopRefreshing. Page
 * index, page size and search key live in the controller, and this class changes them before each
 * request. Pull-to-refresh and search reset to page 1, while scrolling to the bottom of a full
 * page moves to the next one. Subclasses supply getCall, getListModelType and getAdapter, and may
 * override the click, long-click and menu hooks.
 */
package com.quaralia.baseapp.component.template.listview;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.baseactivity.control.FrmSearchBar;
import com.quaralia.core.R;
import com.quaralia.core.ui.widget.ListFootLoadView;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Call;

public abstract class FrmListActivity extends FrmBaseActivity implements IListView, SwipeMenuCreator, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    public BaseAdapter adapter;
    public SwipeMenuListView listView;
    public SwipeRefreshLayout mSwipeLayout;
    public ListFootLoadView footLoadView;
    public IListViewData listViewControl;
    public FrmSearchBar searchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the list and refresh views, and
        // initEvent needs those views in turn; the first load shows the loading indicator.
        setLayout(R.layout.frm_list_activity);
        initView();
        initEvent();
        requestData(true);
    }

    public void initView() {
        listView = (SwipeMenuListView) findViewById(R.id.lv);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        searchBar = new FrmSearchBar(pageControl);
        footLoadView = new ListFootLoadView(getActivity());
        listViewControl = new ListViewDataControl(pageControl, this);
        // getAdapter is called once here; a null result ends screen creation with an exception
        // instead of leaving the list without an adapter.
        adapter = getAdapter();
        if (adapter == null) {
            throw new NullPointerException("adapter in not init");
        }
        if (listViewControl.getListData() != null) {
            // Adding the footer before setAdapter lets ListView wrap the adapter so refreshAdapter
            // can add and remove the footer later; removing it right away keeps it hidden until a
            // full page has loaded.
            listView.addFooterView(footLoadView);
            listView.setAdapter(adapter);
            listView.removeFooterView(footLoadView);
        }
        //设置侧滑监听
        listView.setMenuCreator(this);
    }


    public void initEvent() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        // 侧滑菜单项点击
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                onMenuClik(position, menu, index);
                return true;
            }
        });

        //下拉刷新
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops any search key and restarts at page 1, which makes
                // setListData replace the rows; false skips the loading indicator because the
                // refresh spinner is already showing.
                listViewControl.setSearchKey("");
                listViewControl.setPageIndex(1);
                requestData(false);
            }
        });
    }

    /**
     * 显示搜索框
     */
    @Override
    public void showSearchBar() {
        searchBar.showSearch();
    }

    /**
     * 隐藏搜索框
     */
    @Override
    public void hideSearchBar() {
        listViewControl.setSearchKey(null);
        searchBar.hideSearch();
    }

    /**
     * 刷新适配器
     */
    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            // The footer stays only while the last page came back full: with page size 20 on page
            // 2, 40 or more rows keep it and 35 remove it.
            if (listViewControl.getListData().size() < (listViewControl.getPageSize() * listViewControl.getPageIndex())) {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footLoadView);
                }
            } else {
                if (listView.getFooterViewsCount() < 1) {
                    listView.addFooterView(footLoadView);
                }
            }
            // The first successful load attaches the adapter if none is set yet; later loads only
            // notify it.
            if (listView.getAdapter() != null) {
                adapter.notifyDataSetChanged();
            } else {
                listView.setAdapter(adapter);
            }
            // After a refresh or search brings the list back to page 1, the list scrolls to its
            // top.
            if (listViewControl.getPageIndex() == 1) {
                listView.setSelection(0);
            }
        }
    }


    /**
     * 设置刷新是否可用
     */
    @Override
    public void setRefreshEnable(boolean enable) {
        mSwipeLayout.setEnabled(enable);
    }

    //关闭刷新动画
    @Override
    public void stopRefreshing() {
        mSwipeLayout.setRefreshing(false);
    }


    /**
     * 侧滑菜单
     */
    @Override
    public void create(SwipeMenu menu) {
        // Only enables menus and adds no items, so a subclass that wants swipe items overrides
        // this.
        setMenuEnable(true);
    }

    @Override
    public void setMenuEnable(boolean enable) {

    }


    @Override
    public void onNbSearch(String keyWord) {
        // The trimmed key and page 1 make the new results replace the old rows.
        listViewControl.setSearchKey(keyWord.trim());
        listViewControl.setPageIndex(1);
        requestData(true);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // The next page is loaded only when scrolling stops on the last row and the list holds
            // at least pageSize times pageIndex rows. With size 20 on page 1, 20 rows request page
            // 2 and 15 rows request nothing. The page index is raised before the request so
            // getCall sees the new value.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                if (view.getCount() >= (listViewControl.getPageSize() * listViewControl.getPageIndex())) {
                    //不满一页的情况下不在请求（滚动到底部时）
                    listViewControl.setPageIndex(listViewControl.getPageIndex() + 1);
                    requestData(false);
                }
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    //列表的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemClick(view, position);
    }

    //列表的长按事件
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemLongClick(view, position);
        // Returning true consumes the long press so a click is not also delivered.
        return true;
    }


    public void onListItemClick(View view, int position) {

    }


    public void onListItemLongClick(View view, int position) {

    }

    public void onMenuClik(int position, SwipeMenu menu, int index) {

    }


    public void requestData(boolean isShowLoading) {
        // getCall is asked for a fresh call on every request, after the page index and search key
        // have been updated.
        listViewControl.handleCallBack(getCall(), getListModelType(), isShowLoading);
    }


    public abstract Call<ResponseBody> getCall();


    public abstract Type getListModelType();


    public abstract BaseAdapter getAdapter();

}
