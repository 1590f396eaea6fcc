// Stand-in for the AnyChat video SDK's com.bairuitech.anychat.AnyChatCoreSDK: no media and no network. It plays the
// video server and the called party: Connect, Login, EnterRoom and VideoCallControl are answered through the
// AnyChatBaseEvent / AnyChatVideoCallEvent that the code registered, posted to the main thread. SDK options are
// accepted and have no effect.
package com.bairuitech.anychat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AnyChatCoreSDK {
    // Video-call event types: 1 request, 2 reply, 3 start, 4 end.
    private static final int CALL_REQUEST = 1;
    private static final int CALL_REPLY = 2;
    private static final int CALL_START = 3;
    private static final int CALL_END = 4;
    private static final int ERROR_NOT_CONNECTED = 1;
    private static final int ERROR_NOT_LOGGED_IN = 2;

    private static AnyChatCoreSDK instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnyChatBaseEvent baseEvent;
    private AnyChatVideoCallEvent videoCallEvent;
    private boolean connected;
    private int userId;
    private int nextUserId = 1;
    private int nextRoomId = 1;

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (instance == null) {
            instance = new AnyChatCoreSDK();
        }
        return instance;
    }

    public void InitSDK(int osVersion, int flags) {
    }

    public static void SetSDKOptionString(int option, String value) {
    }

    public static void SetSDKOptionInt(int option, int value) {
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        baseEvent = event;
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent event) {
        videoCallEvent = event;
    }

    public void removeEvent(Object event) {
        if (baseEvent == event) {
            baseEvent = null;
        }
        if (videoCallEvent == event) {
            videoCallEvent = null;
        }
    }

    public void Connect(String address, int port) {
        connected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatConnectMessage(true);
                }
            }
        });
    }

    /**
     * Each login gets a new user id.
     */
    public void Login(String userName, String password) {
        final int id = connected ? nextUserId++ : -1;
        final int error = connected ? 0 : ERROR_NOT_CONNECTED;
        if (connected) {
            userId = id;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatLoginMessage(id, error);
                }
            }
        });
    }

    public void EnterRoom(final int roomId, String password) {
        final int error = userId != 0 ? 0 : ERROR_NOT_LOGGED_IN;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatEnterRoomMessage(roomId, error);
                }
            }
        });
    }

    public void LeaveRoom(int roomId) {
    }

    /**
     * The called party accepts every request; an accepted call starts in a new room; ending a call
     * ends it on both sides.
     */
    public void VideoCallControl(int eventType, int targetUserId, int errorCode, int flags, int param, String userStr) {
        if (eventType == CALL_REQUEST) {
            postVideoCall(CALL_REPLY, targetUserId, 0, flags, 0);
            postVideoCall(CALL_START, targetUserId, 0, flags, nextRoomId++);
        } else if (eventType == CALL_REPLY && errorCode == 0) {
            postVideoCall(CALL_START, targetUserId, 0, flags, nextRoomId++);
        } else if (eventType == CALL_END) {
            postVideoCall(CALL_END, targetUserId, 0, flags, param);
        }
    }

    private void postVideoCall(final int eventType, final int targetUserId, final int errorCode, final int flags, final int param) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoCallEvent != null) {
                    videoCallEvent.OnAnyChatVideoCallEvent(eventType, targetUserId, errorCode, flags, param, "");
                }
            }
        });
    }

    public void Logout() {
        connected = false;
        userId = 0;
    }

    public void Release() {
        Logout();
        baseEvent = null;
        videoCallEvent = null;
        handler.removeCallbacksAndMessages(null);
    }
}
