/*
 * Turns accelerometer readings into shake callbacks. The constructor looks up the sensor manager
 * and the default accelerometer, startListening registers this object at game rate, and
 * stopListening unregisters it. Each event that comes at least 50 ms after the last accepted one
 * is compared with the previous accepted reading. When the scaled rate of change reaches the
 * threshold, the registered ShakeListener's onShake runs.
 */
package com.uu.plugin.ui.weight.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ShakeDetector implements SensorEventListener {

    public interface ShakeListener {

        void onShake();
    }

    private Context context;
    private ShakeListener shakeListener;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    private float lastX, lastY, lastZ;
    /**
     * Compared with the scaled speed computed in onSensorChanged, not with raw acceleration.
     */
    private final int shakeThreshold = 3000;  // 调整阈值
    /**
     * Time of the last accepted event, not of the last shake. It starts at 0, so the first event
     * always passes the interval check.
     */
    private long lastShakeTime;
    private final int minInterval = 50;

    public ShakeDetector(Context context) {
        this.context = context;
        initSensor();
    }

    public void initSensor() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    public void setShakeListener(ShakeListener listener) {
        this.shakeListener = listener;
    }

    public void startListening() {
        // The accelerometer is null when there is no sensor service or no such sensor, and then
        // nothing is registered.
        if (accelerometer != null) {
            Log.d("UUSDK","悬浮窗注册事件成功");
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stopListening() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long timeInterval = now - lastShakeTime;

        // Dropped events leave lastX/Y/Z unchanged, so the next accepted event measures change
        // since the last accepted reading.
        if (timeInterval < minInterval) return;

        lastShakeTime = now;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: a change of length 15 over 50 ms gives 15 / 50 * 10000 = 3000, which exactly
        // meets the threshold.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;

        if (speed >= shakeThreshold && shakeListener != null) {
            shakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 不需要实现
    }
}
