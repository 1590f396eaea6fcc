/*
 * Maintains the list of app modules. requestBussinessInfo fetches a JSON array of modules, and
 * updateSql compares its text with the copy cached in the config table under the app key. When it
 * differs, updateSql assigns order numbers, saves the modules through ModuleDbUtil, and then
 * getSql reloads them into dataList and notifies the listener. Every updateSql run also calls
 * getTips, which fetches a badge count for each module that has a tip-rest-url parameter. dataList
 * is shared with callers through getDataList and is refilled in place. getMenus separately parses
 * a menu list stored as JSON in the config table.
 */
package com.quaralia.workplatform.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.task.AsynTask;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.core.util.task.RefreshHandler;
import com.quaralia.workplatform.api.AppManageApiCall;
import com.quaralia.workplatform.api.FrameApiCall;
import com.quaralia.workplatform.bean.MenuBean;
import com.quaralia.workplatform.bean.ModuleBean;
import com.quaralia.workplatform.bean.ParamBean;
import com.quaralia.workplatform.db.ModuleDbUtil;
import com.quaralia.workplatform.modelimpl.IModuleModel;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.quaralia.workplatform.util.CommonInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 应用管理的Model实体类，负责逻辑操作
 *
 */
public class ModuleModel implements IModuleModel {

    /**
     * Names of entries in a module's params list; within this class only KEY_TIP_REST_URL is
     * looked up.
     */
    public static final String KEY_H5_ENTER = "h5-enter";
    public static final String KEY_ANDROID_ENTER = "android-enter";
    public static final String KEY_IOS_ENTER = "ios-enter";
    public static final String KEY_REST_URL = "rest-url";
    public static final String KEY_CAN_SEARCH = "can-search";
    public static final String KEY_TIP_REST_URL = "tip-rest-url";

    private OnResponseListener listener;
    private List<ModuleBean> dataList = new ArrayList<>();
    /**
     * Defaults to 3; it is only stored and returned here for callers.
     */
    private int spanCount = 3;

    /**
     * 获得应用管理的列表
     */
    @Override
    public void getSql() {
        FrmAsynTask task = new FrmAsynTask();
        task.asynTask = new AsynTask<List<ModuleBean>>() {
            @Override
            public List<ModuleBean> handle() {
                return ModuleDbUtil.getModules("1");
            }
        };
        task.refreshHandler = new RefreshHandler<List<ModuleBean>>() {
            @Override
            public void refresh(List<ModuleBean> obj) {
                dataList.clear();
                // Refills the shared list in place, and the listener receives the loaded list
                // itself.
                dataList.addAll(obj);
                sort();
                if (listener != null) {
                    listener.onResponse(obj);
                }
            }
        };
        task.start();
    }

    /**
     * 更新应用管理的列表，更新后再次调用{@link #getSql()}
     */
    @Override
    public void updateSql(final JsonArray jsonArray, final IPageControl pageControl) {
        FrmAsynTask task = new FrmAsynTask();
        task.asynTask = new AsynTask<Long>() {
            @Override
            public Long handle() {
                if (jsonArray != null) {
                    String appkey = CommonInfo.getInstance().getAppKey();
                    // The array is saved only when the local list is empty, the array is "[]", or
                    // its text differs from the cached copy; for example, identical text with a
                    // non-empty list skips to -1.
                    if (dataList.isEmpty() || TextUtils.equals("[]", jsonArray.toString()) || !TextUtils.equals(FrmDbUtil.getConfigValue(appkey), jsonArray.toString())) {
                        // The cache is updated before parsing, so the next identical response is
                        // skipped.
                        FrmDbUtil.setConfigValue(appkey, jsonArray.toString());
                        Gson gson = new Gson();
                        List<ModuleBean> moduleBeenResult = gson.fromJson(jsonArray, new TypeToken<ArrayList<ModuleBean>>() {
                        }.getType());
                        for (int index = 0; index < moduleBeenResult.size(); index++) {
                            ModuleBean serverModule = moduleBeenResult.get(index);
                            boolean oldModule = false;
                            for (ModuleBean localBean : dataList) {
                                if (serverModule.moduleguid.equals(localBean.moduleguid)) {
                                    oldModule = true;
                                    // Modules already in the list keep their local order, so a
                                    // user's arrangement survives a refresh.
                                    serverModule.orderNum = localBean.orderNum;
                                    break;
                                }
                            }
                            if (!oldModule) {
                                // New modules get size minus index, so with 4 new modules the
                                // first gets 4 and the last gets 1, which keeps the server's order
                                // among them.
                                serverModule.orderNum = moduleBeenResult.size() - index;
                            }
                        }
                        Collections.sort(moduleBeenResult);
                        // Sorted by ModuleBean's compareTo before saving; the result of
                        // updateModules is passed on to the refresh step.
                        return ModuleDbUtil.updateModules(moduleBeenResult);
                    }
                }
                // -1 means nothing was written, so the refresh step skips reloading.
                return (long) -1;
            }
        };
        task.refreshHandler = new RefreshHandler<Long>() {
            @Override
            public void refresh(Long obj) {
                // Badge counts are requested on every run, even when nothing was saved, using the
                // modules currently in dataList.
                getTips(pageControl);
                // Any result that is not negative, including 0, triggers a reload from the
                // database.
                if (obj >= 0) {
                    getSql();
                }
            }
        };
        task.start();
    }

    /**
     * 请求应用管理列表
     *
     * @param pageControl 展示应用管理的容器
     */
    @Override
    public void requestBussinessInfo(final IPageControl pageControl) {
        Call<ResponseBody> call = AppManageApiCall.getModuleList();
        (new SimpleRequest<JsonArray>(pageControl, call, new SimpleCallBack<JsonArray>() {

            @Override
            public void onResponse(JsonArray obj) {
                updateSql(obj, pageControl);
            }

            @Override
            public void onFailure(int code, String errorText, JsonObject data) {
                pageControl.toast(errorText);
            }
        })).call();
    }

    @Override
    public void setOnResponseListener(OnResponseListener listener) {
        this.listener = listener;

    }

    @Override
    public List<ModuleBean> getDataList() {
        return dataList;
    }

    @Override
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    /**
     * 获取各应用的角标数量
     *
     * @param pageControl 需要展示消息数据的容器
     */
    @Override
    public void getTips(final IPageControl pageControl) {

        for (final ModuleBean bean : dataList) {
            // Only the first tip-rest-url parameter of each module is used, because of the break
            // after the request.
            for (ParamBean param : bean.params) {
                if (KEY_TIP_REST_URL.equals(param.name)) {
                    final String tipurl = param.value;
                    Call<ResponseBody> call = FrameApiCall.getModuleTips(tipurl);
                    (new SimpleRequest<JsonObject>(pageControl, call, new SimpleCallBack<JsonObject>() {

                        @Override
                        public void onResponse(JsonObject obj) {
                            // Only a cornercount field is read; the database and the listener are
                            // touched only when the count actually changed, so repeated equal
                            // counts cause no refresh.
                            if (obj.has("cornercount")) {
                                int tips = obj.get("cornercount").getAsInt();
                                if (bean.tips != tips) {
                                    bean.tips = tips;
                                    ModuleDbUtil.updateModuleTips(bean);
                                    if (listener != null) {
                                        listener.onResponse(obj);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                        }
                    })).setAutoDealError(false).call();
                    break;
                }
            }
        }
    }

    @Override
    public void sort() {
    }

    /**
     * 获取跳转URL的应用信息集合
     *
     * @return 信息集合
     */
    @Override
    public List<MenuBean> getMenus() {
        List<MenuBean> menuBeenResult = new ArrayList<>();
        // A missing or empty config value, or JSON that is not an array, gives an empty menu list
        // rather than null.
        String menuParams = FrmDbUtil.getConfigValue("entermenuparams");
        if (!TextUtils.isEmpty(menuParams)) {
            JsonParser parse = new JsonParser();
            JsonElement element = parse.parse(menuParams);
            if (element instanceof JsonArray) {
                Gson gson = new Gson();
                menuBeenResult = gson.fromJson(element.getAsJsonArray(), new TypeToken<ArrayList<MenuBean>>() {
                }.getType());
            }
        }
        return menuBeenResult;
    }
}
