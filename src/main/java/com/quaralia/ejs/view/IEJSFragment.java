package com.quaralia.ejs.view;

import com.quaralia.core.ui.app.IPageControl;

/**
 * The page that hosts an H5 page, as seen by the bridge modules.
 */
public interface IEJSFragment {
    IPageControl getPageControl();
}
