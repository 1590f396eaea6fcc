/*
 * Drives a home screen made of a ranking section, a task grid and the module list inherited from
 * ModulePresenter. The constructor finds the views, builds adapters over three lists it owns, then
 * calls updateList, which requests home data and lets the base class refresh as well. getHomeData
 * parses the kp1 and kp2 blocks and hides a section when its block is null, has no data flag, or
 * its flag is not "1". updateView then refills the lists in place and notifies the adapters.
 * Module list answers are filtered against the user's module setting before the base class handles
 * them.
 */
package com.quaralia.dld.control.presenter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.ui.widget.NbTextView;
import com.quaralia.dld.adapter.DLDHeaderListAdapter;
import com.quaralia.dld.adapter.DLDModuleListAdapter;
import com.quaralia.dld.adapter.DLDRankListAdapter;
import com.quaralia.dld.api.DLDApiCall;
import com.quaralia.dld.bean.DLDKP1Bean;
import com.quaralia.dld.bean.DLDKP2Bean;
import com.quaralia.dld.frm.db.DLDDbUtil;
import com.quaralia.dld.frm.recyclerview.MultiItemTypeAdapter;
import com.quaralia.dld.frm.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.quaralia.dld.util.DividerGridItemDecoration;
import com.quaralia.dld.view.DLDModuleManageActivity;
import com.quaralia.workplatform.bean.ModuleBean;
import com.quaralia.workplatform.bean.ParamBean;
import com.quaralia.workplatform.presenter.ModulePresenter;
import com.quaralia.workplatform.util.OpenModuleUtil;
import com.quaralia.workplatform.viewimpl.IRefreshView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class DLDModulePresenter extends ModulePresenter {
    /**
     * These three lists back the adapters; updateView clears and refills them and never assigns
     * new lists.
     */
    List<DLDKP2Bean.ItemBean> mytaskList = new ArrayList<>();
    List<DLDKP1Bean.WangGeBean> dataList = new ArrayList<>();
    List<DLDKP1Bean.WangGeBean> headerList = new ArrayList<>();
    private IPageControl control;
    private OpenModuleUtil openModuleUtil;

    private DLDRankListAdapter rankAdapter;
    private DLDModuleListAdapter mytaskAdapter;
    private DLDHeaderListAdapter headerAdapter;

    private RecyclerView rvData;
    private RecyclerView rvMytask;
    private View ll_data;
    private View ll_mytask;

    private DLDApiCall apiCall;
    private DLDDbUtil dbUtil;

    public DLDModulePresenter(IPageControl control, IRefreshView iRefreshView) {
        super(control, iRefreshView);
        this.control = control;
        this.openModuleUtil = new OpenModuleUtil(control);
        apiCall = new DLDApiCall();
        dbUtil = new DLDDbUtil();

        // Order matters: initData uses the views found in initView, and the updateList callbacks
        // touch the adapters that initData builds.
        initView();
        initData();
        updateList();
    }

    private void initView() {
        rvData = (RecyclerView) control.findViewById(R.id.rv_data);
        rvMytask = (RecyclerView) control.findViewById(R.id.rv_mytask);
        ll_data = control.findViewById(R.id.ll_data);
        ll_mytask = control.findViewById(R.id.ll_mytask);

        NbTextView tvEdit = (NbTextView) control.findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFragment is cast to a support Fragment, so any other type throws
                // ClassCastException here.
                DLDModuleManageActivity.goForResult((Fragment)control.getFragment(), 0, 3);
            }
        });
    }

    private void initData() {
        // Routes module answers through the onResponse override at the end of this class.
        addOnResponseListener(this);

        //排行版
        rankAdapter = new DLDRankListAdapter(control.getContext(), R.layout.dld_rank_list_item, dataList);
        rvData.setLayoutManager(new LinearLayoutManager(control.getContext()));
        rvData.setHasFixedSize(true);
        rvData.setNestedScrollingEnabled(false);
        // The rank adapter is wrapped so that one header view sits above the dataList rows.
        HeaderAndFooterWrapper header = new HeaderAndFooterWrapper(rankAdapter);
        // It is inflated with no parent, so the header layout's root layout params are not
        // applied.
        View headerview = LayoutInflater.from(control.getContext()).inflate(R.layout.dld_rank_header_item, null);
        header.addHeaderView(headerview);
        rvData.setAdapter(header);

        // The header holds its own nested list for headerList, which uses the same row layout as
        // the rank list.
        RecyclerView rvHeader = (RecyclerView) headerview.findViewById(R.id.rv_header);
        headerAdapter = new DLDHeaderListAdapter(control.getContext(), R.layout.dld_rank_list_item, headerList);
        rvHeader.setLayoutManager(new LinearLayoutManager(control.getContext()));
        rvHeader.setHasFixedSize(true);
        rvHeader.setNestedScrollingEnabled(false);
        rvHeader.setAdapter(headerAdapter);

        //我的待办
        mytaskAdapter = new DLDModuleListAdapter(control.getContext(), R.layout.dld_module_list_item, mytaskList);
        // Task items show in a three-column grid.
        rvMytask.setLayoutManager(new GridLayoutManager(control.getContext(), 3));
        rvMytask.setHasFixedSize(true);
        rvMytask.setNestedScrollingEnabled(false);
        rvMytask.addItemDecoration(new DividerGridItemDecoration(control.getContext()));
        rvMytask.setAdapter(mytaskAdapter);
        mytaskAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes mytaskList directly; this adapter has no header wrapper, so no
                // offset is needed.
                String url = mytaskList.get(position).url;

                // Only urls that start with "http" open, which covers https as well; empty or
                // other urls are ignored. The url goes to OpenModuleUtil as an "h5-enter"
                // parameter.
                if (!TextUtils.isEmpty(url) && url.startsWith("http")){
                    List<ParamBean> params = new ArrayList<>();
                    ParamBean bean = new ParamBean();
                    bean.name = "h5-enter";
                    bean.value = url;

                    params.add(bean);
                    openModuleUtil.open(params);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    public void getHomeData(){
        Call<ResponseBody> call = apiCall.getHomeDatas();
        new SimpleRequest(control, call, new SimpleCallBack() {
            @Override
            public void onResponse(Object obj) {

                // kp1 and kp2 are handled separately, so one section can be hidden while the other
                // still shows.
                JsonObject result = (JsonObject) obj;
                DLDKP1Bean KP1Bean = new DLDKP1Bean();
                DLDKP2Bean KP2Bean = new DLDKP2Bean();

                // A JSON null kp1 hides the ranking section and leaves all three rank lists null.
                if (!result.get("kp1").isJsonNull()){
                    JsonObject kp1 = result.get("kp1").getAsJsonObject();
                    // With no data key the section is hidden and data stays "", so the "1" check
                    // below fails and hides it again.
                    if (kp1.get("data") == null){
                        ll_data.setVisibility(View.GONE);
                    } else {
                        KP1Bean.data = kp1.get("data").getAsString();
                    }
                    // Example: data "0" hides the section; data "1" parses whichever rank arrays
                    // are present.
                    if (KP1Bean.data.equals("1")){
                        // Each rank list is parsed only if its key exists; an absent one stays
                        // null, and updateView uses that to choose the layout.
                        if (kp1.get("rankcurrent") != null){
                            JsonArray rankcurrent = kp1.get("rankcurrent").getAsJsonArray();
                            KP1Bean.rankecurrent = new Gson().fromJson(rankcurrent.toString(), new TypeToken<List<DLDKP1Bean.WangGeBean>>(){}.getType());
                        }

                        if (kp1.get("rankfirst") != null){
                            JsonArray ranketoplist = kp1.get("rankfirst").getAsJsonArray();
                            KP1Bean.rankfirst = new Gson().fromJson(ranketoplist.toString(), new TypeToken<List<DLDKP1Bean.WangGeBean>>(){}.getType());
                        }

                        if (kp1.get("rankelist") != null){
                            JsonArray rankelist = kp1.get("rankelist").getAsJsonArray();
                            KP1Bean.rankelist = new Gson().fromJson(rankelist.toString(), new TypeToken<List<DLDKP1Bean.WangGeBean>>(){}.getType());
                        }
                    }
                    else{
                        ll_data.setVisibility(View.GONE);
                    }
                }
                else{
                    ll_data.setVisibility(View.GONE);
                }

                // Same rules for kp2: a null block, a missing flag or a flag other than "1" hides
                // the task grid.
                if (!result.get("kp2").isJsonNull()){
                    JsonObject kp2 = result.get("kp2").getAsJsonObject();
                    if (kp2.get("data") == null){
                        ll_mytask.setVisibility(View.GONE);
                    } else {
                        KP2Bean.data = kp2.get("data").getAsString();
                    }
                    if (KP2Bean.data.equals("1")){
                        JsonArray array = kp2.get("array").getAsJsonArray();
                        // The parsed items become the task grid tiles, and their url fields drive
                        // the click handler above.
                        KP2Bean.array = new Gson().fromJson(array.toString(), new TypeToken<List<DLDKP2Bean.ItemBean>>(){}.getType());
                    }
                    else{
                        ll_mytask.setVisibility(View.GONE);
                    }
                }
                else{
                   ll_mytask.setVisibility(View.GONE);
                }

                // This runs even when both sections were hidden; the lists are then just cleared.
                updateView(KP1Bean, KP2Bean);
                Log.i("dld_debug",obj.toString());
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {

            }

        }).setAutoDealError(false).call();
    }

    /**
     * Two layouts. If rankcurrent is present, it fills the header and rankfirst fills the body;
     * otherwise rankelist fills the body and rankfirst the header. Example: rankcurrent [A] and
     * rankfirst [B,C] give header [A] and body [B,C]; no rankcurrent, rankelist [D] and rankfirst
     * [B] give header [B] and body [D].
     */
    private void updateView(DLDKP1Bean KP1Bean, DLDKP2Bean KP2Bean){
        // Clearing first removes rows from an earlier load, even when the new answer supplies
        // nothing.
        dataList.clear();
        headerList.clear();
        mytaskList.clear();

        // A present but empty rankcurrent still takes this branch, which leaves the header empty
        // and ignores rankelist.
        if (KP1Bean.rankecurrent != null){
            headerList.addAll(KP1Bean.rankecurrent);

            if (KP1Bean.rankfirst != null && KP1Bean.rankfirst.size() > 0){
                dataList.addAll(KP1Bean.rankfirst);
            }
        }
        else{
            if (KP1Bean.rankelist != null && KP1Bean.rankelist.size() > 0){
                dataList.addAll(KP1Bean.rankelist);
            }

            if (KP1Bean.rankfirst != null && KP1Bean.rankfirst.size() > 0){
                headerList.addAll(KP1Bean.rankfirst);
            }
        }

        if (KP2Bean.array != null && KP2Bean.array.size() > 0){
            mytaskList.addAll(KP2Bean.array);
        }

        // All three adapters are notified because all three lists were cleared above.
        headerAdapter.notifyDataSetChanged();
        rankAdapter.notifyDataSetChanged();
        mytaskAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateList() {
        // Home data is requested on every list refresh, not only at construction.
        getHomeData();
        super.updateList();
    }

    @Override
    public void onResponse(Object object) {
        // Tips answers are not module lists; the base class handles them.
        if (!(object instanceof List)) {
            super.onResponse(object);
            return;
        }
        // A module is kept only if its moduleguid appears as a substring of the setting; for
        // example "g1,g2" keeps g1 and g2 and drops g3.
        String moduleConfig = dbUtil.getUserInfo("module");
        List<ModuleBean> list = new ArrayList<>();
        for (ModuleBean bean : (List<ModuleBean>)object){
            if (moduleConfig.contains(bean.moduleguid)){
                list.add(bean);
            }
        }
        // The base data list is replaced by the filtered modules, but the original unfiltered
        // object is still what is passed on.
        getDataList().clear();
        getDataList().addAll(list);
        super.onResponse(object);
    }
}
