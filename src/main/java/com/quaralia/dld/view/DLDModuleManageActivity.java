/*
 * Lets the user sort modules into two grids, favourites and others. Drag-and-drop works in the
 * favourites grid, and tapping an item moves it to the other grid. Favourites load from
 * `ModuleDbUtil` and are then cut down to those named in the stored user setting "module". The
 * finish button writes each module's favourite flag and order to the database and returns
 * `RESULT_OK`. Cancel returns `RESULT_CANCELED` without writing anything.
 */
package com.quaralia.dld.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.ui.app.IBaseView;
import com.quaralia.dld.frm.db.DLDDbUtil;
import com.quaralia.workplatform.adapter.ModuleManageAdapter;
import com.quaralia.workplatform.bean.ModuleBean;
import com.quaralia.workplatform.db.ModuleDbUtil;
import com.quaralia.workplatform.presenterimpl.RvItemClick;
import com.quaralia.workplatform.widget.ModuleMovement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DLDModuleManageActivity extends FrmBaseActivity implements IBaseView, RvItemClick.OnRvItemClickListener {

    private RecyclerView rvFav;
    private RecyclerView rvOther;

    //收藏列表、其他列表
    private List<ModuleBean> favModules;
    private List<ModuleBean> otherModules;

    private ModuleManageAdapter favAdapter, otherAdapter;

    /**
     * Column count for both grids, taken from the launching intent, with 3 as the default.
     */
    private int spanCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_modulemanage_activity);
        initView();
    }

    /**
     * 初始化布局
     */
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
        spanCount = getIntent().getIntExtra("spanCount", 3);
        rvFav.setHasFixedSize(true);
        rvFav.setNestedScrollingEnabled(false);
        rvOther.setHasFixedSize(true);
        rvOther.setNestedScrollingEnabled(false);
        favModules = ModuleDbUtil.getModules("1");
        // Must run after `favModules` is loaded and before the adapters and drag callback receive
        // the list.
        filter();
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
        // Drag-and-drop is attached only to the favourites grid, and acts on the same list the
        // adapter shows.
        ItemTouchHelper.Callback callback = new ModuleMovement(favModules, favAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(rvFav);
    }

    /**
     * 只保留用户配置中包含的收藏模块
     */
    private void filter() {
        DLDDbUtil dldDbUtil=new DLDDbUtil();
        String moduleStr=dldDbUtil.getUserInfo("module");

        List<ModuleBean> favFilterList = new ArrayList<>();
        Iterator<ModuleBean> iterator = favModules.iterator();

        while (iterator.hasNext()) {
            ModuleBean moduleBean = iterator.next();
            // This is a substring test against the whole stored string, not an exact match on a
            // list entry. Favourites it drops are in neither list, so `onNbRight` does not write
            // them back.
            if (moduleStr.contains(moduleBean.moduleguid)) {
                favFilterList.add(moduleBean);
            }
        }
        // Refilling the same list object keeps the `favModules` reference unchanged.
        favModules.clear();
        favModules.addAll(favFilterList);
    }

    // 点击完成按钮，把fav和other数据库字段更新
    @Override
    public void onNbRight(View v, int param) {
        super.onNbRight(v, param);
        List<ModuleBean> modules = new ArrayList<>();
        // Order numbers count down from the total, so favourites get the highest values. For
        // example, with 2 favourites and 3 others, favourites get 5 and 4 and others get 3, 2 and
        // 1.
        int orderNum = favModules.size() + otherModules.size();
        for (ModuleBean module : favModules) {
            module.isFav = 1;
            module.orderNum = orderNum;
            modules.add(module);
            orderNum--;
        }
        for (ModuleBean module : otherModules) {
            module.isFav = 0;
            module.orderNum = orderNum;
            modules.add(module);
            orderNum--;
        }
        ModuleDbUtil.updateModulesOrder(modules);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        // Moves made in memory are discarded because nothing is written to the database.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // The adapter stores a Boolean tag on each item view to say which grid it came from.
        boolean isFav = (boolean) view.getTag();
        if (isFav) {
            ModuleBean module = favModules.get(position);
            favModules.remove(position);
            // The moved module goes to the end of the other list. Both adapters are refreshed
            // because both lists changed.
            otherModules.add(module);
        } else {
            ModuleBean module = otherModules.get(position);
            otherModules.remove(position);
            favModules.add(module);
        }
        otherAdapter.notifyDataSetChanged();
        favAdapter.notifyDataSetChanged();
    }

    /**
     * spanCount：模块网格的列数
     */
    public static void goForResult(Fragment fragment, int requestCode,
                                   int spanCount) {
        // The result comes back to the given fragment's `onActivityResult` with `requestCode`.
        Intent intent = new Intent(fragment.getContext(), DLDModuleManageActivity.class);
        intent.putExtra("spanCount", spanCount);
        fragment.startActivityForResult(intent, requestCode);
    }

}
