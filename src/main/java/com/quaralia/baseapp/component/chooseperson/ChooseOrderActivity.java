/*
 * Screen for reviewing what has already been chosen. One RecyclerView lists the selected users and
 * can be reordered by dragging, and the other lists the selected departments from
 * ChooseUtil.ouSelectBeans. The "from" extra written by go() decides which ChooseUtil list is
 * shown and dragged: "home" uses userAllList, and any other value, including a missing one, uses
 * userList. onCreate must call initLocalData before initView, because initView attaches the
 * adapters and reads the from value that initLocalData sets. The right navigation button clears
 * the selection after a confirmation dialog.
 */
package com.quaralia.baseapp.component.chooseperson;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.util.common.DialogUtil;

public class ChooseOrderActivity extends FrmBaseActivity {

    private RecyclerView selectRv;
    private RecyclerView ouRv;
    private LinearLayout ouLl;
    private ChooserPersonOrderAdapter adapter;
    private ChooseOrderOuAdapter ouAdapter;
    /**
     * Intent extra key for where the screen was opened from; go() writes it and initLocalData
     * reads it.
     */
    public static final String KEY_INTENT_FTOM = "from";
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_choose_order_activity);
        setTitle(getString(R.string.choose_person_checked));
        initLocalData();
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 设置导航的清除
        getNbViewHolder().nbRightTvs[0].setText(getString(R.string.clear));
        getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
        selectRv = (RecyclerView) findViewById(R.id.choose_order_person_rv);
        ouRv = (RecyclerView) findViewById(R.id.choose_order_ou_rv);
        ouLl = (LinearLayout) findViewById(R.id.choose_order_ou_ll);
        ouRv.setLayoutManager(new LinearLayoutManager(this));
        ouRv.setAdapter(ouAdapter);
        selectRv.setLayoutManager(new LinearLayoutManager(this));
        selectRv.setAdapter(adapter);

        //当拖拽到开始滑动的监听
        ItemTouchHelper itemTouchHelper;
        // ChooseMovement receives the same list instance the adapter was built with in
        // initLocalData, so the drag handler and the adapter work on one list.
        if (from.equals("home")) {
            itemTouchHelper = new ItemTouchHelper(new ChooseMovement(ChooseUtil.getInstance().userAllList, adapter));
        } else {
            itemTouchHelper = new ItemTouchHelper(new ChooseMovement(ChooseUtil.getInstance().userList, adapter));
        }
        itemTouchHelper.attachToRecyclerView(selectRv);
        // Hides the department section right away when no department is selected.
        resetView();
    }

    /**
     * 初始化数据源
     */
    private void initLocalData() {
        from = getIntent().getStringExtra(KEY_INTENT_FTOM);
        // A missing extra becomes "", so the equals checks here, in initView and in onNbRight
        // never run on null.
        from = from == null ? "" : from;
        if (from.equals("home")) {
            adapter = new ChooserPersonOrderAdapter(this, ChooseUtil.getInstance().userAllList);
        } else {
            adapter = new ChooserPersonOrderAdapter(this, ChooseUtil.getInstance().userList);
        }
        ouAdapter = new ChooseOrderOuAdapter(this);
    }

    /**
     * 刷新这个页面的数据源，没有数据的适合隐藏一些view
     */
    public void resetView() {
        // Also called by ChooseOrderOuAdapter after its last department is deleted, and after
        // clearing, so the section hides once it empties.
        if (ChooseUtil.getInstance().ouSelectBeans.size() <= 0) {
            ouLl.setVisibility(View.GONE);
        } else {
            ouLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNbRight(View v, int position) {
        super.onNbRight(v, position);
        DialogUtil.showConfirmDialog(this, getString(R.string.confirm), getString(R.string.choose_person_confrim_clear), true,

                // 点击确认就对数据源进行清空，并刷新
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 根据情况进行相关的清空，首页会要清空两个数据源，其他的要清空一个数据源
                        if (from.equals("home")) {
                            // The "home" source clears both user lists, because its adapter shows
                            // userAllList and userList must empty with it. It then hides the
                            // now-empty department section.
                            ChooseUtil.getInstance().ouSelectBeans.clear();
                            ChooseUtil.getInstance().clearUserList();
                            ChooseUtil.getInstance().clearUserAllList();
                            resetView();
                            // Both adapters read the ChooseUtil lists directly, so a full refresh
                            // of each is needed once the lists are cleared.
                            adapter.notifyDataSetChanged();
                            ouAdapter.notifyDataSetChanged();
                        } else {
                            // Other sources clear only the departments and userList; userAllList
                            // is left as it is.
                            ChooseUtil.getInstance().ouSelectBeans.clear();
                            ChooseUtil.getInstance().clearUserList();
                            resetView();
                            adapter.notifyDataSetChanged();
                            ouAdapter.notifyDataSetChanged();
                        }
                    }
                },

                // 不做任何操作
                new DialogInterface.OnClickListener() {

                    // Cancel leaves the selection unchanged.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * 提供外部调用，跳转到该页面
     *
     * @param context
     */
    public static void go(Context context, String from) {
        // Pass "home" to show and reorder userAllList; any other value shows userList.
        Intent intent = new Intent(context, ChooseOrderActivity.class);
        intent.putExtra(KEY_INTENT_FTOM, from);
        context.startActivity(intent);
    }
}
