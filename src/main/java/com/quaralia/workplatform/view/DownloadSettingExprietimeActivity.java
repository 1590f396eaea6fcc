/*
 * Page for choosing how long downloaded files are kept: one day, one week, one month or forever.
 * The four rows share one click handler, which maps the row to a value, stores it as
 * "SET_ExpireTime", marks it and closes with RESULT_OK. setExpiretime draws the choice on entry
 * and after a click by resetting all rows, then highlighting one.
 */
package com.quaralia.workplatform.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.ui.app.IBaseView;

/**
 * 设置文件保存期限
 */
public class DownloadSettingExprietimeActivity extends FrmBaseActivity implements IBaseView, View.OnClickListener {

    private TextView tvDay, tvWeek, tvMonth, tvForever;
    private ImageView ivDay, ivWeek, ivMonth, ivForever;
    private RelativeLayout rlDay, rlWeek, rlMonth, rlForever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_downloadset_exprietime_activity);
        initView();
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.download_set));

        tvDay = (TextView) findViewById(R.id.tv_day);
        tvWeek = (TextView) findViewById(R.id.tv_week);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvForever = (TextView) findViewById(R.id.tv_forver);

        ivDay = (ImageView) findViewById(R.id.iv_day);
        ivWeek = (ImageView) findViewById(R.id.iv_week);
        ivMonth = (ImageView) findViewById(R.id.iv_month);
        ivForever = (ImageView) findViewById(R.id.iv_forver);

        rlDay = (RelativeLayout) findViewById(R.id.rl_day);
        rlWeek = (RelativeLayout) findViewById(R.id.rl_week);
        rlMonth = (RelativeLayout) findViewById(R.id.rl_month);
        rlForever = (RelativeLayout) findViewById(R.id.rl_forever);

        rlDay.setOnClickListener(this);
        rlWeek.setOnClickListener(this);
        rlMonth.setOnClickListener(this);
        rlForever.setOnClickListener(this);
        // Any stored value other than "1", "7" or "30", including null, shows forever as the
        // choice.
        setExpiretime(FrmDbUtil.getConfigValue("SET_ExpireTime"));
    }

    @Override
    public void onClick(View v) {
        // The forever row keeps this empty value, so forever is stored as an empty string. The
        // day, week and month rows store "1", "7" and "30".
        String expiretime = "";
        if (v == rlDay) {
            expiretime = "1";
        } else if (v == rlWeek) {
            expiretime = "7";
        } else if (v == rlMonth) {
            expiretime = "30";
        }
        setExpiretime(expiretime);
        FrmDbUtil.setConfigValue("SET_ExpireTime", expiretime);
        // Every row click returns RESULT_OK. Leaving with the back button gives the caller the
        // default cancelled result and saves nothing.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void setExpiretime(String expiretime) {
        // All four rows are first set grey with their marks hidden, so exactly one row is
        // highlighted after each call.
        tvDay.setTextColor(getResources().getColor(R.color.text_grey));
        ivDay.setVisibility(View.GONE);
        tvWeek.setTextColor(getResources().getColor(R.color.text_grey));
        ivWeek.setVisibility(View.GONE);
        tvMonth.setTextColor(getResources().getColor(R.color.text_grey));
        ivMonth.setVisibility(View.GONE);
        tvForever.setTextColor(getResources().getColor(R.color.text_grey));
        ivForever.setVisibility(View.GONE);

        if ("1".equals(expiretime)) {
            tvDay.setTextColor(getResources().getColor(R.color.text_blue));
            ivDay.setVisibility(View.VISIBLE);
        } else if ("7".equals(expiretime)) {
            tvWeek.setTextColor(getResources().getColor(R.color.text_blue));
            ivWeek.setVisibility(View.VISIBLE);
        } else if ("30".equals(expiretime)) {
            tvMonth.setTextColor(getResources().getColor(R.color.text_blue));
            ivMonth.setVisibility(View.VISIBLE);
        } else {
            tvForever.setTextColor(getResources().getColor(R.color.text_blue));
            ivForever.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 静态入口
     */
    public static void goForResult(Activity activity, int requestCode) {
        // The caller's requestCode comes back with RESULT_OK after any choice.
        Intent intent = new Intent(activity, DownloadSettingExprietimeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
