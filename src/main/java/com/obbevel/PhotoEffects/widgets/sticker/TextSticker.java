/*
 * A text sticker: a bordered text view that starts at 50 sp and centered, with a wrap-content
 * frame around it. Text color is the sticker color. scale, reached through scaleUp and scaleDown,
 * changes the font size by 2 sp per call, while onZoom resizes the frame from a stored side length
 * seeded at 50 dp. setText, setTypeFace and setGravity change the text view and redraw.
 */
package com.obbevel.PhotoEffects.widgets.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obbevel.PhotoEffects.util.LogUtils;

public class TextSticker extends Sticker {

    /**
     * Indexed by the gravity field; getView uses index 0, centered.
     */
    private static final int[] GRAVITIES = {Gravity.CENTER, Gravity.START, Gravity.END};

    private int gravity = 0;
    private BorderedTextView textView;
    /**
     * -1 means unset; onZoom seeds it with 50 dp in pixels on first use.
     */
    private float baseSize = -1;

    private float spToPx(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    private int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    @Override
    public void onZoom(float deltaScale, float pivotX, float pivotY) {
        // Resizing happens only when canScale allows it.
        if (!canScale()) return;

        ViewGroup.LayoutParams params = getLayoutParams();
        float newSize = 0;

        if (baseSize == -1) {
            baseSize = dpToPx(50);
        }

        // Example at density 2: baseSize seeds to 100 px, deltaScale 1.2 gives 120, and with a 32
        // px top and left margin the frame becomes 152 px square.
        newSize = baseSize * deltaScale;

        FrameLayout.LayoutParams textParam = (FrameLayout.LayoutParams) textView.getLayoutParams();

        baseSize = newSize;
        params.width = (int) (Math.floor(baseSize) + textParam.leftMargin);
        params.height = (int) (Math.floor(baseSize) + textParam.topMargin);
        setLayoutParams(params);

        LogUtils.logInfo("TxtDiments::", "" + newSize);
        invalidate();
    }

    @Override
    public void setContentColor(int color) {
        this.textView.setTextColor(color);
    }

    @Override
    public void scale(boolean scaleUp) {
        // getTextSize is in pixels, so the 2 sp step is converted to pixels and the result is set
        // in pixels. With 2 px per sp, 50 sp is 100 px and one step up gives 104 px.
        float textSize = this.textView.getTextSize();
        LogUtils.logInfo("ScaleUp:", scaleUp + ", " + textSize);
        float newSize;
        if (scaleUp) {
            newSize = textSize + spToPx(2.0f, getContext());
        } else {
            newSize = textSize - spToPx(2.0f, getContext());
        }
        LogUtils.logInfo("ScaleUp:", "after, " + newSize);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
        this.invalidate();
    }

    public void setGravity(int gravity) {
        // Only CENTER, LEFT and RIGHT are applied; any other value, including START or END, is
        // ignored.
        if (gravity == Gravity.CENTER || gravity == Gravity.LEFT || gravity == Gravity.RIGHT) {
            this.textView.setGravity(gravity);
            this.invalidate();
        }
    }

    @Override
    protected void setupLayout() {
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams stickerParams;

        textParams.leftMargin = dpToPx(16);
        textParams.rightMargin = dpToPx(16);
        textParams.topMargin = dpToPx(16);
        textParams.bottomMargin = dpToPx(16);
        textView.setPadding(dpToPx(6), dpToPx(4), dpToPx(6), dpToPx(4));

        stickerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        stickerParams.gravity = Gravity.CENTER;

        this.setLayoutParams(stickerParams);
        textView.setLayoutParams(textParams);
        // Starting size, the same 50 that getDefaultSize reports.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
    }

    public TextSticker(Context context) {
        super(context);
    }

    public float getDefaultSize() {
        return 50.0f;
    }

    public String getText() {
        return this.textView.getText().toString();
    }

    public StickerType getType() {
        return StickerType.TEXT;
    }

    public View getView() {
        this.textView = new BorderedTextView(this.getContext());
        this.textView.setGravity(GRAVITIES[this.gravity]);
        return this.textView;
    }

    public void setText(String text) {
        // Null, empty or whitespace-only text is ignored and the current text stays; otherwise the
        // trimmed text is shown.
        if (text == null) {
            return;
        }
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        this.textView.setText(text.trim());
        invalidate();
    }

    public void setTypeFace(Typeface typeface) {
        this.textView.setTypeface(typeface);
        invalidate();
    }

    public class BorderedTextView extends AppCompatTextView {

        public BorderedTextView(Context context) {
            super(context);
        }

        /**
         * Same border drawing as the image sticker: the border shows only in edit mode, around
         * this view's drawing bounds.
         */
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!TextSticker.this.isEditing()) {
                return;
            }
            getDrawingRect(TextSticker.this.getBorderRect());
            canvas.drawRect(TextSticker.this.getBorderRect(), TextSticker.this.getBorderPaint());
        }
    }
}
