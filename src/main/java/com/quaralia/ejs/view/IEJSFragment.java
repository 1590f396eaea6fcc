package com.quaralia.ejs.view;

import android.content.Intent;

import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.ejs.jsbridge.Callback;

/**
 * The page that hosts an H5 page, as seen by the bridge modules.
 */
public interface IEJSFragment {
    IPageControl getPageControl();

    /** Starts the screen for a result, which answers the callback (resultData, or code 0 on cancel). */
    void openForResult(Intent intent, Callback callback);
}
