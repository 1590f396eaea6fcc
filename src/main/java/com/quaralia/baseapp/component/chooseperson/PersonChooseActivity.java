/*
 * Lets the user pick people from recent contacts or from organization screens, keeping the picked
 * set in the ChooseUtil singleton that those screens also use. onCreate loads recent contacts from
 * the local org database into the adapter and wires the views. It then reads the preselected
 * guids, the locked guids and the single-select flag from the intent, and loads users on a
 * background task before refreshing the list and the confirm count. Checkbox callbacks and the
 * select-all control edit ChooseUtil's userAllList, and resetChoose mirrors its size onto the
 * confirm button. Confirming either returns the selected users as a Serializable extra, or, when
 * opened with the "ejs" marker, sends a JSON array through EJSUtil, and then finishes.
 */
package com.quaralia.baseapp.component.chooseperson;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.ui.widget.DrawableText;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.core.util.common.EJSUtil;
import com.quaralia.core.util.task.AsynTask;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.core.util.task.RefreshHandler;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.db.OrgDbUtil;
import com.quaralia.workplatform.presenterimpl.RvItemClick;
import com.quaralia.workplatform.util.CommonInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonChooseActivity extends FrmBaseActivity implements View.OnClickListener, ChoosePersonAdapter.CheckBoxChangeListener, RvItemClick.OnRvItemClickListener {
    
    /**
     * Intent extra keys written by go and read by initDbData; only the value "ejs" under this key
     * switches the result to the JSON path.
     */
    public static final String KEY_INTENT_FTOM = "from";
    /**
     * Holds a JSON array of userguid strings, parsed with Gson into ChooseUtil.userAllGuids.
     */
    public static final String KEY_INTENT_SELECTED = "userguids";
    public static final String KEY_INTENT_UNABLE_SELECTED = "unableSelect";
    public static final String KEY_INTENT_IS_SINGLE = "singleSelect";
    /**
     * Has the same string value as KEY_INTENT_UNABLE_SELECTED, so both constants address one and
     * the same extra.
     */
    public static final String KEY_INTENT_NECESSARY_SELECTED = "unableSelect";
    
    private CheckBox allCb;
    private TextView allTv;
    private TextView organizationTv;
    private TextView myOuTv;
    private LinearLayout editLl;
    private RecyclerView recentlyRv;
    private ChoosePersonAdapter adapter;
    private LinearLayout cyllrLl;
    private TextView cyllrTv;
    private DrawableText confirmDt;
    /**
     * Set true by initLocalData so the onResume that directly follows onCreate skips the redraw;
     * later resumes, such as returning from the organization or order screens, redraw from the
     * shared selection.
     */
    private boolean isfirst = false;
    
    /**
     * Recent contacts shown by the adapter; initLocalData swaps each entry for the full user
     * record before the adapter is built.
     */
    private List dataArray;
    /**
     * Chooses the EJSUtil JSON result in chooseData instead of setResult with a Serializable list.
     */
    private boolean isH5 = false;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_person_choose_activity);
        setTitle(getString(R.string.choose_person_title));
        
        // Order matters: initLocalData builds the adapter that initView attaches, and initDbData
        // touches allCb and adapter, which initView and initLocalData create.
        initLocalData();
        initView();
        initDbData();
    }
    
    /**
     * 初始化数据库取出已选中的人员数据
     */
    private void initDbData() {
        // Calling equalsIgnoreCase on the literal means a missing extra simply leaves isH5 false.
        if ("ejs".equalsIgnoreCase(getIntent().getStringExtra(KEY_INTENT_FTOM))) {
            isH5 = true;
        }
        
        showLoading();
        // 初始化已选人员列表
        String userguids = getIntent().getStringExtra(KEY_INTENT_SELECTED);
        // A present extra replaces the whole shared guid list; otherwise the singleton's list is
        // cleared so guids from an earlier use of the screen do not carry over.
        if (userguids != null) {
            ChooseUtil.getInstance().userAllGuids = new Gson().fromJson(userguids, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        else {
            ChooseUtil.getInstance().userAllGuids.clear();
        }
        // 不可操作人员列表
        String unableUserguids = getIntent().getStringExtra(KEY_INTENT_UNABLE_SELECTED);
        if (unableUserguids != null) {
            ChooseUtil.getInstance().unableSelectGuid = new Gson().fromJson(unableUserguids, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        else {
            ChooseUtil.getInstance().unableSelectGuid.clear();
        }
        // 判断是否单选
        if (TextUtils.equals(getIntent().getStringExtra(KEY_INTENT_IS_SINGLE), "1")) {
            ChooseUtil.getInstance().singleSelect = true;
            allCb.setVisibility(View.INVISIBLE);
            allTv.setVisibility(View.INVISIBLE);
        }
        else {
            ChooseUtil.getInstance().singleSelect = false;
        }
        
        
        // initUsers runs inside the task's handle; the refresh callback then hides the loading
        // indicator, redraws the list and updates the confirm count.
        FrmAsynTask task = new FrmAsynTask();
        task.asynTask = new AsynTask() {
            @Override
            public Object handle() {
                ChooseUtil.getInstance().initUsers();
                return null;
            }
        };
        task.refreshHandler = new RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                hideLoading();
                adapter.notifyDataSetChanged();
                resetChoose();
            }
        };
        task.start();
        
        
    }
    
    /**
     * 初始化本地离线数据
     */
    private void initLocalData() {
        isfirst = true;
        // Each recent contact is looked up again by its userguid, so the adapter receives the full
        // stored record rather than the shorter recent-contact entry.
        dataArray = OrgDbUtil.getRecentlyContacts();
        for (int i = 0; i < dataArray.size(); i++) {
            dataArray.set(i, OrgDbUtil.getUserInfoByUserGuid(((UserBean) dataArray.get(i)).userguid));
        }
        adapter = new ChoosePersonAdapter(this, dataArray, true, true);
        
    }
    
    
    /**
     * 初始化界面
     */
    private void initView() {
        allCb = (CheckBox) findViewById(R.id.choose_person_all_cb);
        allTv = (TextView) findViewById(R.id.choose_person_all_cb_tv);
        organizationTv = (TextView) findViewById(R.id.choose_person_zzjg_tv);
        myOuTv = (TextView) findViewById(R.id.choose_person_wdbm_tv);
        editLl = (LinearLayout) findViewById(R.id.choose_person_edit_ll);
        recentlyRv = (RecyclerView) findViewById(R.id.choose_person_rv);
        cyllrLl = (LinearLayout) findViewById(R.id.choose_person_cylxr_ll);
        cyllrTv = (TextView) findViewById(R.id.choose_person_cylxr_tv);
        confirmDt = (DrawableText) findViewById(R.id.choose_person_confirm_dt);
        confirmDt.setClickAnimation(true);
        
        
        // The edit row stays hidden until resetChoose finds at least one selected user.
        editLl.setVisibility(View.GONE);
        
        allCb.setOnClickListener(this);
        organizationTv.setOnClickListener(this);
        myOuTv.setOnClickListener(this);
        editLl.setOnClickListener(this);
        confirmDt.setOnClickListener(this);
        allTv.setOnClickListener(this);
        
        
        recentlyRv.setLayoutManager(new LinearLayoutManager(this));
        recentlyRv.setAdapter(adapter);
        recentlyRv.setItemAnimator(new DefaultItemAnimator());
        adapter.setChangeListener(this);
        adapter.setItemclickListener(this);
        
        // With no recent contacts, the header and select-all controls become INVISIBLE, which
        // keeps their layout space, rather than GONE.
        if (dataArray.size() > 0) {
            allTv.setVisibility(View.VISIBLE);
            allCb.setVisibility(View.VISIBLE);
            cyllrLl.setVisibility(View.VISIBLE);
            cyllrTv.setVisibility(View.VISIBLE);
        }
        else {
            cyllrLl.setVisibility(View.INVISIBLE);
            cyllrTv.setVisibility(View.INVISIBLE);
            allCb.setVisibility(View.INVISIBLE);
            allTv.setVisibility(View.INVISIBLE);
        }
    }
    
    
    @Override
    public void onClick(View v) {
        // Before the organization screen works on it, userList is refilled with the current
        // selection from userAllList.
        if (v == organizationTv) {
            OrganizationChooseActivity.go(this, getString(R.string.org_title), "", 0);
            ChooseUtil.getInstance().userList.clear();
            ChooseUtil.getInstance().userList.addAll(ChooseUtil.getInstance().userAllList);
        }
        else if (v == myOuTv) {
            // Opens the organization screen at the signed-in account's own department, using its
            // ouname as title and its ouguid as the root.
            OrganizationChooseActivity.go(this, CommonInfo.getInstance().getAccount().ouname, CommonInfo.getInstance().getAccount().ouguid, 0);
            ChooseUtil.getInstance().userList.clear();
            ChooseUtil.getInstance().userList.addAll(ChooseUtil.getInstance().userAllList);
        }
        else if (v == editLl) {
            ChooseOrderActivity.go(this, "home");
        }
        else if (v == confirmDt) {
            chooseData();
        }
        else if (v == allCb || v == allTv) {
            // A tap on the checkbox has already toggled it, but a tap on the label has not, so the
            // label toggles it by hand; both paths then act on isChecked. Unchecking clears the
            // whole selection through clearUserAllList, not only the recent contacts.
            if (v == allTv) {
                allCb.setChecked(!allCb.isChecked());
            }
            if (allCb.isChecked()) {
                ChooseUtil.getInstance().addUsersToUserAll(dataArray);
            }
            else {
                ChooseUtil.getInstance().clearUserAllList();
            }
            adapter.notifyDataSetChanged();
            resetChoose();
        }
        
        
    }
    
    @Override
    public void onCheckedChanged(int position, boolean isChecked) {
        // Only UserBean rows react. Unchecking removes the first selected entry with the same
        // userguid, matched by guid rather than by object. The break right after the removal stops
        // the for-each before its iterator would throw a ConcurrentModificationException.
        // Unchecking any row also unticks select-all.
        if (dataArray.get(position) instanceof UserBean) {
            if (!isChecked) {
                for (UserBean userBean : ChooseUtil.getInstance().userAllList) {
                    if (userBean.userguid.equals(((UserBean) dataArray.get(position)).userguid)) {
                        ChooseUtil.getInstance().userAllList.remove(userBean);
                        break;
                    }
                }
                allCb.setChecked(false);
            }
            else {
                // In single select the selection is emptied and holds only this user, and the
                // whole list is redrawn so other rows reflect the cleared selection; in
                // multi-select the user is appended.
                if (ChooseUtil.getInstance().singleSelect) {
                    ChooseUtil.getInstance().clearUserAllList();
                    ChooseUtil.getInstance().userAllList.add(((UserBean) dataArray.get(position)));
                    adapter.notifyDataSetChanged();
                }
                else {
                    ChooseUtil.getInstance().userAllList.add(((UserBean) dataArray.get(position)));
                }
                
            }
            resetChoose();
        }
    }
    
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        
        
    }
    
    /**
     * 添加员工后改变确认按钮上的数值
     */
    private void resetChoose() {
        // For example, with three selected users the edit row appears and "(3)" is appended to the
        // confirm label; with none, the row is GONE and the plain label returns.
        if (ChooseUtil.getInstance().userAllList.size() > 0) {
            editLl.setVisibility(View.VISIBLE);
            confirmDt.setText(getString(R.string.confirm) + "(" + ChooseUtil.getInstance().userAllList.size() + ")");
        }
        else {
            editLl.setVisibility(View.GONE);
            confirmDt.setText(getString(R.string.confirm));
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is skipped because initDbData's refresh already updates the list and
        // the count.
        if (!isfirst) {
            resetChoose();
            adapter.notifyDataSetChanged();
        }
        isfirst = false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning RESULT_OK ends this screen with the current shared selection,
        // whatever the requestCode.
        if (resultCode == Activity.RESULT_OK) {
            chooseData();
        }
        
    }
    
    /**
     * 结束选择
     */
    private void chooseData() {
        // The launching intent is reused as the result, so its original extras go back together
        // with "users".
        Intent intent = getIntent();
        if (!isH5) {
            intent.putExtra("users", (Serializable) ChooseUtil.getInstance().getSelectedUser());
            setResult(Activity.RESULT_OK, intent);
        }
        else {
            List<List<String>> choose = ChooseUtil.getInstance().getAllSelected();
            // Index 0 holds userguids, index 1 names and index 2 department ids, paired by position.
            List<String> userguids = choose.get(0);
            List<String> usernames = choose.get(1);
            JSONArray jsonArray = new JSONArray();
            // The loop is bounded by the guid list; names and department ids are read at the same
            // index. A JSONException on one entry is printed and only that entry is left out.
            for (int i = 0; i < userguids.size(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("userguid", userguids.get(i));
                    obj.put("username", usernames.get(i));
                    obj.put("ouguid", choose.get(2).get(i));
                    jsonArray.put(obj);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            EJSUtil.ejsResult(this, jsonArray.toString());
        }
        // Runs on both paths, so confirming always closes the screen.
        finish();
    }
    
    @Override
    public void onNbBack() {
        // The nav-bar back and the hardware back both ask for confirmation; confirming finishes
        // without calling setResult, and the second listener is null.
        DialogUtil.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.choose_person_exit), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null);
    }
    
    @Override
    public void onBackPressed() {
        DialogUtil.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.choose_person_exit), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null);
    }
    
    
    /**
     * Activity跳转入口
     *
     * @param activity
     * @param isFromEJS        是否从 EJS方式 打开
     * @param isSignle         是否为单选
     * @param userguidsJson    已添加的人员id集合
     * @param unableUsersJson  列表中不可勾选取消的 userguid 集合
     * @param requestCode
     */
    public static void go(Activity activity, boolean isFromEJS, boolean isSignle, String userguidsJson, String unableUsersJson, int requestCode) {
        // A null JSON argument leaves its extra out, which makes initDbData clear the matching
        // shared list; isSignle is sent as "1" or "0" to match the check in initDbData.
        Intent intent = new Intent(activity, PersonChooseActivity.class);
        intent.putExtra(KEY_INTENT_FTOM, isFromEJS ? "ejs" : "");
        if (userguidsJson != null) {
            intent.putExtra(KEY_INTENT_SELECTED, userguidsJson);
        }
        if (unableUsersJson != null) {
            intent.putExtra(KEY_INTENT_UNABLE_SELECTED, unableUsersJson);
        }
        intent.putExtra(KEY_INTENT_IS_SINGLE, isSignle ? "1" : "0");
        activity.startActivityForResult(intent, requestCode);
    }
    
}
