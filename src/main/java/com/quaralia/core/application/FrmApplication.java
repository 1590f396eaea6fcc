/*
 * Sets up the app process once: image loading, file downloads, a crash hook that saves the stack
 * trace through FrmDbUtil before the previous handler runs, and lifecycle callbacks that keep
 * activityList in step with live activities. quitLogin relies on that list to close every page
 * after clearing the login state, then starts the app again.
 */
package com.quaralia.core.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quaralia.baseapp.service.MqttService;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.workplatform.db.WplDbOpenHelper;
import com.quaralia.workplatform.util.CommonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 框架 Application：图片加载、文件下载、崩溃日志、Activity 栈与退出登录
 */
public class FrmApplication extends Application {
    private static FrmApplication instance;

    /**
     * 当前打开的 Activity，最后一个在最上面
     */
    public List<Activity> activityList = new ArrayList<>();
    /**
     * 正在等待用户确认退出登录
     */
    public boolean isWaittingQuit;

    public static FrmApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other set-up, so getInstance and AppUtil.getApplicationContext return
        // this object from here on; before onCreate they return null.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FileDownloader.setup(this);
        // The earlier handler is kept and called after the log is written, so the usual crash
        // handling still follows.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                FrmDbUtil.setErrorLog(Log.getStackTraceString(e));
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on create and removed on destroy, so the list holds the live activities in
                // creation order.
                activityList.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 本地退出登录：清除令牌和登录状态，停止推送，关闭所有页面后重新启动应用。
     * 保留 key_userInfo，登录页用它回填上次的账号。
     */
    public void quitLogin(Context context) {
        CommonInfo.getInstance().clearToken();
        FrmDbUtil.setConfigValue("key_isLogin", "0");
        MqttService.stopMqttService(this);
        WplDbOpenHelper.cleanInstance();
        // A copy is iterated so that the destroy callback removing entries cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        context.startActivity(RuntimeUtil.getLaunchAppIntent(this));
    }
}
