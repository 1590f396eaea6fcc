/*
 * A process-wide singleton that registers a ShakeListener for accelerometer events through
 * SensorManager. initShaka must come first: it stores the context, gets the SensorManager and
 * creates the listener. Before that call, start, stop and addShakaActionListener do nothing.
 * addShakaActionListener passes the callback to the current listener, and startShaka and stopShaka
 * register and unregister it, with isShaka keeping startShaka from registering twice.
 */
package com.quaralia.core.util.shaka;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * 摇一摇
 */
public class ShakaUtil {

    private Context context;


    //重力感应器
    private SensorManager mSensorManager;

    private ShakeListener shakeListener;

    private static ShakaUtil instance;

    private boolean isShaka = false;

    /**
     * The instance is created lazily on the first call and shared afterwards.
     */
    public static ShakaUtil getInstance() {
        if (instance == null) {
            synchronized (ShakaUtil.class) {
                if (instance == null) {
                    instance = new ShakaUtil();
                }
            }
        }
        return instance;
    }


    public void initShaka(Context context) {
        // A listener registered by an earlier start is unregistered before it is replaced.
        stopShaka();
        this.context = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Each initShaka makes a fresh listener, so an action listener added earlier has to be
        // added again after re-initialising.
        shakeListener = new ShakeListener();
    }

    public void startShaka() {
        if (mSensorManager != null && !isShaka) {
            // isShaka is set even when the device has no accelerometer, so later startShaka calls
            // skip until stopShaka clears it.
            isShaka = true;
            Sensor mAccelerometerSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mAccelerometerSensor != null) {
                mSensorManager.registerListener(shakeListener, mAccelerometerSensor,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }

    }

    public void stopShaka() {
        if (mSensorManager != null && shakeListener != null) {
            isShaka = false;
            mSensorManager.unregisterListener(shakeListener);
        }
    }

    public void addShakaActionListener(ShakaActionListener actionListener) {
        if (shakeListener != null) {
            shakeListener.setActionListener(actionListener);
        }
    }

}
