/*
 * Synchronizes the organization tree from the server into the local database, departments first
 * and then users, either as a full download or as an add/update/delete delta since the last
 * recorded sync time. startSyn chooses the mode from stored config and posts a delayed message to
 * the handler, which dispatches to the matching request method. Each response goes to dealOuList
 * or dealUserList, which parse and write it inside an FrmAsynTask, and their refresh callbacks
 * post the next step. Department success leads to the user request, and full user pages repeat
 * with a higher pageIndex. The final user step stores the sync time and URL and notifies the
 * listener.
 */
package com.quaralia.workplatform.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaralia.baseapp.pluginapi.IMPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.task.AsynTask;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.core.util.task.RefreshHandler;
import com.quaralia.workplatform.api.FrameApiCall;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.UserDetailBean;
import com.quaralia.workplatform.db.OrgDbUtil;
import com.quaralia.workplatform.presenterimpl.ISynOrgPresenter;
import com.quaralia.workplatform.util.CommonInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 同步组织架构（部门与人员）
 */
public class SynOrgPresenter implements ISynOrgPresenter {
    /**
     * Message codes for the handler; each one selects one of the four request methods.
     */
    private final int Request_AllUser = 0, Request_AllOu = 1,
            Request_MakeUser = 2, Request_MakeOu = 3;
    /**
     * The last issued call of each kind, kept so that a repeated request cancels the previous one
     * before replacing it.
     */
    private Call<ResponseBody> allUserCall, allOuCall, makeUserCall, makeOuCall;
    /**
     * Paging for the full user download: pageIndex is reset to 1 by startSyn, and a returned page
     * of pageSize or more users triggers a request for the next page.
     */
    private int pageIndex = 1, pageSize = 500;
    /**
     * Stored time sent to the delta endpoints, read in startSyn; before startSyn runs it is null.
     */
    private String lastSynTime;
    /**
     * Decided once per startSyn; it steers which user request dealOuList posts after departments
     * succeed.
     */
    private boolean isSynAll;
    private IPageControl control;
    private SynOrgListener listener;

    public SynOrgPresenter(IPageControl control) {
        this.control = control;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, so
     * every posted step issues its request on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Request_AllUser:
                    requestAllUser();
                    break;
                case Request_AllOu:
                    requestAllOu();
                    break;
                case Request_MakeUser:
                    requestMakeUser();
                    break;
                case Request_MakeOu:
                    requestMakeOu();
                    break;
            }
        }
    };

    @Override
    public boolean isSynAll() {
        return this.isSynAll;
    }

    @Override
    public void requestAllOu() {
        // Cancelling first means that at most one call per kind is outstanding from this
        // presenter.
        if (allOuCall != null) {
            allOuCall.cancel();
        }
        allOuCall = FrameApiCall.getAllOUList();
        requestOu(allOuCall);
    }

    @Override
    public void requestAllUser() {
        if (allUserCall != null) {
            allUserCall.cancel();
        }
        // pageIndex is read at send time, so dealUserList increments it before posting
        // Request_AllUser again.
        allUserCall = FrameApiCall.getAllUserList(pageIndex, pageSize);
        requestUser(allUserCall);
    }

    @Override
    public void requestMakeOu() {
        if (makeOuCall != null) {
            makeOuCall.cancel();
        }
        // The delta endpoints take lastSynTime exactly as startSyn read it from config.
        makeOuCall = FrameApiCall.getMakeOUList(lastSynTime);
        requestOu(makeOuCall);
    }

    @Override
    public void requestMakeUser() {
        if (makeUserCall != null) {
            makeUserCall.cancel();
        }
        makeUserCall = FrameApiCall.getMakeUserList(lastSynTime);
        requestUser(makeUserCall);
    }

    @Override
    public void dealOuList(final JsonObject obj) {
        FrmAsynTask task = new FrmAsynTask();
        task.asynTask = new AsynTask() {
            @Override
            public Boolean handle() {
                // A full response replaces the whole department table: old rows are cleared, then
                // the new list is written with no update or delete lists.
                if (obj.has("oulist")
                        && obj.get("oulist") instanceof JsonArray) {
                    OrgDbUtil.clearOrg();
                    List<OUBean> ouList = new Gson().fromJson(
                            obj.get("oulist").getAsJsonArray(),
                            new TypeToken<List<OUBean>>() {
                            }.getType());
                    OrgDbUtil.updateOuList(ouList, null, null);
                    return true;
                } else if (obj.has("add") && obj.has("update")
                        && obj.has("delete")) {
                    // A delta needs all three keys; any exception while parsing or writing yields
                    // false, and parsing finishes before anything is written.
                    try {
                        List<OUBean> addList = new Gson().fromJson(
                                obj.get("add").getAsJsonArray(),
                                new TypeToken<List<OUBean>>() {
                                }.getType());
                        List<OUBean> updateList = new Gson().fromJson(
                                obj.get("update").getAsJsonArray(),
                                new TypeToken<List<OUBean>>() {
                                }.getType());
                        List<OUBean> deleteList = new Gson().fromJson(
                                obj.get("delete").getAsJsonArray(),
                                new TypeToken<List<OUBean>>() {
                                }.getType());
                        OrgDbUtil.updateOuList(addList, updateList, deleteList);

                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }
                // A response of neither shape counts as a failure.
                return false;
            }
        };
        task.refreshHandler = new RefreshHandler<Boolean>() {
            @Override
            public void refresh(Boolean obj) {
                // On success the user step follows in the same mode; on failure the chain stops
                // here and only the listener is told.
                if (obj) {
                    if (isSynAll()) {
                        handler.sendEmptyMessage(Request_AllUser);
                    } else {
                        handler.sendEmptyMessage(Request_MakeUser);
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(control.getContext().getString(
                                R.string.org_dept_data_error));
                    }
                }
            }
        };
        task.start();
    }

    @Override
    public void dealUserList(final JsonObject obj) {
        FrmAsynTask task = new FrmAsynTask();
        task.asynTask = new AsynTask() {
            @Override
            public Integer handle() {
                // Result codes: 1 means done, 0 means another page was requested, and -1 means a
                // delta failed to parse or write.
                int code = 1;
                if (obj.has("userlist")) {
                    if (obj.get("userlist") instanceof JsonArray) {
                        List<UserDetailBean> userList = new Gson().fromJson(
                                obj.get("userlist").getAsJsonArray(),
                                new TypeToken<List<UserDetailBean>>() {
                                }.getType());
                        // Example: with pageSize 500, a page of 500 users bumps pageIndex to 2 and
                        // posts another full request before this page is written, while a page of
                        // 499 leaves code 1 and ends the sync.
                        if (userList.size() >= pageSize) {// 如果达到pageSize，继续请求下一页，否则结束
                            pageIndex++;
                            handler.sendEmptyMessage(Request_AllUser);
                            code = 0;
                        }
                        // No clear call precedes this write, unlike the department path; if
                        // userlist is present but not an array, nothing is written and code stays
                        // 1, so the sync still completes.
                        OrgDbUtil.updateUserList(userList, null, null);
                    }
                } else if (obj.has("add") && obj.has("update")
                        && obj.has("delete")) {
                    try {
                        List<UserDetailBean> addList = new Gson().fromJson(
                                obj.get("add").getAsJsonArray(),
                                new TypeToken<List<UserDetailBean>>() {
                                }.getType());
                        List<UserDetailBean> updateList = new Gson().fromJson(
                                obj.get("update").getAsJsonArray(),
                                new TypeToken<List<UserDetailBean>>() {
                                }.getType());
                        List<UserDetailBean> deleteList = new Gson().fromJson(
                                obj.get("delete").getAsJsonArray(),
                                new TypeToken<List<UserDetailBean>>() {
                                }.getType());
                        OrgDbUtil.updateUserList(addList, updateList,
                                deleteList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        code = -1;
                    }
                }
                return code;
            }
        };
        task.refreshHandler = new RefreshHandler<Integer>() {
            @Override
            public void refresh(Integer code) {
                // Code 0 does nothing here; completion waits for the response to the last page.
                if (code == 1) {// 完成操作
                    // Only a finished user step stores the sync time, so after an interrupted sync
                    // the next startSyn reuses the old time or full mode.
                    updateSynTime();
                    if (listener != null) {
                        listener.onComplete();
                    }
                } else if (code == -1) {
                    if (listener != null) {
                        listener.onFail(control.getContext().getString(
                                R.string.org_user_data_error));
                    }
                }
            }
        };
        task.start();
    }

    @Override
    public void updateSynTime() {
        // Time and base URL are stored together; startSyn compares the URL so that a changed
        // business server address forces a full sync.
        FrmDbUtil.setConfigValue("key_lastSynTime",
                DateUtil.getCurrentTime());
        FrmDbUtil.setConfigValue("key_lastSynURL", CommonInfo
                .getInstance().getBusinessRestUrl());
    }

    @Override
    public void startSyn() {
        lastSynTime = FrmDbUtil.getConfigValue("key_lastSynTime");
        // Full mode is chosen when the stored URL differs from the current one or no sync time is
        // stored.
        isSynAll = !FrmDbUtil.getConfigValue("key_lastSynURL")
                .equals(CommonInfo.getInstance().getBusinessRestUrl())
                || TextUtils.isEmpty(lastSynTime);
        pageIndex = 1;
        if (isSynAll()) {
            // Departments always go first, through the handler after 200 ms.
            handler.sendEmptyMessageDelayed(Request_AllOu, 200);
        } else {
            handler.sendEmptyMessageDelayed(Request_MakeOu, 200);
        }

        // Group sync for the messaging plugin runs apart from the organization chain and is not
        // reported to the listener.
        if (CommonInfo.getInstance().pluginEnable("fastmsg_enable")) {
            IMPluginApi.getInvoke().synGroups();
        }
    }

    @Override
    public void setSynOrgListener(SynOrgListener listener) {
        this.listener = listener;
    }

    /**
     * Shared by the full and delta user calls; any request failure goes straight to the listener
     * and ends the chain.
     */
    private void requestUser(Call<ResponseBody> call) {
        new SimpleRequest<>(control, call, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject obj) {
                dealUserList(obj);
            }

            @Override
            public void onFailure(int code, String errorText, JsonObject data) {
                if (listener != null)
                    listener.onFail(errorText);
            }
        }).call();
    }

    /**
     * Shared by the full and delta department calls, with the same failure handling as
     * requestUser.
     */
    private void requestOu(Call<ResponseBody> call) {
        new SimpleRequest<>(control, call, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject obj) {
                dealOuList(obj);
            }

            @Override
            public void onFailure(int code, String errorText, JsonObject data) {
                if (listener != null)
                    listener.onFail(errorText);
            }
        }).call();
    }

    /**
     * Reports the end of a sync: onComplete after the last user step, onFail with the server text
     * or a localized message.
     */
    public interface SynOrgListener {
        void onComplete();

        void onFail(String errorText);
    }
}
