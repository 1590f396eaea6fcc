// Stand-in for the AnyChat call-center helper com.bairuitech.bgservice.BackService (action
// "com.bairuitech.callcenter.backservice"): a plain started service that keeps nothing running; the stand-in
// AnyChatCoreSDK needs no background connection.
package com.bairuitech.bgservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
