/*
 * Shows one list built from two IM plugin contact lists: the one fetched with type 5 followed by
 * the one fetched with type 6, both with an empty string argument. The data is loaded once in
 * initView and is not reloaded while the screen stays open. An empty result shows an empty-state
 * page in place of the list.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.pluginapi.IMPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.IBaseView;
import com.quaralia.workplatform.adapter.IMGroupsAdapter;
import com.quaralia.workplatform.presenterimpl.RvItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊界面
 *
 */
public class IMGroupsActivity extends FrmBaseActivity implements IBaseView {

    private RecyclerView verticalRv;
    private IMGroupsAdapter adapter;
    /**
     * Raw list that starts empty and is filled only in initView; the adapter is given this same
     * list.
     */
    private List dataList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_im_groups_activity);
        initView();
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.org_mygroup));
        List groupList = IMPluginApi.getInvoke().getContactList(getApplicationContext(), "", 5);
        List discussList = IMPluginApi.getInvoke().getContactList(getApplicationContext(), "", 6);
        // Either list may be null and is then skipped, so one missing list still lets the other
        // show.
        if (groupList != null) {
            dataList.addAll(groupList);
        }
        if (discussList != null) {
            dataList.addAll(discussList);
        }

        verticalRv = (RecyclerView) findViewById(R.id.rv_list);
        adapter = new IMGroupsAdapter(getContext(), dataList);
        adapter.setItemclickListener(new RvItemClick.OnRvItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
            }
        });
        verticalRv.setLayoutManager(new LinearLayoutManager(getContext()));
        verticalRv.setAdapter(adapter);

        // Reached when both lists are null or empty.
        if (dataList.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_data_empty_bg, getString(R.string.im_groups_empty));
        }
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, IMGroupsActivity.class);
        context.startActivity(intent);
    }

}
