/*
 * Declares video-call entry points: setup with the Application, opening a call screen or the
 * meeting list, a showMeeting check, and init, status and reset of the TBSDK.
 */
package com.quaralia.baseapp.pluginapi.im;

import android.app.Application;
import android.content.Context;

/**
 * 视频通讯接口
 */
public interface IBAVideoInvokeApi {

    void init(Application application);

    void goBAAVCallActivity(Context cxt, String memberId, Boolean IsDoubleCall, Boolean IsVedio, int meetid);

    void goBAMeetingListActivity(Context context);

    void goBAMeetingListActivity(final Context context, final Boolean bShowBack);

    boolean showMeeting();

    void initTBSDK();

    boolean isTBSDKInit();

    void resetTBSDK();
}
