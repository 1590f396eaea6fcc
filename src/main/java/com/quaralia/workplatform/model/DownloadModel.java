/*
 * Holds the settings of one download, read from an Intent's extras by initDate(), which must run
 * before the getters return anything but defaults. When extras are absent, re-download and
 * open-after-completion default to true and default start to false. getFileTypeImg() picks an icon
 * from the stored file name.
 */
package com.quaralia.workplatform.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.quaralia.core.util.io.FileUtil;
import com.quaralia.workplatform.modelimpl.IDownloadModel;

public class DownloadModel implements IDownloadModel {
    private String url;
    private String filename;
    private String type;
    private boolean reDownloaded;
    private boolean openAfterComplete;
    private boolean defaultStart;

    @Override
    public void initDate(Intent intent) {
        // Missing string extras leave url, filename and type null.
        url = intent.getStringExtra("url");
        filename = intent.getStringExtra("filename");
        type = intent.getStringExtra("type");
        reDownloaded = intent.getBooleanExtra("reDownloaded", true);
        openAfterComplete = intent.getBooleanExtra("openAfterComplete", true);
        defaultStart = intent.getBooleanExtra("defaultStart", false);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFilename() {
        return filename;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Bitmap getFileTypeImg(Context context) {
        return FileUtil.getImgByFileName(context, filename);
    }

    @Override
    public boolean getReDownload() {
        return reDownloaded;
    }

    @Override
    public boolean getIsAutoOpen() {
        return openAfterComplete;
    }

    @Override
    public boolean getIsDefaultStart() {
        return defaultStart;
    }
}
