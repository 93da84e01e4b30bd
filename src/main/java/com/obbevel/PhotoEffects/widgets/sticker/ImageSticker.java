/*
 * An image sticker: a bordered image view inside the sticker frame, resized by pinch zoom or by
 * fixed 5 dp steps, and tinted by multiplying a color. Sticker's constructor calls getView, which
 * creates and stores imageView, and then calls setupLayout, which sizes the frame at 150 dp plus
 * the 16 dp margin. Zoom and step scaling both keep the image side length in baseWidth. Both
 * rewrite the frame's width and height from it, adding the margins back.
 */
package com.obbevel.PhotoEffects.widgets.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obbevel.PhotoEffects.util.LogUtils;
import com.obbevel.PhotoEffects.util.ScreenUtils;
import com.obbevel.PhotoEffects.widgets.NotifyingImageView;

public class ImageSticker extends Sticker {

    /**
     * Created by getView during Sticker's constructor, so every other method here relies on that
     * having run first.
     */
    private ImageView imageView;
    /**
     * -1 means unset. The first zoom or scale seeds it from the current layout width less the
     * left margin, which each new size adds back.
     */
    private float baseWidth = -1;

    private int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    @Override
    public void onZoom(float deltaScale, float pivotX, float pivotY) {
        // Scales the stored side length by deltaScale and sets both frame dimensions from it.
        // Example at density 2: the frame is 332 px and the margin 32 px, so baseWidth seeds to
        // 300; deltaScale 1.1 gives 330 and a 362 px frame.
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        ViewGroup.LayoutParams params = getLayoutParams();

        if (baseWidth == -1) {
            baseWidth = params.width - imageParams.leftMargin;
        }

        float newDimension = baseWidth * deltaScale;
        float mathScreenWidth = ScreenUtils.getScreenWidth(getContext()) * 1.5f;

        LogUtils.logInfo("ImageScaling:: ", newDimension + ", " + ScreenUtils.getScreenWidth(getContext()) + ", " + mathScreenWidth);

        baseWidth = newDimension;
        // The fraction stays in baseWidth and only the layout size is floored, so repeated small
        // steps don't lose size to rounding.
        params.width = (int) (Math.floor(baseWidth) + imageParams.leftMargin);
        params.height = (int) (Math.floor(baseWidth) + imageParams.topMargin);
        setLayoutParams(params);
        invalidate();
    }

    @Override
    public void setContentColor(int color) {
        // MULTIPLY by white leaves the image unchanged, so white clears any earlier tint.
        if (color == Color.WHITE) {
            imageView.clearColorFilter();
            return;
        }
        imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void scale(boolean scaleUp) {
        // Same bookkeeping as onZoom but with an additive step, so scaleUp and scaleDown move the
        // size by the same pixel count whatever its current value.
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        ViewGroup.LayoutParams params = getLayoutParams();

        if (baseWidth == -1) {
            baseWidth = params.width - imageParams.leftMargin;
        }

        float newDimension = 0;

        if (scaleUp) {
            // Steps of 5 dp; at density 2 that is 10 px per call.
            newDimension = baseWidth + dpToPx(5);
        } else {
            newDimension = baseWidth - dpToPx(5);
        }

        baseWidth = newDimension;
        params.width = (int) (Math.floor(baseWidth) + imageParams.leftMargin);
        params.height = (int) (Math.floor(baseWidth) + imageParams.topMargin);
        setLayoutParams(params);
        invalidate();
    }

    @Override
    protected void setupLayout() {
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams stickerParams;

        imageParams.leftMargin = dpToPx(16);
        imageParams.rightMargin = dpToPx(16);
        imageParams.topMargin = dpToPx(16);
        imageParams.bottomMargin = dpToPx(16);

        imageView.setPadding(dpToPx(6), dpToPx(4), dpToPx(6), dpToPx(4));

        // The frame is 150 dp per side for the image plus the margin; at density 2 that is 300 +
        // 32 = 332 px per side.
        stickerParams = new FrameLayout.LayoutParams(dpToPx(150) + imageParams.leftMargin, dpToPx(150) + imageParams.topMargin);
        stickerParams.gravity = Gravity.CENTER;

        imageView.setLayoutParams(imageParams);
        this.setLayoutParams(stickerParams);
    }

    public ImageSticker(Context context) {
        super(context);
    }

    public float getDefaultSize() {
        return 150.0f;
    }

    @Override
    public Sticker.StickerType getType() {
        return Sticker.StickerType.IMAGE;
    }

    public View getView() {
        imageView = new BorderedImageView(getContext());
        return imageView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
        super.invalidate();
    }

    public void setImageResource(int resId) {
        this.imageView.setImageResource(resId);
        super.invalidate();
    }

    public class BorderedImageView extends NotifyingImageView {

        public BorderedImageView(Context context) {
            super(context);
        }

        /**
         * Outside edit mode only the image is drawn. While editing, the shared border rectangle is
         * filled with this view's drawing bounds and stroked with the sticker's border paint.
         */
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!ImageSticker.this.isEditing()) {
                return;
            }
            getDrawingRect(ImageSticker.this.getBorderRect());
            canvas.drawRect(ImageSticker.this.getBorderRect(), ImageSticker.this.getBorderPaint());
        }
    }
}
