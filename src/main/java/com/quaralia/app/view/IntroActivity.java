/*
 * Full-screen intro slider. The status bar and navigation bar are hidden, and the presenter gets
 * two bundled image URIs and shows them in the ViewPager. It calls back when showing fails or when
 * the last image is tapped. Both callbacks finish this activity, and a failure always opens the
 * login page.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.workplatform.presenter.IntroPresenter;
import com.quaralia.workplatform.presenterimpl.IIntroPresenter;
import com.quaralia.workplatform.viewimpl.IIntroView;

public class IntroActivity extends FrmBaseActivity implements IIntroView
{

    IIntroPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setStatusBarVisibility(this, false);
        pageControl.getNbBar().hide();
        setContentView(R.layout.wpl_intro_activity);
        // The presenter must exist and hold its images before initView hands it the pager.
        presenter = new IntroPresenter(pageControl, this);
        presenter.setImageUrls(new String[]{"drawable://" + R.mipmap.img_intro_1, "drawable://" + R.mipmap.img_intro_2});
        initView();
    }

    @Override
    public void initView() {
        presenter.showImages((ViewPager) findViewById(R.id.vp));
    }

    @Override
    public void onShowFail() {
        LoginActivity.go(this);
        finish();
    }

    @Override
    public void onClickLastImage() {
        // Opens the login page only while the "key_isFirst" setting is empty. Otherwise finishing
        // returns to the previous screen, such as the about page that launches this one.
        if (TextUtils.isEmpty(FrmDbUtil.getConfigValue("key_isFirst"))) {
            LoginActivity.go(this);
        }
        finish();
    }

    /**
     * 跳转页面
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, IntroActivity.class);
        context.startActivity(intent);
    }
}
