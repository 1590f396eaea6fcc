/*
 * Takes intro image URLs and shows the images inside a supplied ViewPager.
 */
package com.quaralia.workplatform.presenterimpl;

import android.support.v4.view.ViewPager;

public interface IIntroPresenter
{

    void showImages(ViewPager viewPager);

    void setImageUrls(String[] urls);
}
