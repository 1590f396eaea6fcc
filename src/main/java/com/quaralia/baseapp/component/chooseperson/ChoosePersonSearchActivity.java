/*
 * Search screen for picking people. The search text from the navigation bar runs
 * OrgDbUtil.getUserListByKeyword through FrmAsynTask, and the result replaces the contents of
 * dataArray, the list the ChoosePersonAdapter was built with. The adapter shows a department title
 * for each user and takes check states from ChooseUtil.userIsSelected. As the adapter's
 * CheckBoxChangeListener, this activity turns each check change into ChooseUtil.addUser or
 * deleteUser. The right navigation button only closes the screen.
 */
package com.quaralia.baseapp.component.chooseperson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.baseactivity.control.NbControl_Search;
import com.quaralia.core.R;
import com.quaralia.core.util.task.AsynTask;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.core.util.task.RefreshHandler;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.db.OrgDbUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoosePersonSearchActivity extends FrmBaseActivity
        implements ChoosePersonAdapter.CheckBoxChangeListener {
    private RecyclerView recyclerView;
    private List<Object> dataArray;
    private ChoosePersonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_choose_person_search_activity);
        initView();
    }

    private void initView() {
        // The right navigation text reads as cancel, and onNbRight simply finishes the activity.
        getNbViewHolder().nbRightTvs[0].setText(getString(R.string.cancel));
        getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.choose_search_person_rv);
        dataArray = new ArrayList<>();
        // haveTitle true shows each user's department title; isHome false makes the boxes follow
        // userIsSelected.
        adapter = new ChoosePersonAdapter(this, dataArray, true, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setChangeListener(this);


    }

    @Override
    public void onCheckedChanged(int position, boolean isChecked) {
        // Only UserBean items change the selection; a department at this position would be ignored
        // rather than cast.
        if (!(dataArray.get(position) instanceof OUBean)) {
            if (isChecked) {
                ChooseUtil.getInstance().addUser((UserBean) dataArray.get(position));
                // In single-select mode every row is redrawn, since each box is read back from
                // ChooseUtil on bind; in multi-select only the touched box changed.
                if (ChooseUtil.getInstance().singleSelect) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                ChooseUtil.getInstance().deleteUser((UserBean)dataArray.get(position));
            }
        }

    }

    @Override
    public void onNbSearch(final String keyWord) {
        super.onNbSearch(keyWord);
        FrmAsynTask task = new FrmAsynTask();
        // handle returns the users matching the keyword, and refresh receives that same object and
        // casts it to List<UserBean>.
        task.asynTask = new AsynTask() {
            @Override
            public Object handle() {
                return OrgDbUtil.getUserListByKeyword(keyWord);
            }
        };
        task.refreshHandler = new RefreshHandler() {
            @Override
            public void refresh(Object result) {
                // This is the list instance the adapter holds. It is refilled in place on the main
                // thread, just before the adapter is notified.
                dataArray.clear();
                dataArray.addAll((List<UserBean>) result);
                adapter.notifyDataSetChanged();
            }
        };
        task.start();
    }

    @Override
    public void onNbRight(View v, int position) {
        super.onNbRight(v, position);
        finish();
    }

    public static void goActivity(Context context) {
        Intent intent = new Intent(context, ChoosePersonSearchActivity.class);
        // The pageStyle extra carries NbControl_Search.STYLE, so opening the screen through this
        // method makes sure that extra is set.
        intent.putExtra("pageStyle", NbControl_Search.STYLE);
        context.startActivity(intent);


    }
}
