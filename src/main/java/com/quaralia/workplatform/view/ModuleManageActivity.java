/*
 * Lets the user split modules between a favourite grid and an "other" grid, reorder the
 * favourites, and save the result to the module database. initView loads both lists from
 * ModuleDbUtil and hands the same list objects to the adapters and the drag callback, so every
 * change made in this class shows up in both grids. Tapping a cell moves its module between the
 * lists in memory only. The finish button is the only path that writes to the database, and cancel
 * throws the in-memory changes away.
 */
package com.quaralia.workplatform.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.IBaseView;
import com.quaralia.workplatform.adapter.ModuleManageAdapter;
import com.quaralia.workplatform.bean.ModuleBean;
import com.quaralia.workplatform.db.ModuleDbUtil;
import com.quaralia.workplatform.presenterimpl.RvItemClick;
import com.quaralia.workplatform.widget.ModuleMovement;

import java.util.ArrayList;
import java.util.List;

public class ModuleManageActivity extends FrmBaseActivity implements IBaseView, RvItemClick.OnRvItemClickListener {
    private RecyclerView rvFav;
    private RecyclerView rvOther;
    private ModuleManageAdapter favAdapter;
    private ModuleManageAdapter otherAdapter;
    /**
     * Live lists shared with the adapters, and for favourites also with ModuleMovement, so they
     * must be changed in place and never replaced.
     */
    private List<ModuleBean> favModules;
    private List<ModuleBean> otherModules;
    private int spanCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_modulemanage_activity);
        initView();
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.module_manage));
        rvFav = (RecyclerView) findViewById(R.id.rv_fav);
        rvOther = (RecyclerView) findViewById(R.id.rv_other);

        pageControl.getNbBar().hideNbBack();
        getNbViewHolder().nbRightTvs[0].setText(getString(R.string.finish));
        getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
        getNbViewHolder().nbLeftTv1.setText(getString(R.string.cancel));
        getNbViewHolder().nbLeftTv1.setVisibility(View.VISIBLE);

        // Columns per grid row, falling back to 3 when the caller passed no "spanCount" extra.
        spanCount = getIntent().getIntExtra("spanCount", 3);
        rvFav.setHasFixedSize(true);
        rvFav.setNestedScrollingEnabled(false);
        rvOther.setHasFixedSize(true);
        rvOther.setNestedScrollingEnabled(false);

        // The flag passed here matches the isFav value that onNbRight later writes back: "1" for
        // favourites, "0" for the rest.
        favModules = ModuleDbUtil.getModules("1");
        otherModules = ModuleDbUtil.getModules("0");
        favAdapter = new ModuleManageAdapter(pageControl.getContext(), favModules, true);
        favAdapter.setItemclickListener(this);
        rvFav.setItemAnimator(new DefaultItemAnimator());
        rvFav.setLayoutManager(new GridLayoutManager(pageControl.getContext(), spanCount));
        rvFav.setAdapter(favAdapter);
        otherAdapter = new ModuleManageAdapter(pageControl.getContext(), otherModules, false);
        otherAdapter.setItemclickListener(this);
        rvOther.setItemAnimator(new DefaultItemAnimator());
        rvOther.setLayoutManager(new GridLayoutManager(pageControl.getContext(), spanCount));
        rvOther.setAdapter(otherAdapter);

        // Touch gestures are attached to the favourite grid only, and they work on the same
        // favModules list that onNbRight later numbers.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ModuleMovement(favModules, favAdapter));
        itemTouchHelper.attachToRecyclerView(rvFav);
    }

    @Override
    public void onNbRight(View view, int which) {
        super.onNbRight(view, which);
        List<ModuleBean> allModules = new ArrayList<>();
        // Gives every module a distinct orderNum counting down from the total, with favourites
        // first; with 2 favourites and 3 others, the favourites get 5 and 4 and the others 3, 2
        // and 1.
        int i = favModules.size() + otherModules.size();
        for (ModuleBean bean : favModules) {
            bean.isFav = 1;
            bean.orderNum = i;
            allModules.add(bean);
            i--;
        }
        for (ModuleBean bean : otherModules) {
            bean.isFav = 0;
            bean.orderNum = i;
            allModules.add(bean);
            i--;
        }
        // Both lists are written in a single call so that the isFav flags and order numbers stay
        // consistent with each other.
        ModuleDbUtil.updateModulesOrder(allModules);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        // Nothing is written here, so any taps or drags made in memory are dropped once the
        // activity finishes.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
        // The adapter must tag each cell view with a Boolean marking it as a favourite; a missing
        // or non-Boolean tag makes this cast throw.
        boolean isFav = (boolean) v.getTag();
        if (isFav) {
            //favModules中取出放到otherModules中
            ModuleBean bean = favModules.get(position);
            favModules.remove(position);
            // The moved module is appended to the end of the other list, so its earlier position
            // is not kept.
            otherModules.add(bean);
        } else {
            //otherModules中取出放到favModules中
            ModuleBean bean = otherModules.get(position);
            otherModules.remove(position);
            favModules.add(bean);
        }
        // Both adapters are refreshed because each move changes the contents of both lists.
        otherAdapter.notifyDataSetChanged();
        favAdapter.notifyDataSetChanged();

    }

    /**
     * The result code set by finish or cancel comes back to this fragment's onActivityResult with
     * the given requestCode.
     */
    public static void goForResult(Fragment fragment, int requestCode, int spanCount) {
        Intent intent = new Intent(fragment.getContext(), ModuleManageActivity.class);
        intent.putExtra("spanCount", spanCount);
        fragment.startActivityForResult(intent, requestCode);
    }
}
