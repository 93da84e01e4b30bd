/*
 * Custom view that paints a fixed palette as equal-width vertical strips across its width and maps
 * touch positions back to a palette index. Down and move events pick the strip under the finger
 * and pass its index and colour to the listener, so dragging along the bar reports each strip
 * crossed. Every touch is consumed, which keeps the drag coming to this view.
 */
package com.obbevel.PhotoEffects.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal row of colour cells; touching or dragging over a cell reports its colour.
 */
public class ColorPickerView extends View {

    /**
     * Fourteen opaque ARGB colours; an entry's position here is the index passed to the listener.
     */
    private static final int[] COLORS = new int[]{
            0xFFFFFFFF,
            0xFF000000,
            0xFF9E9E9E,
            0xFFF44336,
            0xFFFF9800,
            0xFFFFEB3B,
            0xFF8BC34A,
            0xFF4CAF50,
            0xFF00BCD4,
            0xFF2196F3,
            0xFF3F51B5,
            0xFF9C27B0,
            0xFFE91E63,
            0xFF795548
    };

    /**
     * One Paint is reused for every strip and recoloured before each rectangle.
     */
    private final Paint paint = new Paint();
    private ColorChangeListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a width of 700, each cell is 50 pixels wide, and strip i spans from 50i to 50(i+1).
        float cellWidth = getWidth() / (float) COLORS.length;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawRect(i * cellWidth, 0, (i + 1) * cellWidth, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int count = COLORS.length;
            // Truncates toward zero: at a width of 700, x = 125 gives 125 / 50 = 2.5, which
            // becomes index 2.
            int position = (int) (event.getX() / (getWidth() / (float) count));
            // A drag past either edge leaves the bounds: x = 710 gives 14 and is clamped to 13.
            // Negative x truncates to 0 or below and is clamped to 0.
            position = Math.max(0, Math.min(count - 1, position));
            if (listener != null) {
                listener.onColorChanged(position, COLORS[position]);
            }
        }
        // True for every action, including up, so the rest of the gesture still reaches this view;
        // up and cancel report nothing.
        return true;
    }

    public interface ColorChangeListener {
        void onColorChanged(int position, int color);
    }
}
