/*
 * Turns touch events on a view into four swipe callbacks for subclasses to override; the base
 * versions do nothing. onTouch records the touch-down position and passes every event to a
 * GestureDetector, whose fling handler chooses a direction. The fling is measured from its start
 * event, or, when that is null, from the last down event or the recorded position. A swipe needs
 * more than 100 px of travel and 100 px/s along one axis, with under 100 px of drift on the other,
 * and the horizontal test is tried first.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zenbeno.nektarapps.CustomUtils.Log;

public class SwipeGestureListener implements View.OnTouchListener {

    private static final String TAG = SwipeGestureListener.class.getName();

    private float initialX;
    /**
     * -1 marks a position that is not set. onFling resets both values to -1, and ACTION_UP fills
     * in any that are still unset.
     */
    private float initialY = -1;
    private final GestureDetector gestureDetector;

    public SwipeGestureListener(Context cxt) {
        gestureDetector = new GestureDetector(cxt, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                initialX = event.getX();
                initialY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Math.round(-1) is -1, so this compares against the unset marker.
                if(initialX == Math.round(-1)) {
                    initialX = event.getX();
                }
                if(initialY == Math.round(-1)) {
                    initialY = event.getY();
                }
                break;
            }
        }

        if(gestureDetector != null) {
            // Returns the detector's result; when it is false, the view's own touch handling also
            // runs for the event.
            return gestureDetector.onTouchEvent(event);
        }

        return false;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_MIN_DISTANCE = 100;
        private static final int SWIPE_MAX_OFF_PATH = 100;
        private static final int SWIPE_MIN_VELOCITY = 100;

        private MotionEvent mLastOnDownEvent = null;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The start event is kept because the detector may pass null as e1 to onFling; the
            // latest value seen here or in onDown then stands in.
            mLastOnDownEvent = e1;
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            mLastOnDownEvent = e;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                MotionEvent usedEvent = e1;
                if(usedEvent == null) {
                    usedEvent = mLastOnDownEvent;
                }

                // Falls back to the position recorded in onTouch only when both the start event
                // and the saved down event are null.
                float p1x = usedEvent == null ? initialX : usedEvent.getX() ;
                float p1y = usedEvent == null ? initialY : usedEvent.getY() ;
                float p2x = e2.getX();
                float p2y = e2.getY();
                float diffAbsX = Math.abs(p1x - p2x);
                float diffAbsY = Math.abs(p1y - p2y);

                velocityX = Math.abs(velocityX);
                velocityY = Math.abs(velocityY);

                // Both markers are reset before the checks, so the next gesture does not reuse
                // this start position.
                initialX = -1;
                initialY = -1;

                // Example: a move from (400,300) to (150,320) at 900 px/s across gives diffAbsX
                // 250 and diffAbsY 20, so this branch runs, and onSwipeLeft fires because 400 >
                // 150.
                if((Math.abs(diffAbsY) < SWIPE_MAX_OFF_PATH) && (velocityX > SWIPE_MIN_VELOCITY) && (diffAbsX > SWIPE_MIN_DISTANCE)) {
                    // Right to left swipe
                    if (p1x > p2x) {
                        onSwipeLeft();
                    }
                    // Left to right swipe
                    else {
                        onSwipeRight();
                    }
                }
                else if((Math.abs(diffAbsX) < SWIPE_MAX_OFF_PATH) && (velocityY > SWIPE_MIN_VELOCITY) && (diffAbsY > SWIPE_MIN_DISTANCE)) {
                    // Screen y grows downward, so a start below the end point means an upward
                    // swipe.
                    if(p1y > p2y) {
                        onSwipeUp();
                    }
                    else {
                        onSwipeDown();
                    }
                }
                // Returns true even when neither axis qualified, so every fling that reaches this
                // point counts as handled.
                return true;
            } catch (Exception e) {
                Log.v(TAG, "An exception occurred while calculating fling type. The exception is as follows: " +e, e);
            }
            return false;
        }
    }

    /**
     * The four swipe hooks are empty and are meant to be overridden; each runs at most once per
     * fling.
     */
    public void onSwipeLeft() {

    }

    public void onSwipeRight() {

    }

    public void onSwipeUp() {

    }

    public void onSwipeDown() {

    }

}
