/*
 * Supplies the main ViewPager with the fragment stored in each MainPageBean, giving one page per
 * bean in the caller's list.
 */
package com.quaralia.workplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quaralia.workplatform.bean.MainPageBean;

import java.util.List;

/**
 * 主界面ViewPager适配器，每页是MainPageBean中的fragment
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private List<MainPageBean> pageList;

    public MainPagerAdapter(FragmentManager fm, List<MainPageBean> pageList) {
        super(fm);
        this.pageList = pageList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the existing fragment from the bean rather than creating a new one.
        // FragmentPagerAdapter asks for it only when that page's fragment is not already attached.
        return pageList.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pageList.size();
    }
}
