/*
 * Startup-view callbacks: go to a page based on login and intro flags with a URL, show a warning,
 * or show an image.
 */
package com.quaralia.workplatform.viewimpl;

import com.quaralia.core.ui.app.IBaseView;

public interface IInitView extends IBaseView {

    void onGo2page(boolean isLogin, boolean isIntroduce, String url);

    void showWarning(boolean isLogin, boolean isFirst, String jumpUrl);

    void onStartShowImage(String imageUrl);
}
