/*
 * Contract shared by activity and fragment pages: access to context, views and navigation bar,
 * toasts, loading and status views, resume and destroy hooks, and registration of a Retrofit call,
 * so shared helpers can work with either kind of page.
 */
package com.quaralia.core.ui.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quaralia.baseapp.baseactivity.control.IPageDestroy;
import com.quaralia.baseapp.baseactivity.control.IPageResume;
import com.quaralia.baseapp.baseactivity.control.StatusControl;
import com.quaralia.baseapp.pluginapi.im.IIMBaseActivity;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 页面控制：Activity 与 Fragment 共用的页面接口
 */
public interface IPageControl {

    Context getContext();

    Activity getActivity();

    /**
     * @return v4 Fragment、android.app.Fragment，或 Activity 页面时为 null
     */
    Object getFragment();

    View getRootView();

    View findViewById(int id);

    INbControl getNbBar();

    void setNbBar(INbControl nbBar);

    INbControl.INbOnClick getNbOnClick();

    void setTitle(String title);

    void toast(String text);

    void showLoading();

    void hideLoading();

    StatusControl getStatusPage();

    void setStatusPage(StatusControl statusControl);

    void setPageResume(IPageResume pageResume);

    void setPageDestroy(IPageDestroy pageDestroy);

    IIMBaseActivity getbaBaseActivity();

    void setRetrofitCall(Call<ResponseBody> call);
}
