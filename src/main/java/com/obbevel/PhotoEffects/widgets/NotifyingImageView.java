/*
 * An ImageView that calls one optional listener after setImageDrawable, setImageResource or
 * setImageURI has stored the new picture. It can also load a path through Glide with both of
 * Glide's caches turned off.
 */
package com.obbevel.PhotoEffects.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class NotifyingImageView extends ImageView {

    /**
     * Null means no one is told; setDrawableChangeListener replaces any earlier listener rather
     * than adding another.
     */
    private DrawableChangeListener listener;

    public NotifyingImageView(Context context) {
        super(context);
    }

    public NotifyingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // Runs after the superclass call, so the listener already sees the new drawable on the
        // view.
        if (listener != null) {
            listener.onDrawableChanged();
        }
    }

    public void setImagePath(String path) {

        // Memory and disk caching are both skipped, so each call decodes the path afresh instead
        // of reusing an earlier result; dontAnimate sets the image without a fade-in.
        Glide.with(getContext()).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(this);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (listener != null) {
            listener.onDrawableChanged();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (listener != null) {
            listener.onDrawableChanged();
        }
    }

    public void setDrawableChangeListener(DrawableChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Takes no arguments, so a receiver reads the new picture from the view itself.
     */
    public interface DrawableChangeListener {
        void onDrawableChanged();
    }
}
