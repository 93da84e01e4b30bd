/*
 * A FrameLayout that stacks a centred photo, a background image view filling the layout on top of
 * it, and any number of stickers above both. It tracks one focused sticker and can render the
 * whole stack to a bitmap for saving. setPhotoUrl loads the photo through Glide; setPhoto then
 * waits until this layout has a measured size, scales the picture to fit it, and sizes the photo
 * view and this layout to the result. Stickers are accepted only after that. They report focus,
 * edits and removal back here through StickerOperationListener, and focus changes go on to an
 * optional StickerListener. A released touch on this layout or on any ancestor view clears the
 * selection.
 */
package com.obbevel.PhotoEffects.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obbevel.PhotoEffects.util.FileUtils;
import com.obbevel.PhotoEffects.util.LogUtils;
import com.obbevel.PhotoEffects.widgets.sticker.ImageSticker;
import com.obbevel.PhotoEffects.widgets.sticker.Sticker;
import com.obbevel.PhotoEffects.widgets.sticker.TextSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkSpace extends FrameLayout
        implements View.OnTouchListener,
                    Sticker.StickerOperationListener {
    /**
     * Stickers in the order they were added. onStickerRemoved takes a sticker out of both this
     * list and the child views together.
     */
    private List<Sticker> stickers = new ArrayList<>();
    /**
     * Null when nothing is focused. It is changed only through setCurrentFocusSticker, so the
     * listener hears every switch.
     */
    private Sticker currentFocusSticker;
    /**
     * Optional. Receives focus switches and edit requests; null means they are dropped.
     */
    StickerListener focusListener;
    /**
     * Added at index 1, so it draws above photoView. It is disabled and not clickable, so it does
     * not take the touches meant for this layout.
     */
    ImageView backgroundView;
    private ImageView photoView;
    /**
     * Becomes true once the photo has been scaled into a measured layout. addSticker drops
     * stickers until then, and nothing here sets it back to false.
     */
    private boolean photoSized;

    public WorkSpace(Context context) {
        super(context);
        initViews();
    }

    public WorkSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WorkSpace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Scales by the smaller of the two ratios, so the result fits inside the wanted box and keeps
     * its aspect ratio. Example: a 2000x1000 bitmap into 1080x1920 gives factors 0.54 and 1.92;
     * 0.54 is used, giving 1080x540. It also enlarges when both ratios exceed 1. The input comes
     * back unchanged for a non-positive target or when any Throwable is caught.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        if (bitmap == null) {
            return null;
        }
        if (wantedHeight <= 0 || wantedWidth <= 0) {
            return bitmap;
        }
        try {
            float width = bitmap.getWidth();
            float height= bitmap.getHeight();

            float widthScaleFactor = wantedWidth / width;
            float heightScaleFactor = wantedHeight / height;

            float scaleFactor = Math.min(widthScaleFactor, heightScaleFactor);

            // The cast truncates, so a side can come out a pixel short. A tiny ratio can yield 0,
            // which createScaledBitmap rejects; the catch then returns the original bitmap.
            int newBitmapWidth = (int) (width * scaleFactor);
            int newBitmapHeight = (int) (height * scaleFactor);

            LogUtils.logInfo("DImeadfd::", newBitmapWidth + ", " + newBitmapHeight);

            return Bitmap.createScaledBitmap(bitmap,
                    newBitmapWidth,
                    newBitmapHeight,
                    true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bitmap;
    }

    /**
     * For a BitmapDrawable, returns its own backing bitmap rather than a copy. Any other drawable
     * is drawn into a new ARGB_8888 bitmap of its intrinsic size, or 1x1 when either intrinsic
     * side is non-positive. The drawable's bounds are changed as a side effect.
     */
    public static Bitmap drawableToBitmap (Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable)drawable);
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scaling needs the target size, so this keeps reposting itself until both measured sides are
     * positive.
     */
    private void setPhoto(final GlideDrawable drawable) {
        if (getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
            // Set before the image is applied; from here on addSticker accepts stickers.
            photoSized = true;

            LogUtils.logInfo("DImeadfd::", drawable.getIntrinsicWidth() + ", " + drawable.getIntrinsicHeight() + ", " + getMeasuredWidth() + ", " + getMeasuredHeight());

            // Fitted to this layout's full measured size; resizeToDrawable then shrinks photoView
            // and this layout to the scaled picture.
            photoView.setImageBitmap(scaleBitmap(drawableToBitmap(drawable), getMeasuredWidth(), getMeasuredHeight()));
            resizeToDrawable();
        } else {
            // Not measured yet: try again after the next layout pass
            post(new Runnable() {
                @Override
                public void run() {
                    setPhoto(drawable);
                }
            });
        }
    }

    /**
     * Runs from every constructor. Creates photoView at index 0, centred and wrapping its content,
     * and backgroundView at index 1 filling the layout, so stickers added later sit above both. No
     * listener can exist yet, so the closing focus reset only sets the field to null.
     */
    private void initViews() {
        photoView = new ImageView(getContext());

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        addView(photoView, 0, layoutParams);

        backgroundView = new ImageView(getContext());

        LayoutParams bgLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(backgroundView, 1, bgLayoutParams);
        backgroundView.setFocusableInTouchMode(false);
        backgroundView.setEnabled(false);
        backgroundView.setClickable(false);

        setOnTouchListener(this);

        setCurrentFocusSticker(null);
    }

    /**
     * Makes photoView and this layout exactly the drawable's intrinsic size, and does nothing when
     * there is no drawable. photoView's params are edited in place and picked up by the layout
     * pass that setLayoutParams requests below. This layout is resized only when it already has
     * params from its parent.
     */
    private void resizeToDrawable () {
        if (photoView == null) return;
        Drawable drawable = photoView.getDrawable();
        LayoutParams layoutParams = (LayoutParams) photoView.getLayoutParams();
        LogUtils.logInfo("DIMENS:pHOTO:", photoView.getMeasuredWidth() + "X" + photoView.getMeasuredHeight());

        if (drawable == null) return;

        LogUtils.logInfo("DIMENS::", drawable.getIntrinsicWidth() + "X" + drawable.getIntrinsicHeight());

        layoutParams.width = drawable.getIntrinsicWidth();
        layoutParams.height = drawable.getIntrinsicHeight();

        ViewGroup.LayoutParams layout = getLayoutParams();
        if (layout == null) return;

        layout.width = drawable.getIntrinsicWidth();
        layout.height = drawable.getIntrinsicHeight();
        setLayoutParams(layout);
    }

    /**
     * Null stickers, and any sticker added before photoSized is true, are ignored. A new sticker
     * enters edit mode, which gives it focus.
     */
    private void addSticker(final Sticker sticker) {

        if (sticker != null) {
            if (!photoSized) return;
            // Routes the sticker's focus, edit and remove callbacks back to this layout.
            sticker.setOnStickerOperationListener(this);
            addView(sticker, sticker.getLayoutParams());
            stickers.add(sticker);
            sticker.setIsInEditMode(true);
        }
    }

    /**
     * The listener is told even when the old and new values are the same, including null to null.
     */
    private void setCurrentFocusSticker(final Sticker stickerToSet) {
        final Sticker lastSticker = currentFocusSticker;
        currentFocusSticker = stickerToSet;

        if (focusListener != null) {
            focusListener.onFocusSwitched(lastSticker, stickerToSet);
        }
    }

    /**
     * Takes every sticker out of edit mode and then clears focus. Runs on a released touch and
     * before saving, so the saved image is taken with no sticker in edit mode.
     */
    public void deselectAll() {
        for (int i = 0; i < stickers.size(); i++) {
            Sticker sticker = stickers.get(i);
            if(sticker != null) {
                sticker.setIsInEditMode(false);
            }
        }

        setCurrentFocusSticker(null);
    }

    public void addBitmapSticker(Bitmap bitmap) {
        ImageSticker sticker = new ImageSticker(getContext());
        sticker.setImageBitmap(bitmap);
        addSticker(sticker);
    }

    /**
     * At once reports the current focus as a switch from null, so a newly set listener starts in
     * step.
     */
    public void setStickerListener(final StickerListener stickerListener) {
        this.focusListener = stickerListener;

        if (focusListener != null) {
            focusListener.onFocusSwitched(null, this.currentFocusSticker);
        }
    }

    /**
     * Turns edit mode off on every other sticker and leaves the given one as it is, so only one
     * sticker stays in edit mode through this path.
     */
    @Override
    public void onStickerFocused(final Sticker  sticker) {
        for (int i = 0; i < stickers.size(); i++) {
            Sticker temp_sticker = stickers.get(i);
            if(temp_sticker != null) {
                if(sticker != temp_sticker) temp_sticker.setIsInEditMode(false);
            }
        }
        setCurrentFocusSticker(sticker);
    }

    /**
     * Null or empty input clears the background. Anything else is parsed as a URI and loaded by
     * Glide with its default caching, unlike the photo.
     */
    public void setBackgroundImage(String backgroundImage) {
        if (TextUtils.isEmpty(backgroundImage)) {
            backgroundView.setImageBitmap(null);
            return;
        }
        Glide.with(getContext()).load(Uri.parse(backgroundImage)).into(backgroundView);
    }

    /**
     * Returns false for a null file, and otherwise whatever FileUtils.saveBitmap reports for the
     * rendered layout.
     */
    public boolean saveToFile(File saveFile) {
        deselectAll();
        return saveFile != null && FileUtils.saveBitmap(getBitmap(), saveFile);
    }

    /**
     * Removes the view, then only the first list entry that is the same object; focus is cleared
     * only when that sticker held it. A null sticker changes nothing.
     */
    @Override
    public void onStickerRemoved(final Sticker sticker) {

        if (sticker == null) return;
        removeView(sticker);
        for (Iterator<Sticker> iterator = stickers.iterator(); iterator.hasNext(); ) {
            Sticker sticker1 = iterator.next();
            if (sticker1 != null) {
                if (sticker1 == sticker) {
                    iterator.remove();
                    break;
                }
            }
        }

        if (currentFocusSticker == sticker) {
            setCurrentFocusSticker(null);
        }
    }

    /**
     * Loads into a SimpleTarget rather than into photoView, so setPhoto can scale the drawable
     * before it is shown. Both caches are skipped, as in NotifyingImageView.setImagePath.
     */
    public void setPhotoUrl(final String photoUrl) {
        if (photoView != null) {
            Glide.with(getContext()).load(photoUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> transition) {
                    setPhoto(drawable);
                }

            });
        }
    }

    /**
     * Passed on unchanged, or dropped when no listener is set.
     */
    @Override
    public void onStickerEdit(Sticker sticker) {
        if (null != focusListener){
            focusListener.onStickerEdit(sticker);
        }
    }

    /**
     * Null, empty or whitespace-only text makes no sticker; otherwise the untrimmed text is used.
     */
    public void addTextSticker(String text) {
        if (text == null) return;
        if (TextUtils.isEmpty(text.trim())) return;
        TextSticker sticker = new TextSticker(getContext());
        sticker.setText(text);

        addSticker(sticker);
    }

    /**
     * Centred wrap-content default, like photoView's params, for children added without params of
     * their own.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Renders the layout through the drawing cache and returns an immutable ARGB_8888 copy,
     * because destroyDrawingCache frees the cache bitmap. Returns null when no cache could be
     * built. The drawing cache stays enabled afterwards.
     */
    public Bitmap getBitmap() {
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        Bitmap cacheBmp = getDrawingCache();
        Bitmap viewBmp = null;
        if (cacheBmp != null) {
            viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, false);
        }
        destroyDrawingCache();
        return viewBmp;
    }

    /**
     * Claims every event so that the release arrives here, and clears the selection on that
     * release. Returning true also keeps an ancestor's own onTouchEvent from running.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                return true;
            }
            case MotionEvent.ACTION_UP: {
                deselectAll();
                return true;
            }
        }
        return true;
    }

    public Sticker getCurrentFocusSticker() {
        return currentFocusSticker;
    }

    /**
     * onFocusSwitched receives the previous and the new focus, and either may be null.
     */
    public interface StickerListener {
        void onStickerEdit(Sticker sticker);

        void onFocusSwitched(Sticker lastFocusSticker, Sticker nowFocusSticker);
    }

    /**
     * Walks up while each parent is a View, stopping at the first parent that is not one. Each of
     * those ancestors gets this layout as its touch listener, replacing any listener it had.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A tap released on any ancestor view clears the sticker selection
        ViewParent parent = getParent();

        while (parent != null) {
            if (parent instanceof View) {
                ((View) parent).setOnTouchListener(this);
            } else {
                break;
            }
            parent = parent.getParent();
        }
    }

    /**
     * Sets each ancestor's touch listener to null, including any listener other code installed
     * there after attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Gives the ancestors' touches back, so a removed workspace is neither kept nor consulted.
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            ((View) parent).setOnTouchListener(null);
        }
        super.onDetachedFromWindow();
    }
}
