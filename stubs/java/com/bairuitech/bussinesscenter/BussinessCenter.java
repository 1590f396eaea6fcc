// Stand-in for the AnyChat call-center helper com.bairuitech.bussinesscenter.BussinessCenter: keeps who we are and
// the call in progress; a started call enters its room, an ended call leaves it and closes the VideoActivity.
package com.bairuitech.bussinesscenter;

import android.app.Activity;
import android.content.Context;

import com.bairuitech.anychat.AnyChatCoreSDK;

public class BussinessCenter {
    public static Context mContext;
    public static int selfUserId;
    public static String selfUserName;

    private static BussinessCenter instance;

    private int targetUserId;
    private int roomId = -1;
    private Activity videoActivity;

    public static synchronized BussinessCenter getBussinessCenter() {
        if (instance == null) {
            instance = new BussinessCenter();
        }
        return instance;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * Set by VideoActivity while it is shown, so that an ended call can close it.
     */
    public void setVideoActivity(Activity activity) {
        videoActivity = activity;
    }

    public void onVideoCallRequest(int dwUserId, int dwFlags, int dwParam, String userStr) {
        targetUserId = dwUserId;
    }

    public void onVideoCallReply(int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        targetUserId = dwErrorCode == 0 ? dwUserId : 0;
    }

    public void onVideoCallStart(int dwUserId, int dwFlags, int dwParam, String userStr) {
        targetUserId = dwUserId;
        roomId = dwParam;
        AnyChatCoreSDK.getInstance(mContext).EnterRoom(dwParam, "");
    }

    public void onVideoCallEnd(int dwUserId, int dwFlags, int dwParam, String userStr) {
        AnyChatCoreSDK.getInstance(mContext).LeaveRoom(roomId);
        targetUserId = 0;
        roomId = -1;
        if (videoActivity != null) {
            videoActivity.finish();
            videoActivity = null;
        }
    }

    public void realseData() {
        targetUserId = 0;
        roomId = -1;
        videoActivity = null;
        mContext = null;
        selfUserId = 0;
        selfUserName = null;
    }
}
