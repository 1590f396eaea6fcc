/*
 * Drives an organization browser. It keeps a chain of OUs whose last entry is the OU being shown,
 * and fills one mixed list with that OU's child OUs and users from the local database, the server,
 * or both. requestBussinessInfo is the entry point. When the chain holds a single non-root OU, it
 * first resolves that OU's ancestors, puts them into the chain, then calls itself again to load
 * the list. Each finished load notifies the single OnResponseListener with the server JSON or
 * null. Whether local data is read depends on dataSources and on whether a last sync time was
 * stored when the model was built.
 */
package com.quaralia.workplatform.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.R;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.task.AsynTask;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.core.util.task.RefreshHandler;
import com.quaralia.workplatform.api.FrameApiCall;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.db.OrgDbUtil;
import com.quaralia.workplatform.modelimpl.IOrganizationModel;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OrganizationModel implements IOrganizationModel {
    public final static int DATA_SOURCES_LOCAL = 1;//数据源
    public final static int DATA_SOURCES_SERVER = 2;
    /**
     * Default mode: when local data exists, the list is first filled from the database and then
     * replaced by the server result, so the listener fires twice.
     */
    public final static int DATA_SOURCES_LOCAL_SERVER = 3;

    private OnResponseListener listener;
    private int dataSources = DATA_SOURCES_LOCAL_SERVER;

    /**
     * Rows for the current OU, with child OUBeans first and then UserBeans; cleared at the start
     * of every list load.
     */
    private List<Object> dataList = new ArrayList<>();
    private List<OUBean> ouList = new ArrayList<>();
    private List<UserBean> userList = new ArrayList<>();
    /**
     * The last entry is the OU whose children are listed. The chain is never empty: the
     * constructor seeds it, and it is only cleared right before a refill with two or more entries.
     */
    private List<OUBean> parentOUList = new ArrayList<>();

    private List<Object> searchList = new ArrayList<>();

    /**
     * Fixed at construction from whether a last sync time is stored; a sync that finishes later
     * does not change it for this instance.
     */
    private boolean localIsEmpty;
    /**
     * Kept so that a newer request can cancel an earlier one that was already started.
     */
    private Call<ResponseBody> parentOuCall, ouListCall;

    public OrganizationModel(OUBean defaultOU) {
        // A null argument starts at the root OU, whose empty ouguid sends requestBussinessInfo
        // straight to list loading.
        parentOUList.add(defaultOU == null ? getDefaultTopOU() : defaultOU);
        localIsEmpty = TextUtils.isEmpty(FrmDbUtil.getConfigValue("key_lastSynTime"));
    }

    @Override
    public void requestBussinessInfo(IPageControl pageControl) {

        // A single entry with a non-empty ouguid means only the starting OU is known. Once its
        // ancestors are added, the chain has two or more entries, so later calls take the list
        // branch.
        if (parentOUList.size() == 1 && !TextUtils.isEmpty(parentOUList.get(0).ouguid)) {
            updateParentOuList(pageControl);//自定义部门，获取上级部门列表
        } else {
            updateOuAndUserList(pageControl);//获取列表
        }
    }

    /**
     * 更新父OU列表
     *
     * @param pageControl
     */
    private void updateParentOuList(IPageControl pageControl) {
        // Any dataSources value other than DATA_SOURCES_SERVER reads the database when local data
        // exists.
        if (localIsEmpty || dataSources == DATA_SOURCES_SERVER) {
            getParentOuListFromServer(pageControl);
        } else {
            getParentOuListFormLocal(pageControl);
        }
    }

    /**
     * 更新人员列表和机构列表
     *
     * @param pageControl
     */
    private void updateOuAndUserList(IPageControl pageControl) {
        dataList.clear();
        String ouguid = parentOUList.get(parentOUList.size() - 1).ouguid;
        // With local data, DATA_SOURCES_LOCAL reads only the database. Without local data, every
        // mode goes to the server. The remaining case, DATA_SOURCES_LOCAL_SERVER or any unlisted
        // value, shows database rows at once and then asks the server.
        if (!localIsEmpty && dataSources == DATA_SOURCES_LOCAL) {
            getOuAndUserListFromLocal(ouguid);
        } else if (localIsEmpty || dataSources == DATA_SOURCES_SERVER) {
            pageControl.showLoading(); //显示loading框
            getOuAndUserListFromServer(pageControl, ouguid);
        } else {
            getOuAndUserListFromLocal(ouguid);
            getOuAndUserListFromServer(pageControl, ouguid);
        }
    }

    /**
     * 是否在我的部门
     *
     * @return
     */
    @Override
    public boolean isMyDept() {
        // True only while the chain still holds just the starting non-root OU, that is, before its
        // ancestors have been resolved.
        return parentOUList.size() == 1 && !TextUtils.isEmpty(parentOUList.get(0).ouguid);
    }

    /**
     * 设置获取数据来源
     *
     * @param DataSources
     */
    @Override
    public void setDataSources(int DataSources) {
        // Expected to be one of the DATA_SOURCES_ constants; it takes effect from the next
        // request.
        this.dataSources = DataSources;
    }

    /**
     * 通过关键字查询用户
     *
     * @param pageControl
     * @param keyword
     */
    @Override
    public void searchUserByKeyword(IPageControl pageControl, final String keyword, final SimpleCallBack callBack) {
        // The server path returns its results through callBack, limited to page 1 with 50 rows.
        // The local path replaces searchList on the main thread and calls callBack with null.
        if (localIsEmpty || dataSources == DATA_SOURCES_SERVER) {
            final Call<ResponseBody> call = FrameApiCall.searchUserList(keyword, 1, 50);
            new SimpleRequest(pageControl, call, callBack).call();
        } else {
            FrmAsynTask task = new FrmAsynTask();
            task.asynTask = new AsynTask() {
                @Override
                public Object handle() {
                    return OrgDbUtil.getUserListByKeyword(keyword);
                }
            };
            task.refreshHandler = new RefreshHandler() {
                @Override
                public void refresh(Object obj) {
                    // searchList is filled only on this path, so a server search leaves it holding
                    // the previous local result. The cast assumes OrgDbUtil returns a list of
                    // UserBean.
                    searchList.clear();
                    searchList.addAll((List<UserBean>) obj);
                    callBack.onResponse(null);
                }
            };
            task.start();
        }
    }

    /**
     * 获取根组织
     *
     * @return
     */
    @Override
    public OUBean getDefaultTopOU() {
        OUBean ouBean = new OUBean();
        // An empty ouguid is what requestBussinessInfo and isMyDept treat as the root.
        ouBean.ouguid = "";
        ouBean.ouname = AppUtil.getApplicationContext().getString(R.string.org_title);
        return ouBean;
    }

    @Override
    public void setOnResponseListener(OnResponseListener listener) {
        this.listener = listener;
    }

    /**
     * 获取组织人员列表
     *
     * @return
     */
    @Override
    public List getDataList() {
        // Returns the live list rather than a copy; each load clears and refills it, so it should
        // be read again after every listener call.
        return dataList;
    }

    /**
     * 获取组织列表
     *
     * @return
     */
    @Override
    public List<OUBean> getOUList() {
        return ouList;
    }

    /**
     * 获取人员列表
     *
     * @return
     */
    @Override
    public List<UserBean> getUserList() {
        return userList;
    }

    /**
     * 获取父组织列表
     *
     * @return
     */
    @Override
    public List<OUBean> getParentOUList() {
        return parentOUList;
    }

    /**
     * 获取搜索列表
     *
     * @return
     */
    @Override
    public List getSearchList() {
        return searchList;
    }

    @Override
    public void sort() {
    }

    private void getParentOuListFormLocal(IPageControl pageControl) {
        // Asks the database for the ancestors of the starting OU, passing this model's default
        // root.
        List<OUBean> list = OrgDbUtil.getAllParentOu(parentOUList.get(0).ouguid, getDefaultTopOU());
        // A result with one entry or none counts as not found locally, so the server is asked
        // instead.
        if (list.size() <= 1) {
            getParentOuListFromServer(pageControl);

        } else {
            parentOUList.clear();
            parentOUList.addAll(list);

            if (listener != null) {
                listener.onResponse(null);
            }
            // The chain now has at least two entries, so this recursive call loads the list
            // instead of resolving parents again.
            requestBussinessInfo(pageControl);
        }
    }

    private void getParentOuListFromServer(final IPageControl pageControl) {
        if (parentOuCall != null && parentOuCall.isExecuted()) {
            parentOuCall.cancel();
        }
        parentOuCall = FrameApiCall.getAllparentOU(parentOUList.get(0).ouguid);
        new SimpleRequest(pageControl, parentOuCall, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject obj) {

                if (obj.has("parentoulist") && obj.get("parentoulist") instanceof JsonArray) {
                    Gson gson = new Gson();
                    List<OUBean> list = gson.fromJson(obj.get("parentoulist").getAsJsonArray(), new TypeToken<List<OUBean>>() {
                    }.getType());
                    // Ancestors go in front so the starting OU stays last, which is the entry
                    // updateOuAndUserList lists.
                    parentOUList.addAll(0, list);
                }

                // When no ancestors come back, the root is put in front, so [dept] becomes [root,
                // dept]. The chain then has two entries, so the call below loads the list rather
                // than fetching parents again.
                if (parentOUList.size() == 1) {
                    parentOUList.add(0, getDefaultTopOU());
                }

                if (listener != null) {
                    listener.onResponse(obj);
                }
                requestBussinessInfo(pageControl);
            }

            @Override
            public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                // On failure the listener gets null and no list load follows, so dataList keeps
                // its previous rows.
                if (listener != null) {
                    listener.onResponse(null);
                }
            }
        }).call();
    }

    private void getOuAndUserListFromLocal(String ouguid) {
        // The caller has already cleared dataList; child OUs are appended before users.
        List<OUBean> list1 = OrgDbUtil.getOuListByParentOuguid(ouguid);
        dataList.addAll(list1);
        List<UserBean> list2 = OrgDbUtil.getUserListByOuguid(ouguid);
        dataList.addAll(list2);
        if (listener != null) {
            listener.onResponse(null);
        }
    }

    private void getOuAndUserListFromServer(final IPageControl pageControl, final String ouguid) {
        if (ouListCall != null && ouListCall.isExecuted()) {
            ouListCall.cancel();
        }
        ouListCall = FrameApiCall.getOUList(ouguid);
        new SimpleRequest(pageControl, ouListCall, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject obj) {
                pageControl.hideLoading();
                // Results are collected here and swapped in all at once, so rows from the local
                // pass stay visible until the server data is ready.
                List<Object> severList = new ArrayList<>();

                if (obj.has("oulist") && obj.get("oulist") instanceof JsonArray) {
                    Gson gson = new Gson();
                    List<OUBean> list1 = gson.fromJson(obj.get("oulist").getAsJsonArray(), new TypeToken<List<OUBean>>() {
                    }.getType());
                    severList.addAll(list1);
                }

                if (obj.has("userlist") && obj.get("userlist") instanceof JsonArray) {
                    Gson gson = new Gson();
                    List<UserBean> list2 = gson.fromJson(obj.get("userlist").getAsJsonArray(), new TypeToken<List<UserBean>>() {
                    }.getType());
                    for (UserBean bean : list2) {
                        // Every returned user is stamped with the requested ouguid.
                        bean.ouguid = ouguid;
                    }
                    severList.addAll(list2);
                }

                // dataList is replaced only when a listener is registered; without one, the server
                // rows are dropped.
                if (listener != null) {
                    dataList.clear();
                    dataList.addAll(severList);
                    listener.onResponse(obj);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                pageControl.hideLoading();
                if (listener != null) {
                    listener.onResponse(null);
                }
            }
        }).call();
    }
}
