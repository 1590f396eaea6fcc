/*
 * One bottom page entry: two icon resources, a title, its fragment, and whiteImageId and tips both
 * starting at 0.
 */
package com.quaralia.workplatform.bean;

import android.support.v4.app.Fragment;

public class MainPageBean {
    public int unselectedImageId;
    public int selectedImageId;
    public int whiteImageId = 0;
    public String title;
    public Fragment fragment;
    public int tips = 0;
}
