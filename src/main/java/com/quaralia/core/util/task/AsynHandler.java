/*
 * Runs execute() on a new thread for each start() call and posts its return value to the main
 * looper, where refreshHandler, read at that moment, receives it.
 */
package com.quaralia.core.util.task;

import android.os.Handler;
import android.os.Looper;

/**
 * 异步任务：execute在后台线程执行，结果在主线程交给refreshHandler
 */
public abstract class AsynHandler {
    public RefreshHandler refreshHandler;

    public abstract Object execute();

    @SuppressWarnings("unchecked")
    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = execute();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // refreshHandler may be set or cleared after start(); only its value when
                        // the post runs counts, and null drops the result.
                        if (refreshHandler != null) {
                            refreshHandler.refresh(result);
                        }
                    }
                });
            }
        }).start();
    }
}
