/*
 * Reports a shake to the registered action listener when any of the first three sensor values
 * exceeds the threshold in magnitude, at most once per interval.
 */
package com.quaralia.core.util.shaka;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 加速度传感器监听：任一轴的加速度超过阈值即视为摇一摇，一秒内只触发一次
 */
public class ShakeListener implements SensorEventListener {
    private static final float THRESHOLD = 17f;
    private static final long INTERVAL = 1000;

    private ShakaActionListener actionListener;
    private long lastTime;

    public void setActionListener(ShakaActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        if (Math.abs(v[0]) > THRESHOLD || Math.abs(v[1]) > THRESHOLD || Math.abs(v[2]) > THRESHOLD) {
            long now = System.currentTimeMillis();
            // lastTime starts at 0, so the first strong reading fires. It moves only when firing,
            // so of readings 800 ms and 1001 ms after a fire, only the second triggers.
            if (actionListener != null && now - lastTime > INTERVAL) {
                lastTime = now;
                actionListener.shakaAction();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
