/*
 * Base activity whose whole screen is a PageControl root. onCreate builds it from the Intent's
 * page style and title, setLayout puts the page layout into its content area and then binds views
 * with ButterKnife, and resume and destroy are forwarded to it. Nav bar clicks return through the
 * INbOnClick methods, and here only back does anything: it finishes the page.
 */
package com.quaralia.baseapp.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quaralia.baseapp.baseactivity.control.NbControl;
import com.quaralia.baseapp.baseactivity.control.PageControl;
import com.quaralia.core.ui.app.INbControl;
import com.quaralia.core.ui.app.IPageControl;

import butterknife.ButterKnife;

/**
 * 页面基类：导航栏、内容区、状态页和加载框由 pageControl 管理
 */
public class FrmBaseActivity extends AppCompatActivity implements INbControl.INbOnClick {

    protected IPageControl pageControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a pageStyle extra the normal NbControl bar is used; the null fragment marks this
        // as an activity page.
        pageControl = new PageControl(this, null, this, getIntent().getIntExtra(PageControl.PAGE_STYLE, NbControl.STYLE));
        setContentView(pageControl.getRootView());
        String title = getIntent().getStringExtra(PageControl.PAGE_TITLE);
        if (title != null) {
            setTitle(title);
        }
    }

    public void setLayout(int layoutId) {
        ((PageControl) pageControl).setLayout(layoutId);
        // Binding follows the insert so that the layout's views can be found.
        ButterKnife.bind(this);
    }

    public void setLayout(View view) {
        ((PageControl) pageControl).setLayout(view);
        ButterKnife.bind(this);
    }

    public void setTitle(String title) {
        pageControl.setTitle(title);
    }

    public INbControl.ViewHolder getNbViewHolder() {
        // Null when the page was built with style -1 and so has no nav bar.
        return pageControl.getNbBar() == null ? null : pageControl.getNbBar().getViewHolder();
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void toast(String text) {
        pageControl.toast(text);
    }

    public void showLoading() {
        pageControl.showLoading();
    }

    public void hideLoading() {
        pageControl.hideLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((PageControl) pageControl).onResume();
    }

    @Override
    protected void onDestroy() {
        ((PageControl) pageControl).onDestroy();
        super.onDestroy();
    }

    @Override
    public void onNbBack() {
        finish();
    }

    @Override
    public void onNbLeft(View view) {
    }

    @Override
    public void onNbRight(View view, int index) {
    }

    @Override
    public void onNbSearch(String keyWord) {
    }

    @Override
    public void onNbSearchClear() {
    }
}
