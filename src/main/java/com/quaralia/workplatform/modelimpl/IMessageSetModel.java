/*
 * Declares settings for one message entry: a default MessageBean, Intent data, reading and setting
 * no-disturb, setting top state, and deleting. Responses and failures are reported through
 * separate listeners.
 */
package com.quaralia.workplatform.modelimpl;

import android.content.Intent;

import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.bean.MessageBean;
import com.quaralia.workplatform.presenterimpl.OnFaliureListener;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;

public interface IMessageSetModel {

    MessageBean getDefault();

    void setIntentDate(Intent intent);

    void getNoDisturb(IPageControl iPageControl);

    void setNoDisturb(IPageControl iPageControl, Boolean isNoDisturb);

    void setTopOrNot(IPageControl iPageControl, boolean isTop);

    void delete(IPageControl iPageControl);

    void setResponseListener(OnResponseListener listener);

    void setFaliureListener(OnFaliureListener listener);
}
