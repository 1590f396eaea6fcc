/*
 * Download page whose work is done by DownloadPresenter; go packs the download options into the
 * intent that launches it.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.workplatform.presenter.DownloadPresenter;
import com.quaralia.workplatform.presenterimpl.IDownloadPresenter;

/**
 * 下载页面
 */
public class DownloadActivity extends FrmBaseActivity
{
    private IDownloadPresenter downloadPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_download_activity);
        // The layout is set before the presenter is created and initialised.
        downloadPresenter = new DownloadPresenter(pageControl);
        downloadPresenter.initData();
    }

    public static void go(Context context,String url,String filename,String type, boolean reDownloaded, boolean openAfterComplete, boolean defaultStart) {
        Intent intent = new Intent(context, DownloadActivity.class);
        // These six extra keys are the only channel from the caller to this page. Anything that
        // reads them must use exactly the same strings.
        intent.putExtra("url",url);
        intent.putExtra("filename",filename);
        intent.putExtra("type",type);
        intent.putExtra("reDownloaded",reDownloaded);
        intent.putExtra("openAfterComplete",openAfterComplete);
        intent.putExtra("defaultStart",defaultStart);
        context.startActivity(intent);
    }
}
