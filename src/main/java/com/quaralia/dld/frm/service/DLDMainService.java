/*
 * Runs a sticky background service that reports the device position to the server on a repeating
 * timer while holding a partial wake lock. onCreate takes the lock and builds the database and API
 * helpers. The first onStartCommand starts a thread that posts message 0 to mHandler. Each
 * handling of that message schedules the next one and then reports, so the loop runs until
 * onDestroy clears the handler queue. A failed report call wakes the screen and disables the
 * keyguard, and static helpers start and stop the service with an explicit intent.
 */
package com.quaralia.dld.frm.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quaralia.dld.api.DLDApiCall;
import com.quaralia.dld.bean.GPS;
import com.quaralia.dld.frm.db.DLDDbUtil;
import com.quaralia.dld.util.GPSUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DLDMainService extends Service {

    public static final String ServiceName = "DLDMainService";

    /**
     * pm and keyguardManager are fetched in acquireWakeLock and reused by wakeUpAndUnlock, so that
     * method relies on onCreate having run first.
     */
    private PowerManager pm;
    /**
     * 全局的唤醒锁
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * 键盘锁
     */
    private KeyguardManager keyguardManager;

    /**
     * Non-null once the loop has been started; onStartCommand checks it so repeated start requests
     * do not launch a second reporting loop.
     */
    private Thread locationThread;

    private DLDDbUtil dbUtil;
    private DLDApiCall apiCall;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        acquireWakeLock();
        dbUtil = new DLDDbUtil();
        apiCall = new DLDApiCall();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (locationThread == null) {
            getTaskThread();
        }
        // After the system kills and recreates the service, onCreate runs again with
        // locationThread null, so the loop restarts on the next start command.
        return START_STICKY;
    }

    public void getTaskThread() {
        // The thread only posts the first message; every report then runs from mHandler callbacks,
        // not on this thread.
        locationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        });
        locationThread.start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 按配置的间隔（秒）循环上报位置，默认60秒
                    String time = dbUtil.getUserInfo("appCoordinateReportInterval");
                    // Falls back to 60 s when the setting is missing or not an integer, since
                    // parseInt throws on null or bad text; for example "30" gives 30000 ms.
                    int reporttime = 60 * 1000;
                    try {
                        reporttime = Integer.parseInt(time) * 1000;
                    } catch (Exception e) {
                    }
                    // Queuing the next message here is what keeps the loop alive; without it the
                    // service would report once only.
                    mHandler.sendEmptyMessageDelayed(0, reporttime);
                    reportLocation();
                    break;
                default:
                    break;
            }
        }
    };

    private void reportLocation() {
        GPS gps = GPSUtil.getGPS(this);
        // With no position available, 0,0 is still sent.
        double longitude = 0;
        double latitude = 0;
        if (gps != null) {
            longitude = gps.Longitude;
            latitude = gps.Latitude;
        }
        apiCall.reportLocation(longitude, latitude).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only a failed call (no HTTP response) triggers the wake-up; Retrofit delivers
                // HTTP error codes through onResponse, which does nothing.
                wakeUpAndUnlock();
            }
        });
    }

    /**
     * 得到电源管理和键盘锁管理类的实例并获取唤醒锁
     */
    private void acquireWakeLock() {
        // The first call creates and acquires the lock; later calls only re-acquire it if it is no
        // longer held.
        if (null == wakeLock) {
            pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
            // The partial lock keeps the CPU running while the screen may stay off, so the handler
            // timer keeps firing.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    DLDMainService.class.getName());
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        } else {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * 唤醒手机屏幕并解锁
     */
    public void wakeUpAndUnlock() {
        // 若为灭屏状态则唤醒
        if (!pm.isScreenOn()) {
            // The acquire with ACQUIRE_CAUSES_WAKEUP turns the screen on, and the release right
            // after ends the hold.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            wl.acquire(10000); // 点亮屏幕
            wl.release(); // 任务结束后释放
        }
        KeyguardManager km = keyguardManager;
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        // 屏幕解锁
        kl.reenableKeyguard();
        // A fresh KeyguardLock is made on each call; re-enabling before disabling resets it, then
        // disabling lifts the keyguard.
        kl.disableKeyguard();
    }


    /**
     * 启动服务
     */
    public static void startMainService(Context con) {
        Intent mIntent = new Intent(con, DLDMainService.class);
        // Action and package are set identically in both helpers, so stop matches the intent used
        // to start.
        mIntent.setAction(ServiceName);
        mIntent.setPackage(con.getPackageName());
        con.startService(mIntent);
    }

    /**
     * 关闭服务
     */
    public static void closeMainService(Context con) {
        Intent mIntent = new Intent(con, DLDMainService.class);
        mIntent.setAction(ServiceName);
        mIntent.setPackage(con.getPackageName());
        // stopService returns true only if a matching running service was stopped; false means
        // none was running.
        boolean isclose = con.stopService(mIntent);
        if (isclose) {
            Log.i("dldlog", "DLDMainService closed");
        } else {
            Log.i("dldlog", "DLDMainService closed failed");
        }
    }

    @Override
    public void onDestroy() {
        // Passing null removes the pending message 0, which ends the report loop.
        mHandler.removeCallbacksAndMessages(null);
        if ((wakeLock != null) && (wakeLock.isHeld())) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onDestroy();
    }
}
