// Stand-in for the AnyChat call-center helper com.bairuitech.util.DialogFactory: the call dialogs. Type 1 waits for
// the called user (cancel ends the call), type 2 is an incoming call (accept or refuse), type 3 says the connection
// to the video server was lost.
package com.bairuitech.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bairuitech.anychat.AnyChatCoreSDK;

public class DialogFactory {
    // Video-call control types: 2 reply, 4 end; a reply with a non-zero error code refuses.
    private static final int CALL_REPLY = 2;
    private static final int CALL_END = 4;
    private static final int CALL_REFUSED = 1;

    private static int currentDialogId;

    public static Dialog getDialog(int type, final int userId, final Context context) {
        currentDialogId = type;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        if (type == 1) {
            builder.setMessage("正在呼叫用户 " + userId + "…")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnyChatCoreSDK.getInstance(context).VideoCallControl(CALL_END, userId, 0, 0, 0, "");
                        }
                    });
        } else if (type == 2) {
            builder.setMessage("用户 " + userId + " 请求视频通话")
                    .setPositiveButton("接受", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnyChatCoreSDK.getInstance(context).VideoCallControl(CALL_REPLY, userId, 0, 0, 0, "");
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnyChatCoreSDK.getInstance(context).VideoCallControl(CALL_REPLY, userId, CALL_REFUSED, 0, 0, "");
                        }
                    });
        } else {
            builder.setMessage("与视频服务器的连接已断开").setPositiveButton("确定", null);
        }
        return builder.create();
    }

    public static int getCurrentDialogId() {
        return currentDialogId;
    }
}
