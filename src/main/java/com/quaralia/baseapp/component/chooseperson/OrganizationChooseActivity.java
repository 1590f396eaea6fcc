/*
 * Screen for choosing departments and people from the organisation tree. A horizontal breadcrumb
 * list holds the chain of parent departments and a vertical list shows the current level's
 * departments and users, both backed by lists owned by OrganizationModel. Tapping a department row
 * pushes it onto the breadcrumb, while tapping a breadcrumb item or pressing back pops levels;
 * each change reloads the level from the server via changeDept and updateList, and results arrive
 * in onResponse. Checkbox changes are written straight into the ChooseUtil singleton. Confirm
 * expands the chosen departments into users on a background task, then returns RESULT_OK to the
 * caller.
 */
package com.quaralia.baseapp.component.chooseperson;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.ui.widget.DrawableText;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.core.util.task.AsynTask;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.core.util.task.RefreshHandler;
import com.quaralia.workplatform.adapter.OrgDeptAdapter;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.model.OrganizationModel;
import com.quaralia.workplatform.modelimpl.IOrganizationModel;
import com.quaralia.workplatform.presenterimpl.IOrganizationPresenter;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.quaralia.workplatform.presenterimpl.RvItemClick;
import com.quaralia.workplatform.widget.OrgStatusControl;

import java.util.List;

/**
 * 组织人员选择界面
 *
 */
public class OrganizationChooseActivity extends FrmBaseActivity implements IOrganizationPresenter ,OnResponseListener ,ChoosePersonAdapter.CheckBoxChangeListener,View.OnClickListener{
    private RecyclerView orientationRv;//部门列表
    private RecyclerView verticalRv;//用户列表

    //全选框
    private CheckBox allCb;
    private TextView allTv;

    private LinearLayout editLl;//底部编辑view
    private DrawableText confirmDt;//确认按钮

    private OrgStatusControl statusControl;//状态对象
    private FrameLayout flStatus;//状态布局容器

    private IOrganizationModel organizationmodel;
    private ChoosePersonAdapter adapter;
    private OrgDeptAdapter titleAdapter;
    /**
     * True until the first onResume, so the refresh there is skipped right after onCreate has
     * already drawn the screen.
     */
    private boolean isfirst;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_organization_choose_activity);
        setTitle(getString(R.string.choose_person_title));
        initLocalData();
        initView();
    }

    private void initLocalData()
    {
        isfirst = true;
        //model
        String ouguid=getIntent().getStringExtra("ouguid");
        String ouname=getIntent().getStringExtra("ouname");
        OUBean ouBean = new OUBean();
        if(ouguid == null)
        {
            ouguid = "";
        }
        ouBean.ouguid=ouguid;
        if(ouname == null)
        {
            ouname = "";
        }
        ouBean.ouname=ouname;
        organizationmodel = new OrganizationModel(ouBean);
        organizationmodel.setDataSources(OrganizationModel.DATA_SOURCES_SERVER);
        organizationmodel.setOnResponseListener(this);
        // The breadcrumb adapter shares the model's parent list, so pushes and pops on that list
        // show up after a notify.
        titleAdapter = new OrgDeptAdapter(this,organizationmodel.getParentOUList());
    }

    private void initView()
    {
        getNbViewHolder().nbRightIvs[0].setImageResource(R.mipmap.img_search_nav_btn);
        getNbViewHolder().nbRightIvs[0].setVisibility(View.VISIBLE);
        allCb = (CheckBox) findViewById(R.id.choose_person_all_cb);
        allTv = (TextView) findViewById(R.id.choose_person_all_cb_tv);
        orientationRv = (RecyclerView) findViewById(R.id.rv_parentou);
        verticalRv = (RecyclerView) findViewById(R.id.rv_list);
        editLl = (LinearLayout) findViewById(R.id.choose_person_edit_ll);
        confirmDt = (DrawableText) findViewById(R.id.choose_person_confirm_dt);
        confirmDt.setClickAnimation(true);//设置动画

        editLl.setVisibility(View.GONE);
        allCb.setOnClickListener(this);
        editLl.setOnClickListener(this);
        confirmDt.setOnClickListener(this);
        allTv.setOnClickListener(this);

        flStatus = (FrameLayout) findViewById(R.id.fl_status);
        statusControl = new OrgStatusControl(pageControl,flStatus,verticalRv);
        flStatus.addView(statusControl.getRootView());
        pageControl.setStatusPage(statusControl);
        //初始化adapter
        initDeptAdapter();
        initAdapter();
        changeDept();
        resetBottom();
    }

    private void initDeptAdapter()
    {
        final LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        titleAdapter.setItemclickListener(new RvItemClick.OnRvItemClickListener()
        {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position)
            {
                //移除所点部门之后的层级
                List<OUBean> list = organizationmodel.getParentOUList();
                // Trims the breadcrumb back to the tapped item: with 4 entries and position 1, 4 -
                // 1 - 1 = 2 entries are removed, leaving entries 0 and 1.
                int delCoubnt = list.size() - position - 1;
                for(int i = 0;i < delCoubnt;i++)
                {
                    list.remove(list.size() - 1);
                }
                changeDept();
            }
        });

        orientationRv.setLayoutManager(layoutManager);
        orientationRv.setAdapter(titleAdapter);
    }

    private void initAdapter()
    {
        adapter = new ChoosePersonAdapter(this,organizationmodel.getDataList(),false,false);
        adapter.setItemclickListener(new RvItemClick.OnRvItemClickListener()
        {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position)
            {
                // Only department rows navigate deeper; user rows are handled through their
                // checkbox in onCheckedChanged.
                if(organizationmodel.getDataList().get(position) instanceof OUBean)
                {
                    organizationmodel.getParentOUList().add((OUBean)organizationmodel.getDataList().get(position));
                    changeDept();
                }
            }
        });

        adapter.setChangeListener(this);
        verticalRv.setLayoutManager(new LinearLayoutManager(this));
        verticalRv.setAdapter(adapter);
    }

    /**
     * Called after every breadcrumb change: refreshes the breadcrumb, scrolls to its deepest item,
     * reloads the list and the bottom bar, and unchecks select-all because it referred to the
     * previous level.
     */
    private void changeDept()
    {
        titleAdapter.notifyDataSetChanged();
        orientationRv.smoothScrollToPosition(titleAdapter.getItemCount() - 1);
        updateList();
        resetBottom();
        allCb.setChecked(false);
    }

    @Override
    public void updateList()
    {
        // Old rows are cleared and the list notified before the request, so the previous level is
        // not shown while the new one loads.
        if(!organizationmodel.getDataList().isEmpty())
        {
            organizationmodel.getDataList().clear();
            adapter.notifyDataSetChanged();
        }
        // The result is delivered asynchronously through onResponse.
        organizationmodel.requestBussinessInfo(pageControl);
    }

    @Override
    public void addOnResponseListener(OnResponseListener listener)
    {
    }

    @Override
    public void searchResult(String keyword)
    {
    }

    @Override
    public void onSearchClear()
    {
    }

    @Override
    public void onSysBack()
    {
    }

    @Override
    public void onNbBack()
    {
        DialogUtil.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.choose_person_exit), true,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        //退出的时候
                        ChooseUtil.getInstance().ouSelectBeans.clear();//清除所有部门
                        ChooseUtil.getInstance().userList.clear();//清除所有用户
                        finish();
                    }
                }, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
    }

    @Override
    public void onBackPressed()
    {
        //点击物理返回时
        if(organizationmodel.getParentOUList().size() <= 1)
        {
        	//如果此时仅剩顶级单位
            DialogUtil.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.choose_person_exit), true,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            //退出的时候
                            ChooseUtil.getInstance().ouSelectBeans.clear();//清除所有部门
                            ChooseUtil.getInstance().userList.clear();//清除所有用户
                            finish();
                        }
                    }, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
        }
        else
        {
        	//不是顶级单位则返回上一级
            organizationmodel.getParentOUList().remove(organizationmodel.getParentOUList().size() - 1);
            changeDept();
        }

    }

    @Override
    public void onResponse(Object object)
    {
        //加载完成后刷新列表
        if(titleAdapter == null)
        {
            initDeptAdapter();
        }
        else
        {
            titleAdapter.notifyDataSetChanged();
            orientationRv.smoothScrollToPosition(titleAdapter.getItemCount() - 1);
        }
        adapter.notifyDataSetChanged();

        if(organizationmodel.getDataList().isEmpty())
        {
            statusControl.showStatus(R.mipmap.img_person_none_bg,getString(R.string.org_user_empty));
        }
        else
        {
            statusControl.hideStatus();
        }
    }

    @Override
    public void onCheckedChanged(int position, boolean isChecked)
    {
        // Unticking any row also unticks select-all, since the current level is then no longer
        // fully selected.
        if(organizationmodel.getDataList().get(position) instanceof OUBean)
        {
            OUBean ouBean = (OUBean)organizationmodel.getDataList().get(position);
            if (isChecked) ChooseUtil.getInstance().addOu(ouBean);
            else {
                ChooseUtil.getInstance().deleteOu(ouBean);
                allCb.setChecked(false);
            }
            resetBottom();
        }
        else
        {
            if (isChecked) {
                ChooseUtil.getInstance().addUser((UserBean)organizationmodel.getDataList().get(position));
                // In single-select mode addUser empties the list first, so the whole list is
                // redrawn to untick the user who was checked before.
                if (ChooseUtil.getInstance().singleSelect) adapter.notifyDataSetChanged();
            }
            else {
                ChooseUtil.getInstance().deleteUser((UserBean)organizationmodel.getDataList().get(position));
                allCb.setChecked(false);
            }
            resetBottom();
        }
    }

    private void resetBottom()
    {
        // Select-all is hidden in single-select mode, where it would conflict with the one-user
        // limit.
        if (ChooseUtil.getInstance().singleSelect) {
            allCb.setVisibility(View.INVISIBLE);
            allTv.setVisibility(View.INVISIBLE);
        }
        if(ChooseUtil.getInstance().getAllSelectedCount() > 0)
        {
            editLl.setVisibility(View.VISIBLE);
            // Shows the running total, e.g. a confirm label followed by "(3)" for one picked user
            // plus a department with usercount 2.
            confirmDt.setText(getString(R.string.confirm) + "(" +ChooseUtil.getInstance().getAllSelectedCount() + ")");
        }
        else
        {
            editLl.setVisibility(View.GONE);
            confirmDt.setText(getString(R.string.confirm));
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v == editLl){
            // Opens the screen listing what has been chosen so far; changes made there show up
            // through onResume.
            Intent intent = new Intent(OrganizationChooseActivity.this, ChooseOrderActivity.class);
            startActivity(intent);
        } else if(v == confirmDt)
        {
            showLoading();
            FrmAsynTask task = new FrmAsynTask();
            task.asynTask = new AsynTask()
            {
                @Override
                public Object handle()
                {
                    //将所有选中部门的人员汇总
                    ChooseUtil.getInstance().initAllSelected();
                    return null;
                }
            };

            task.refreshHandler = new RefreshHandler()
            {
                @Override
                public void refresh(Object obj)
                {
                	hideLoading();
                    // The caller's own intent is returned as the result; the selection itself
                    // stays in ChooseUtil for the caller to read.
                    setResult(RESULT_OK,getIntent());
                    finish();
                }
            };
            task.start();
        }
        else if(v == allCb || v ==allTv)
        {
            if(v == allTv)
            {
                // The label is not part of the checkbox, so it toggles the box by hand; a click on
                // allCb has already toggled it before onClick runs.
                allCb.setChecked(!allCb.isChecked());
            }
            if(allCb.isChecked())
            {
                // Selects every row of the current level only; the rules of addOu and addUser
                // still apply, so duplicates are skipped.
                ChooseUtil.getInstance().addOusAndUsers(organizationmodel.getDataList());//加入
            }
            else
            {
                ChooseUtil.getInstance().deleteOusAndUsers(organizationmodel.getDataList());
            }
            resetBottom();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Starts the picker for a result, rooted at the given department; a null ouguid is treated as
     * "" and loads the whole organisation.
     */
    public static void go(Activity activity,String ouname,String ouguid, int requestCode)
    {
        Intent intent = new Intent(activity,OrganizationChooseActivity.class);
        intent.putExtra("ouname",ouname);
        intent.putExtra("ouguid",ouguid);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void onNbRight(View view, int which)
    {
        super.onNbRight(view, which);
        // The right navigation button opens person search.
        ChoosePersonSearchActivity.goActivity(OrganizationChooseActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the bottom bar and checkboxes after returning from the chosen list or search,
        // where the selection may have changed.
        if(!isfirst){
            resetBottom();
            adapter.notifyDataSetChanged();
        }
        isfirst = false;
    }
}
