package com.zenbeno.nektarapps.CustomUtils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayDeque;

/**
 * Detects a shake from the accelerometer: within the last half second, at least four readings,
 * three quarters of them with an acceleration above 13 m/s^2.
 */
public class ShakeDetector implements SensorEventListener {
    private static final int ACCELERATION_THRESHOLD = 13;
    private static final long WINDOW_NS = 500_000_000L;
    private static final int MIN_SAMPLES = 4;

    /**
     * Listens for shakes.
     */
    public interface Listener {
        /**
         * Called when the device is shaken.
         */
        void hearShake();
    }

    private final Listener listener;
    private final ArrayDeque<long[]> samples = new ArrayDeque<>();
    private int accelerating;

    public ShakeDetector(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts listening to the accelerometer. Returns false when the device has none.
     */
    public boolean start(SensorManager sensorManager) {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        return sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean isAccelerating = x * x + y * y + z * z > ACCELERATION_THRESHOLD * ACCELERATION_THRESHOLD;

        long now = event.timestamp;
        samples.addLast(new long[]{now, isAccelerating ? 1 : 0});
        accelerating += isAccelerating ? 1 : 0;
        while (!samples.isEmpty() && samples.peekFirst()[0] < now - WINDOW_NS) {
            accelerating -= (int) samples.removeFirst()[1];
        }

        if (samples.size() >= MIN_SAMPLES && accelerating * 4 >= samples.size() * 3) {
            samples.clear();
            accelerating = 0;
            listener.hearShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
