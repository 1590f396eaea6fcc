/*
 * Shortcuts to the application object and to Universal Image Loader display options.
 */
package com.quaralia.core.ui.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quaralia.core.application.FrmApplication;

public class AppUtil {

    public static FrmApplication getApplicationContext() {
        return FrmApplication.getInstance();
    }

    public static DisplayImageOptions getImageLoaderOptions(int res) {
        // One image serves for loading, failure and an empty address, with memory and disk caching
        // both on.
        return getImageLoaderOptions(res, res, true, true);
    }

    /**
     * @param loadingRes 加载中显示的图片
     * @param failRes    加载失败或地址为空时显示的图片
     */
    public static DisplayImageOptions getImageLoaderOptions(int loadingRes, int failRes, boolean cacheInMemory, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageOnFail(failRes)
                .showImageForEmptyUri(failRes)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .build();
    }
}
