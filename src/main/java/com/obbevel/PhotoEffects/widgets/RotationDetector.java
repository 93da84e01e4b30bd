/*
 * Turns two-finger touch sequences into stepwise rotation callbacks. A second pointer going down
 * records the starting angle and begins a gesture. Each move then stores the change since the
 * previous move for the listener to read through getAngle in onRotate, and any pointer lifting or
 * a cancel ends the gesture. Only pointer indices 0 and 1 are measured.
 */
package com.obbevel.PhotoEffects.widgets;

import android.view.MotionEvent;

/**
 * Tracks the angle of the line through the first two pointers. getAngle is the change since the
 * previous event, in degrees, counter-clockwise on screen.
 */
public class RotationDetector {

    private final RotationListener listener;
    /**
     * Set between the second pointer's down and the first up or cancel after it.
     */
    private boolean rotating;
    private float lastAngle;
    /**
     * The last step only, not a running total; it is reset to 0 when a gesture begins.
     */
    private float angle;

    public RotationDetector(RotationListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a gesture; a third finger going down neither
                // restarts it nor resets the angle.
                if (event.getPointerCount() == 2) {
                    lastAngle = computeAngle(event);
                    angle = 0f;
                    rotating = true;
                    if (listener != null) {
                        listener.onRotationBegin(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The pointer-count check protects computeAngle, which reads index 1.
                if (rotating && event.getPointerCount() >= 2) {
                    float newAngle = computeAngle(event);
                    // Normalising handles the wrap at ±180: a previous angle of 170 and a new one
                    // of -170 give -340, which becomes +20.
                    angle = normalize(newAngle - lastAngle);
                    lastAngle = newAngle;
                    if (listener != null) {
                        listener.onRotate(this);
                    }
                }
                break;
            // Any pointer lifting ends the gesture, including a third one. A new gesture begins
            // only when another pointer down brings the count back to exactly two.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rotating) {
                    rotating = false;
                    if (listener != null) {
                        listener.onRotationEnd(this);
                    }
                }
                break;
        }
        return true;
    }

    public boolean isRotating() {
        return rotating;
    }

    public float getAngle() {
        return angle;
    }

    private static float computeAngle(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        // y is negated because screen y grows downward. With the second pointer 100 pixels
        // straight above the first, dx = 0 and dy = -100, giving atan2(100, 0) = 90 degrees.
        return (float) Math.toDegrees(Math.atan2(-dy, dx));
    }

    /**
     * Brings any value into the range (-180, 180]; exactly -180 becomes 180.
     */
    private static float normalize(float degrees) {
        while (degrees > 180f) {
            degrees -= 360f;
        }
        while (degrees <= -180f) {
            degrees += 360f;
        }
        return degrees;
    }

    public interface RotationListener {
        void onRotationBegin(RotationDetector detector);

        void onRotate(RotationDetector detector);

        void onRotationEnd(RotationDetector detector);
    }
}
