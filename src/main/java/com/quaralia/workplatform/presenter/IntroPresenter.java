/*
 * Shows the guide pages: URLs passed to setImageUrls are held in the model, and showImages binds
 * them to a ViewPager through an IntroAdapter. When fewer than two images are available, it tells
 * the view the intro cannot be shown instead.
 */
package com.quaralia.workplatform.presenter;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.adapter.IntroAdapter;
import com.quaralia.workplatform.model.IntroModel;
import com.quaralia.workplatform.modelimpl.IIntroModel;
import com.quaralia.workplatform.presenterimpl.IIntroPresenter;
import com.quaralia.workplatform.viewimpl.IIntroView;

/**
 * 引导页业务处理
 */
public class IntroPresenter implements IIntroPresenter {
    private IPageControl pageControl;
    private IIntroView introView;
    private IIntroModel introModel;
    private IntroAdapter introAdapter;

    public IntroPresenter(IPageControl pageControl, IIntroView introView) {
        this.pageControl = pageControl;
        this.introView = introView;
        introModel = new IntroModel();
    }

    @Override
    public void showImages(ViewPager vp) {
        String[] urls = introModel.getImageUrl();
        // Null, zero or one URL all count as failure; with one image, onShowFail is called and the
        // pager gets no adapter.
        if (urls == null || urls.length < 2) {
            Log.e("IntroPresenter", "引导页必须大于1张");
            introView.onShowFail();
            return;
        }
        // The URLs are read from the model again; the adapter also gets the view so it can report
        // back to it.
        introAdapter = new IntroAdapter(pageControl.getContext(), introView, introModel.getImageUrl());
        vp.setAdapter(introAdapter);
    }

    @Override
    public void setImageUrls(String[] urls) {
        introModel.setImageUrl(urls);
    }
}
