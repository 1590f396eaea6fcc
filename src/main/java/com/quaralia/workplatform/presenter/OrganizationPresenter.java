/*
 * Drives an organization directory page that shows a horizontal breadcrumb of parent departments
 * above a vertical list of sub-departments and users. The constructor reads `ouguid` and `ouname`
 * from the launching Intent, builds the model and registers itself as the model's response
 * listener, so loaded data comes back through `onResponse`. Tapping a department in the list
 * pushes it onto the model's parent list. Tapping a breadcrumb item or pressing back pops entries.
 * Each of these paths ends in `changeDept`, which refreshes the breadcrumb and requests the list
 * again. Searching puts a separate search adapter on the vertical list, and clearing the search
 * puts the normal adapter back.
 */
package com.quaralia.workplatform.presenter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.core.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.common.JsonUtil;
import com.quaralia.workplatform.adapter.OrgAdapter;
import com.quaralia.workplatform.adapter.OrgDeptAdapter;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.model.OrganizationModel;
import com.quaralia.workplatform.modelimpl.IOrganizationModel;
import com.quaralia.workplatform.presenterimpl.IOrganizationPresenter;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.quaralia.workplatform.presenterimpl.RvItemClick;
import com.quaralia.workplatform.viewimpl.IOrganizationView;
import com.quaralia.workplatform.widget.OrgStatusControl;
import com.quaralia.workplatform.widget.PauseRvScrollListListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 通讯录Presenter
 */
public class OrganizationPresenter implements IOrganizationPresenter, OnResponseListener {
    private IPageControl control;
    private IOrganizationView orgView;
    private IOrganizationModel model;

    /**
     * `orientationRv` holds the breadcrumb and `verticalRv` holds either the department list or
     * the search results, depending on which adapter is currently set.
     */
    private RecyclerView orientationRv;
    private RecyclerView verticalRv;
    private View line;
    private FrameLayout flStatus;
    /**
     * Shows empty-state pictures and text inside `flStatus` over `verticalRv`, and is registered
     * with `control` as the page's status page.
     */
    private OrgStatusControl statusControl;
    private OrgDeptAdapter titleAdapter;
    private OrgAdapter adapter;
    /**
     * Created on the first non-blank search, bound to the model's search list, and reused by later
     * searches.
     */
    private OrgAdapter searchAdapter;
    /**
     * Incremented once for each search sent, so a reply can tell whether it still belongs to the
     * latest search.
     */
    private int searchCount;

    public OrganizationPresenter(IPageControl control, IOrganizationView orgView) {
        this.control = control;
        this.orgView = orgView;
        // A missing extra becomes an empty string, so the model's `OUBean` never holds null
        // fields.
        String ouguid = control.getActivity()
                .getIntent()
                .getStringExtra("ouguid");
        String ouname = control.getActivity()
                .getIntent()
                .getStringExtra("ouname");
        OUBean ouBean = new OUBean();
        ouBean.ouguid = ouguid == null ? "" : ouguid;
        ouBean.ouname = ouname == null ? "" : ouname;
        model = new OrganizationModel(ouBean);
        // Registered before any request is made, so the first list response already reaches
        // `onResponse` in this class.
        addOnResponseListener(this);
        // Must run before `initListView`, because the adapters are attached to the RecyclerViews
        // that `intiView` looks up.
        intiView();
        initListView();
    }

    private void intiView() {
        line = control.findViewById(R.id.seq_line);
        orientationRv = (RecyclerView) control.findViewById(R.id.rv_parentou);
        verticalRv = (RecyclerView) control.findViewById(R.id.rv_list);
        verticalRv.addOnScrollListener(new PauseRvScrollListListener());
        flStatus = (FrameLayout) control.findViewById(R.id.fl_status);
        statusControl = new OrgStatusControl(control, flStatus, verticalRv);
        flStatus.addView(statusControl.getRootView());
        control.setStatusPage(statusControl);
    }

    private void initListView() {
        // 所在部门时暂不显示部门标题
        if (!model.isMyDept() && titleAdapter == null) {
            initDeptAdapter();
        }
        initAdapter();
    }

    /**
     * 更新列表
     */
    @Override
    public void updateList() {
        // Old rows are cleared and the adapter notified before the request, so the previous
        // department's entries are not shown while the new ones load.
        if (!model.getDataList()
                .isEmpty()) {
            model.getDataList()
                    .clear();
            adapter.notifyDataSetChanged();
        }
        model.requestBussinessInfo(control);
    }

    /**
     * dataList刷新时
     */
    @Override
    public void onResponse(Object object) {
        // This covers the case where the breadcrumb was skipped at start. It is built once and
        // scrolled to its last item, which is the current department.
        if (titleAdapter == null) {
            initDeptAdapter();
            // 滚动到底部
            orientationRv.smoothScrollToPosition(titleAdapter.getItemCount() - 1);
        }
        adapter.notifyDataSetChanged();
        // An empty reply shows the "no users" status over the list; any rows hide it again.
        if (model.getDataList()
                .isEmpty()) {
            statusControl.showStatus(R.mipmap.img_person_none_bg,
                    control.getContext()
                            .getString(R.string.org_user_empty));
        }
        else {
            statusControl.hideStatus();
        }
    }

    @Override
    public void addOnResponseListener(OnResponseListener listener) {
        model.setOnResponseListener(listener);
    }

    @Override
    public void searchResult(String keyword) {
        // A blank or all-space keyword does nothing at all, and the current adapter and list stay
        // as they were.
        keyword = keyword.trim();
        if (!TextUtils.isEmpty(keyword)) {
            // The breadcrumb and its separator line are hidden for the search; `onSearchClear`
            // shows them again.
            line.setVisibility(View.GONE);
            orientationRv.setVisibility(View.GONE);
            control.showLoading();
            // Emptied before each request, so results of an earlier search are never mixed into
            // the new ones.
            model.getSearchList()
                    .clear();
            if (searchAdapter == null) {
                searchAdapter = new OrgAdapter(control.getContext(), model.getSearchList());
                searchAdapter.setItemclickListener(new RvItemClick.OnRvItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                        // Only `UserBean` entries are passed to the view; taps on any other entry
                        // are ignored.
                        if (model.getSearchList()
                                .get(position) instanceof UserBean) {
                            orgView.onClickUserItem((UserBean) model.getSearchList()
                                    .get(position));
                        }
                    }
                });
            }
            verticalRv.setAdapter(searchAdapter);

            // Only the reply to the latest search is shown; an earlier one still on its way is dropped.
            final int search = ++searchCount;
            model.searchUserByKeyword(control, keyword, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject obj) {
                    if (search != searchCount) {
                        return;
                    }
                    control.hideLoading();
                    // The results are added only when `userlist` is a JSON array. Otherwise the
                    // list stays empty and the "no result" status is shown.
                    if (obj != null && obj.has("userlist") && obj.get("userlist") instanceof JsonArray) {
                        model.getSearchList()
                                .addAll(JsonUtil.parseJsonArray(obj.get("userlist")
                                        .getAsJsonArray(), UserBean.class));
                    }
                    searchAdapter.notifyDataSetChanged();
                    if (model.getSearchList()
                            .isEmpty()) {
                        control.getStatusPage()
                                .showStatus(R.mipmap.img_search_none_bg,
                                        control.getContext()
                                                .getString(R.string.search_no_result));
                    }
                    else {
                        control.getStatusPage()
                                .hideStatus();
                    }
                }

                @Override
                public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                    control.hideLoading();
                }

            });
        }
    }

    @Override
    public void onSearchClear() {
        // Puts back the normal adapter and breadcrumb. The department is loaded again only when
        // its list is empty; otherwise the rows already loaded are shown.
        control.getStatusPage()
                .hideStatus();
        orientationRv.setVisibility(View.VISIBLE);
        verticalRv.setAdapter(adapter);
        line.setVisibility(View.VISIBLE);
        if (model.getDataList()
                .isEmpty()) {
            updateList();
        }
        else {
            orientationRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 系统返回键单击事件
     */
    @Override
    public void onSysBack() {
        // With one or no departments in the path, back closes the activity. Otherwise the last
        // department is dropped and its parent reloaded, for example path [A, B, C] becomes [A,
        // B].
        if (getParentOUList().size() <= 1) {
            control.getActivity()
                    .finish();
        }
        else {
            getParentOUList().remove(getParentOUList().size() - 1);
            changeDept();
        }
    }

    /**
     * The returned list is the model's own, so removing from or adding to it changes the path the
     * breadcrumb shows.
     */
    private List<OUBean> getParentOUList() {
        return model.getParentOUList();
    }

    /**
     * 初始化部门标题适配器
     */
    private void initDeptAdapter() {
        titleAdapter = new OrgDeptAdapter(control.getContext(), getParentOUList());
        LinearLayoutManager layoutManager = new LinearLayoutManager(control.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        titleAdapter.setItemclickListener(new RvItemClick.OnRvItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                List<OUBean> list = getParentOUList();
                // Removes every entry after the tapped one. For example, with 4 entries and
                // position 1 tapped, 2 are removed, leaving entries 0 and 1. Tapping the last
                // entry removes nothing and just reloads.
                int delCoubnt = list.size() - position - 1;
                for (int i = 0; i < delCoubnt; i++) {
                    list.remove(list.size() - 1);
                }
                changeDept();
            }
        });
        orientationRv.setLayoutManager(layoutManager);
        orientationRv.setAdapter(titleAdapter);
    }

    private void initAdapter() {
        adapter = new OrgAdapter(control.getContext(), model.getDataList());
        adapter.setItemclickListener(new RvItemClick.OnRvItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                // A department entry is pushed onto the path and opened. Any entry that is not an
                // `OUBean` is cast to `UserBean` and passed to the view.
                if (model.getDataList()
                        .get(position) instanceof OUBean) {
                    getParentOUList().add((OUBean) model.getDataList()
                            .get(position));
                    changeDept();
                }
                else {
                    orgView.onClickUserItem((UserBean) model.getDataList()
                            .get(position));
                }
            }
        });
        verticalRv.setLayoutManager(new LinearLayoutManager(control.getContext()));
        verticalRv.setAdapter(adapter);
    }

    /**
     * 部门切换刷新
     */
    private void changeDept() {
        // The breadcrumb is refreshed and scrolled to its new last entry first; `updateList` then
        // clears the rows and requests the department's contents.
        titleAdapter.notifyDataSetChanged();
        orientationRv.smoothScrollToPosition(titleAdapter.getItemCount() - 1);
        updateList();
    }

}
