/*
 * A base layout that turns touches on itself into pinch zoom and two-finger rotation, while
 * subclasses decide what a zoom or any other touch does. A touch listener installed at
 * construction passes each event to the ScaleGestureDetector and to a RotationDetector when the
 * subclass allows each one, then to handleTouch, and always consumes the event. Scale steps reach
 * subclasses through onZoom with the step factor and focus point. Rotation is applied here, by
 * adding each reported angle, negated, to the view's rotation.
 */
package com.obbevel.PhotoEffects.widgets;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public abstract class ZoomRotateLayout extends FrameLayout implements
        ScaleGestureDetector.OnScaleGestureListener {


    private enum TouchMode {
        NONE,
        DRAG,
        ZOOM
    }

    private TouchMode touchMode = TouchMode.NONE;
    private RotationDetector rotationDetector;
    private ScaleGestureDetector scaleDetector;

    private float lastScale = 1.0f;
    private float touchX = 0f;
    private float touchY = 0f;
    private float dragX = 0f;
    private float dragY = 0f;
    private float translationX = 0f;
    private float translationY = 0f;


    private float currentScale = 1.0f;
    private float pivotAngle = 0f;
    float scaleStep = 0.06f;

    public ZoomRotateLayout(Context context) {
        super(context);
        initDetectors(context);
    }

    private void initDetectors(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);

        rotationDetector = new RotationDetector(new RotationDetector.RotationListener() {
            @Override
            public void onRotationBegin(RotationDetector detector) {
            }

            @Override
            public void onRotate(RotationDetector detector) {
                // View rotation is clockwise in degrees, so the detector's angle is reversed. It
                // is added to the current rotation, so each callback turns the view by one step
                // rather than setting an absolute angle.
                float newAngle = -detector.getAngle();
                setRotation(getRotation() + newAngle);
            }

            @Override
            public void onRotationEnd(RotationDetector detector) {
            }
        });

        // Listens on this view; attachTouchListener can also be called for other views to drive
        // the same detectors.
        attachTouchListener(this);
    }

    public abstract void onZoom(float scale, float focusX, float focusY);

    public void attachTouchListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // canScale and canRotate are checked on every event, so a subclass can switch
                // either gesture on or off mid-gesture. handleTouch still sees every event either
                // way.
                if (canScale()) {
                    scaleDetector.onTouchEvent(event);
                }

                if (canRotate()) {
                    // Fed in parent coordinates; in the view's own ones every turn already made
                    // would be taken off the fingers' next angle.
                    MotionEvent parentEvent = MotionEvent.obtain(event);
                    parentEvent.transform(v.getMatrix());
                    rotationDetector.onTouchEvent(parentEvent);
                    // The copy from obtain must be recycled; the original event reaches
                    // handleTouch untransformed.
                    parentEvent.recycle();
                }
                handleTouch(event);
                // Consumed whatever handleTouch returns, so this view keeps receiving the rest of
                // the gesture after the first down.
                return true;
            }
        });
    }

    public boolean isScaling() {
        return scaleDetector != null && scaleDetector.isInProgress();
    }

    public boolean isRotating() {
        return rotationDetector != null && rotationDetector.isRotating();
    }

    public abstract boolean canScale();

    public abstract boolean canRotate();


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public abstract boolean handleTouch(MotionEvent event);

    /**
     * The factor is relative to the previous callback, not to the gesture start; for example, 1.05
     * means the fingers spread 5% since the last step.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        onZoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    /**
     * Returning true is what lets the detector go on sending onScale for this gesture.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.i("ZoomLayout", "onScaleBegin");
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.i("ZoomLayout", "onScaleEnd");
    }

}
