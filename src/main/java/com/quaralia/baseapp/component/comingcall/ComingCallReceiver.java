/*
 * Forwards phone-state broadcasts to a ComingCallListener, but only on API levels above M; it
 * reads the current call state from TelephonyManager and the incoming number from the intent
 * extras.
 */
package com.quaralia.baseapp.component.comingcall;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * 该broadcast用于接收响应系统电话的来电广播
 */
public class ComingCallReceiver extends BroadcastReceiver {
    private ComingCallListener listener;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // On M and lower the broadcast is ignored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            
            TelephonyManager telM = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
            /**
             * 这里先拿到电话状态state,再处理以后，才new Phone Listener。
             */
            int state = telM.getCallState();
            String number = "";
            Bundle extras = intent.getExtras();
            if (extras != null) {
                number = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            }
            // The listener is reused only while this receiver instance lives. Since the overlay
            // view is static, an IDLE from a new instance still removes a label added by an
            // earlier one. An absent number stays "", which getNameByPhoneNum treats as no match.
            if (listener == null) {
                listener = new ComingCallListener(context);
            }
            listener.onCallStateChanged(state, number);
        }
        
    }
}
