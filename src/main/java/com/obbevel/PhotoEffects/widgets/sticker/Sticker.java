/*
 * A draggable frame that holds one content view supplied by a subclass, plus a delete button and,
 * for image stickers, two arrow images, and reports removal, focus and edit requests to one
 * listener. The constructor builds the controls, then calls the subclass's getView and
 * setupLayout, then applies the starting color, so subclasses must create their content view in
 * getView. Touches feed a shared gesture detector and move the sticker by raw screen coordinates
 * while in edit mode. touchState is set when the parent layout reports scaling or rotating, and it
 * stops dragging and double-tap edits until the finger lifts.
 */
package com.obbevel.PhotoEffects.widgets.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.util.LogUtils;
import com.obbevel.PhotoEffects.widgets.ZoomRotateLayout;

public abstract class Sticker extends ZoomRotateLayout implements View.OnTouchListener {

    public enum StickerType {
        TEXT, IMAGE;
    }

    /**
     * Whatever getView returned; background color and invalidation are applied to it as well as to
     * the frame.
     */
    private View contentView;
    private Paint borderPaint;
    private Rect borderRect;
    ImageView deleteButton;
    ImageView topArrow;
    ImageView bottomArrow;

    private StickerOperationListener operationListener;
    private int backgroundColor = Color.WHITE;
    /**
     * Starts true, so a new sticker shows its controls and accepts drags, rotation and, for
     * images, scaling.
     */
    private boolean inEditMode = true;
    private boolean hasBackground;
    private int color;

    /**
     * Offset from the raw touch point to the sticker's position, captured on down and reused on
     * each move.
     */
    private float dragOffsetX, dragOffsetY;
    private OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (operationListener != null) {
                operationListener.onStickerRemoved(Sticker.this);
            }
        }
    };

    private int dpToPx(float dp) {
        // The scale is the display density. With density 2, 30 dp gives 60 px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    /**
     * initViews passes true, so the starting color is applied without a redraw; setColor passes
     * false.
     */
    private void applyColor(boolean stickerBackground, int color) {
        this.color = color;
        setContentColor(color);
        if (!stickerBackground) {
            invalidate();
        }
    }

    private void initViews() {
        FrameLayout.LayoutParams lp;

        // Image stickers start white, which their setContentColor treats as no tint; text stickers
        // start black.
        if (getType() == StickerType.IMAGE) {
            this.color = Color.WHITE;
        } else {
            this.color = Color.BLACK;
        }

        deleteButton = new ImageView(getContext());
        deleteButton.setImageResource(R.drawable.ic_delete);

        topArrow = new ImageView(getContext());
        topArrow.setImageResource(R.drawable.top_arrow);

        bottomArrow = new ImageView(getContext());
        bottomArrow.setImageResource(R.drawable.bottom_arrow);

        deleteButton.setOnClickListener(deleteClickListener);

        lp = generateDefaultLayoutParams();
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.width = dpToPx(30);
        lp.height = dpToPx(30);

        FrameLayout.LayoutParams lpTopArrow = generateDefaultLayoutParams();
        lpTopArrow.gravity = Gravity.RIGHT | Gravity.TOP;
        lpTopArrow.width = dpToPx(30);
        lpTopArrow.height = dpToPx(30);

        FrameLayout.LayoutParams lpBottomArrow = generateDefaultLayoutParams();
        lpBottomArrow.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lpBottomArrow.width = dpToPx(30);
        lpBottomArrow.height = dpToPx(30);

        // getView runs first so the subclass has its content view before setupLayout and
        // applyColor use it.
        contentView = getView();
        addView(contentView);

        setupLayout();
        applyColor(true, color);

        // Added after the content view so the delete button draws on top of it.
        addView(deleteButton, lp);

        if (getType() == StickerType.IMAGE) {
            addView(topArrow, lpTopArrow);
            addView(bottomArrow, lpBottomArrow);
        }

        // Shared with the subclasses' bordered views: a half-transparent black 5 px rounded
        // stroke, drawn around the content only in edit mode.
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setAlpha(128);
        borderPaint.setStrokeWidth(5);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderRect = new Rect();
    }

    public abstract void setContentColor(int color);

    public abstract void scale(boolean scaleUp);

    public Sticker(Context context) {
        super(context);
        this.initViews();
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // The detector sees every event first so taps and double taps are recognised even during a
        // drag. Example drag: a sticker at x 100 touched at raw x 250 stores offset -150, and a
        // move to raw x 300 places it at 150.
        this.gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Once the parent reports scaling or rotating, the gesture is marked multi-touch
                // and stays so until ACTION_UP, so the sticker doesn't follow the fingers as a
                // drag.
                if (isScaling() || isRotating()) {
                    touchState = State_MultiTouch;
                }

                if (inEditMode && touchState != State_MultiTouch) {
                    dragOffsetX = getX() - event.getRawX();
                    dragOffsetY = getY() - event.getRawY();
                }

                break;
            case MotionEvent.ACTION_UP:
                touchState = State_None;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScaling() || isRotating()) {
                    touchState = State_MultiTouch;
                }

                if (inEditMode && touchState != State_MultiTouch) {
                    LogUtils.logInfo("onMove::", "true, " + event.getPointerCount());
                    setY(event.getRawY() + dragOffsetY);
                    setX(event.getRawX() + dragOffsetX);
                    invalidate();
                }

                break;
        }

        // Reports every event as handled, so the sticker keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean canScale() {
        // Only image stickers scale; rotation is allowed for both types while editing.
        return (this.inEditMode && getType() == StickerType.IMAGE);
    }

    @Override
    public boolean canRotate() {
        return this.inEditMode;
    }

    protected abstract void setupLayout();

    public boolean isEditing() {
        return this.inEditMode;
    }

    public void scaleUp() {
        scale(true);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        return lp;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    protected Paint getBorderPaint() {
        return this.borderPaint;
    }

    protected Rect getBorderRect() {
        return this.borderRect;
    }

    public int getColor() {
        return this.color;
    }

    public abstract float getDefaultSize();

    public abstract StickerType getType();


    public void scaleDown() {
        scale(false);
    }

    public abstract View getView();

    public boolean hasBackground() {
        return this.hasBackground;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        contentView.invalidate();
    }

    public void applyBackgroundColor() {
        // Reapplies the stored color, which also marks the sticker as having a background.
        setBackgroundColor(this.backgroundColor);
    }

    public void clearBackground() {

        // Keeps backgroundColor so applyBackgroundColor can restore it later.
        contentView.setBackgroundColor(Color.TRANSPARENT);
        hasBackground = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so the delete button and content view receive their own touches.
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (inEditMode) {
                    dragOffsetX = getX() - event.getRawX();
                    dragOffsetY = getY() - event.getRawY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inEditMode) {
                    setY(event.getRawY() + dragOffsetY);
                    setX(event.getRawX() + dragOffsetX);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        contentView.setBackgroundColor(color);
        this.backgroundColor = color;
        hasBackground = true;
        invalidate();
    }

    public void setColor(int color) {
        applyColor(false, color);
    }

    public void setIsInEditMode(boolean isInEditMode) {
        int visibility;
        // Hiding uses INVISIBLE, so the controls keep their space. The arrows are set even on text
        // stickers, where they were never added.
        this.inEditMode = isInEditMode;
        if (this.inEditMode) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        deleteButton.setVisibility(visibility);

        topArrow.setVisibility(visibility);
        bottomArrow.setVisibility(visibility);

        // Only entering edit mode notifies the listener; leaving it sends nothing.
        if (this.inEditMode) {
            if (operationListener != null) {
                operationListener.onStickerFocused(this);
            }
        }
        invalidate();
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.operationListener = listener;
    }

    public interface StickerOperationListener {
        void onStickerRemoved(Sticker sticker);

        void onStickerFocused(Sticker sticker);

        void onStickerEdit(Sticker sticker);
    }

    private static final int State_None = -1;
    // set while scaling or rotating; blocks dragging and the double tap callback until the touch ends
    private static final int State_MultiTouch = 0;
    /**
     * Reset to State_None only by ACTION_UP in handleTouch; onTouch never changes it.
     */
    private int touchState = State_None;

    /**
     * Built during field initialisation, before the constructor runs initViews.
     */
    final GestureDetector gestureDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // A tap on an idle sticker puts it into edit mode, which shows the controls
                    // and reports focus; a tap while editing changes nothing.
                    if (inEditMode) return true;

                    setIsInEditMode(true);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true from onDown lets the detector go on to report taps and double
                    // taps for this gesture.
                    return true;
                }


                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap asks the listener to edit the sticker, unless the touch was
                    // part of a scale or rotate.
                    if (operationListener != null && touchState != Sticker.State_MultiTouch) {
                        operationListener.onStickerEdit(Sticker.this);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return true;
                }
            });
}
