/*
 * Search screen whose navigation bar and history list are set up by a CommonSearchPresenter built
 * on pageControl. Submitting a keyword records it in history, returns the chosen condition and the
 * keyword to the caller through EJSUtil as one JSON string, and closes the screen. The right
 * navigation button just closes the screen.
 */
package com.quaralia.baseapp.component.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.baseactivity.control.NbControl_Search;
import com.quaralia.core.R;
import com.quaralia.core.util.common.EJSUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据类型搜索公用界面主类
 *
 */
public class CommonSearchActivity extends FrmBaseActivity {

    ICommonSearchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_search_activity);
        initView();
    }

    public void initView() {
        presenter = new CommonSearchPresenter(pageControl);
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        finish();
    }

    @Override
    public void onNbSearch(String keyWord) {
        super.onNbSearch(keyWord);
        // Adds the keyword to history first. An empty keyword is skipped there, but it is still
        // returned below.
        presenter.onChooseHistory(keyWord);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("condition", pageControl.getNbBar().getCondition());
            jsonObject.put("keyWord", keyWord);
            EJSUtil.ejsResult(this, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when building the JSON fails, so the screen closes after a search either way.
        finish();
    }

    public static void go(Context ct, String searchType, String[] conditions) {
        Intent intent = new Intent(ct, CommonSearchActivity.class);
        intent.putExtra("pageStyle", NbControl_Search.STYLE);
        // These keys match the ones the presenter reads back from the intent in its initView.
        intent.putExtra("searchType", searchType);
        intent.putExtra("conditions", conditions);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ct.startActivity(intent);
    }

    public static void go(Context ct) {
        // An empty type keeps the model's default type, and null conditions skip showing the
        // condition button.
        go(ct, "", null);
    }
}
