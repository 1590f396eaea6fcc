/*
 * Fragment version of the page base. onCreateView builds a PageControl from the arguments and
 * returns its root, and setLayout fills the content area and binds views against that root.
 * findViewById searches the page root, and back finishes the host activity.
 */
package com.quaralia.baseapp.baseactivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.baseapp.baseactivity.control.NbControl;
import com.quaralia.baseapp.baseactivity.control.PageControl;
import com.quaralia.core.ui.app.INbControl;
import com.quaralia.core.ui.app.IPageControl;

import butterknife.ButterKnife;

/**
 * Fragment 页面基类，参数 pageStyle、pageTitle 同 FrmBaseActivity 的 Intent 参数
 */
public class FrmBaseV4Fragment extends Fragment implements INbControl.INbOnClick {

    protected IPageControl pageControl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments act as an empty bundle, which gives the normal nav bar and no title.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        pageControl = new PageControl(getActivity(), this, this, args.getInt(PageControl.PAGE_STYLE, NbControl.STYLE));
        if (args.getString(PageControl.PAGE_TITLE) != null) {
            setTitle(args.getString(PageControl.PAGE_TITLE));
        }
        return pageControl.getRootView();
    }

    public void setLayout(int layoutId) {
        ((PageControl) pageControl).setLayout(layoutId);
        // Views are looked up inside the page root, so setLayout must run after onCreateView has
        // built pageControl.
        ButterKnife.bind(this, pageControl.getRootView());
    }

    public void setTitle(String title) {
        pageControl.setTitle(title);
    }

    public View findViewById(int id) {
        return pageControl.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PageControl) pageControl).onResume();
    }

    @Override
    public void onDestroy() {
        // pageControl stays null if onCreateView never ran.
        if (pageControl != null) {
            ((PageControl) pageControl).onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onNbBack() {
        // Back closes the whole host activity, not only this fragment.
        getActivity().finish();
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
