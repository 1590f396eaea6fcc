/*
 * Fragment that lists the user's modules through `DLDModulePresenter` and reports their summed tip
 * count to the main screen. `onActivityCreated` sets the layout and then builds the presenter.
 * Data refreshes and activity results are passed on to that presenter. A text toggle slides the
 * `rvData` list in or out.
 */
package com.quaralia.dld.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.PersonalFragment;
import com.quaralia.baseapp.baseactivity.FrmBaseV4Fragment;
import com.quaralia.baseapp.baseactivity.FrmV4FragmentActivity;
import com.quaralia.dld.control.presenter.DLDModulePresenter;
import com.quaralia.workplatform.bean.ModuleBean;
import com.quaralia.workplatform.viewimpl.IRefreshView;

public class DLDModuleFragment extends FrmBaseV4Fragment implements IRefreshView, View.OnClickListener {
    /**
     * Static, so every instance reports tips under the same bottom-tab index.
     */
    public static int indexBottom = 0;
    @BindView(R.id.rv_data)
    RecyclerView rvData;
    @BindView(R.id.rv_mytask)
    RecyclerView rvMytask;

    private DLDModulePresenter presenter;
    @BindView(R.id.txt_isShow)
    TextView txt_isShow;
    @BindView(R.id.ll_mydata)
    LinearLayout ll_mydata;

    public static DLDModuleFragment newInstance(String pageTitle) {
        DLDModuleFragment fragment = new DLDModuleFragment();
        Bundle args = new Bundle();
        args.putString("pageTitle", pageTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must be set before `initView`, which uses the bound `txt_isShow`.
        setLayout(R.layout.dld_module_fragment);
        initView();

    }

    @Override
    public void initView() {

        presenter = new DLDModulePresenter(pageControl, this);

        txt_isShow.setOnClickListener(this);

        // The settings button is added only when the main screen has fewer than three pages.
        if (MainActivity.mainPresenter.getPageList().size() < 3) {
            presenter.addSettingBtn();
        }
        presenter.showLocalList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens the presenter launched, such as module management, are handled by
        // the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshTip(Object param) {
        // Does nothing until `initView` has created the presenter. The `param` argument is
        // ignored.
        if (presenter != null) {
            int tips = 0;
            for (ModuleBean moduleBean : presenter.getDataList()) {
                tips += moduleBean.tips;
            }
            // The total is the sum of every module's `tips`, for example 2 + 0 + 3 gives 5.
            MainActivity.mainPresenter.setTips(indexBottom, tips);
        }
    }

    @Override
    public void refreshData() {
        if (presenter != null) {
            presenter.updateList();
        }
    }

    @Override
    public void onNbBack() {
        // Back from the navigation bar opens `PersonalFragment` instead of leaving the screen.
        FrmV4FragmentActivity.go(getActivity(), PersonalFragment.class);
    }

    @Override
    public void onClick(View view) {
        if (view == txt_isShow) {
            // The label text is the only toggle state. Flag 0 shows the list and flag 1 hides it,
            // and any other label does nothing.
            String txt = txt_isShow.getText().toString();
            if (txt.equals("展开")) {
                txt_isShow.setText("收起");
                closeOrOpenView(0);
            } else if (txt.equals("收起")) {
                txt_isShow.setText("展开");
                closeOrOpenView(1);
            }
        }
    }

    private void closeOrOpenView(int flag) {
        int
                anim_duration = 500;
        boolean isShow = false;
        // Only flag 0 shows the list; every other value hides it.
        if (flag == 0) {
            isShow = true;
        }
        // Slides in from one full view height above to its resting place. The hide animation below
        // does the reverse over the same 500 ms.
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(anim_duration);
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(anim_duration);
        if (isShow) {
            rvData.startAnimation(mShowAction);
            // Visibility changes as soon as the animation starts; the animation plays on top of
            // the new state.
            rvData.setVisibility(View.VISIBLE);
        } else {
            rvData.startAnimation(mHiddenAction);
            rvData.setVisibility(View.GONE);
        }
    }

}
