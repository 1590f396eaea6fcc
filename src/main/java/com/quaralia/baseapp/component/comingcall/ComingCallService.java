/*
 * Keeps a ComingCallListener registered for call-state changes through TelephonyManager for as
 * long as the service runs; it is started, never bound.
 */
package com.quaralia.baseapp.component.comingcall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 定义来电显示的服务 该服务会搜索来电号码信息
 */
public class ComingCallService extends Service {
    
    private ComingCallListener listener;
    
    
    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("ComingCallService", "onStartCommand");
        // The null check stops repeated start commands from registering a second listener.
        // START_STICKY asks the system to recreate the service after it is killed, and the new
        // instance registers again because its listener starts as null.
        if (listener == null) {
            listener = new ComingCallListener(this);
            TelephonyManager telM = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
            telM.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        return START_STICKY;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("ComingCallService", "onCreate");
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is unregistered, and a null reference lets the next onStartCommand
        // register a new one.
        if (listener != null) {
            ((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        listener = null;
        Log.i("ComingCallService", "onDestroy");
    }
}
