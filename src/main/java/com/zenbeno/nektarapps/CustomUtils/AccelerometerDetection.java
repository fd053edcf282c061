package com.zenbeno.nektarapps.CustomUtils;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * detects shakes
 *
 */
public class AccelerometerDetection extends ShakeDetector {

    /**
     * Per-axis changes below 8 are treated as no movement.
     */
    private final float NOISE = (float) 8;
    float mLastX,mLastY,mLastZ;
    private boolean mHasLast;

    private final Listener listener;

    /** Minimum movement force to consider. */
    private int accelerationThreshold = DEFAULT_ACCELERATION_THRESHOLD;

    /**
     * Default threshold of 13.
     */
    private static final int DEFAULT_ACCELERATION_THRESHOLD = 13;


    /**
     * Listens for shakes.
     */
    public interface Listener {

        /**
         * Called when the device is shaken.
         */
        void hearShake();

        void horizontalShake();

        void verticalShake();
    }


    /**
     * The shakeListener goes to ShakeDetector. The directionListener receives the horizontal and
     * vertical callbacks.
     */
    public AccelerometerDetection(ShakeDetector.Listener shakeListener, Listener directionListener) {
        super(shakeListener);
        this.listener = directionListener;
    }


    @Override
    public boolean start(SensorManager sensorManager) {


        mHasLast = false;
        return super.start(sensorManager);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Deltas are taken against the previous event. The first event after start is taken as
        // the baseline, so it compares against itself.
        if (!mHasLast) {
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mHasLast = true;
        }
        float deltaX = Math.abs(mLastX - x);
        float deltaY = Math.abs(mLastY - y);
        float deltaZ = Math.abs(mLastZ - z);
        int zOrientation;

        if (deltaX < NOISE) deltaX = 0f;
        if (deltaY < NOISE) deltaY = 0f;
        if (deltaZ < NOISE) {
            deltaZ = 0f;
            zOrientation = -1;
        } else if (deltaZ == NOISE){
            zOrientation = 0;
        } else {
            zOrientation = 1;
        }
        // Stored before dispatch so the next event is measured from this one.
        mLastX = x;
        mLastY = y;
        mLastZ = z;

        // Pick the dominant axis of movement
        if (deltaX > deltaY) {
            // Horizontal
            listener.horizontalShake();
        } else if (deltaY > deltaX) {
            // Vertical
            listener.verticalShake();
        } else {
            // Reached only when the X and Y deltas are equal, including both zeroed as noise.
            super.onSensorChanged(event);
        }
    }
}
