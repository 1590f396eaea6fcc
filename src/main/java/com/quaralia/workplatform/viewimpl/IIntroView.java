/*
 * Intro-view callbacks for a click on the last image and a display failure.
 */
package com.quaralia.workplatform.viewimpl;

import com.quaralia.core.ui.app.IBaseView;

public interface IIntroView extends IBaseView {

    void onClickLastImage();

    void onShowFail();
}
