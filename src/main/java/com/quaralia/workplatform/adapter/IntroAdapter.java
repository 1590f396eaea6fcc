/*
 * Feeds a ViewPager with one full-size, center-cropped ImageView per URL, loading each through
 * Universal Image Loader. Tapping the last page tells the IIntroView. The pager creates and
 * removes pages on demand, and the adapter keeps no reference to them.
 */
package com.quaralia.workplatform.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.workplatform.viewimpl.IIntroView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 引导页适配器，点击最后一张图片时通知IIntroView
 */
public class IntroAdapter extends PagerAdapter {
    private Context context;
    private IIntroView introView;
    private String[] urls;

    public IntroAdapter(Context context, IIntroView introView, String[] urls) {
        this.context = context;
        this.introView = introView;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // One page per URL, so an empty array gives an empty pager.
        return urls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is identified by its view itself, because instantiateItem returns the ImageView
        // it adds.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(urls[position], iv);
        // Only the last page gets a click listener; for example, with 3 URLs only position 2
        // responds.
        if (position == urls.length - 1) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    introView.onClickLastImage();
                }
            });
        }
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view added in instantiateItem, so pages the pager drops leave the container.
        container.removeView((View) object);
    }
}
