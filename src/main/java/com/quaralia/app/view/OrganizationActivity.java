/*
 * Organization list screen. onCreate builds a search bar whose field cannot be typed into, creates
 * the presenter, then runs initData. initData either loads the full list or searches for the
 * "keyword" extra. Tapping the field opens SearchActivity. Back clears a typed keyword before
 * handing control to the presenter. Every go overload ends in the four-argument one, which puts
 * "ouguid", "ouname" and "keyword" extras; only "keyword" is read in this class.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.baseactivity.control.FrmSearchBar;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.presenter.OrganizationPresenter;
import com.quaralia.workplatform.presenterimpl.IOrganizationPresenter;
import com.quaralia.workplatform.viewimpl.IOrganizationView;

/**
 * 机构列表
 *
 */
public class OrganizationActivity extends FrmBaseActivity
        implements IOrganizationView, View.OnClickListener {
    IOrganizationPresenter presenter;
    FrmSearchBar searchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_org_activity);

        initView();
        initData(getIntent());
    }

    /**
     * A re-delivered launch is routed through initData with its new intent, because getIntent()
     * would still return the old one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        initData(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.org_title));
        searchBar = new FrmSearchBar(pageControl);
        searchBar.showSearch();
        // With focus disabled, a tap never starts editing here; it reaches onClick, which opens
        // the search screen.
        searchBar.etKeyWord.setFocusable(false);
        searchBar.etKeyWord.setOnClickListener(this);
        searchBar.ivClear.setOnClickListener(this);
        presenter = new OrganizationPresenter(pageControl, this);
    }

    @Override
    public void initData(Intent intent) {
        String keyword = intent.getStringExtra("keyword");
        // A null or empty keyword loads the unfiltered list.
        if (TextUtils.isEmpty(keyword)) {
            presenter.updateList();
        }
        else {
            // The keyword is written into the bar first so it shows what the results are filtered
            // by.
            searchBar.etKeyWord.setText(keyword);
            onNbSearch(keyword);
        }
    }

    @Override
    public void onNbSearch(String keyWord) {
        super.onNbSearch(keyWord);
        presenter.searchResult(keyWord);
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        presenter.onSearchClear();
    }

    @Override
    public void onClickUserItem(UserBean userBean) {
        ContactDetailActivity.go(this, userBean.userguid);
    }

    @Override
    public void onClick(View view) {
        // A clear icon whose tag is the Integer 0 behaves like a tap on the field and opens
        // SearchActivity. Any other tap on the clear icon just empties the keyword.
        if (view == searchBar.etKeyWord || (view == searchBar.ivClear && view.getTag() != null
                && (Integer) view.getTag() == 0)) {
            SearchActivity.go(getActivity(), 0);
        }
        else if (view == searchBar.ivClear) {// 清空
            searchBar.clearKeyWord();
        }
    }

    @Override
    public void onBackPressed() {
        // The text is trimmed, so a whitespace-only keyword counts as empty and back goes to the
        // presenter.
        if (TextUtils.isEmpty(searchBar.etKeyWord.getText().toString().trim())) {
            presenter.onSysBack();
        }
        else {
            searchBar.clearKeyWord();
        }
    }

    public static void go(Context pageControl, String ouguid, String ouname, String keyword) {
        Intent intent = new Intent(pageControl, OrganizationActivity.class);
        intent.putExtra("ouguid", ouguid);
        intent.putExtra("ouname", ouname);
        intent.putExtra("keyword", keyword);
        pageControl.startActivity(intent);
    }

    public static void go(Context pageControl, String ouguid, String ouname) {
        go(pageControl, ouguid, ouname, "");
    }

    public static void go(Context pageControl) {
        go(pageControl, "");
    }

    /**
     * 搜索更多人，以搜索人结果的形式显示
     *
     * @param pageControl
     * @param keyWord
     */
    public static void go(Context pageControl, String keyWord) {
        // The org title is passed as the name and ouguid is empty, so the screen opens directly on
        // results for keyWord.
        go(pageControl, "", pageControl.getString(R.string.org_title), keyWord);
    }
}
