package com.quaralia.ejs.bean;

import android.content.pm.ActivityInfo;

import com.quaralia.baseapp.baseactivity.control.NbControl;

import java.io.Serializable;

/**
 * What an H5 page is opened with: its url, the screen orientation (an ActivityInfo
 * SCREEN_ORIENTATION_* value) and the nav bar style (-1 none, 2 search bar, else the normal bar).
 */
public class EJSBean implements Serializable {
    public String url;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public int pageStyle = NbControl.STYLE;

    public EJSBean(String url) {
        this.url = url;
    }
}
