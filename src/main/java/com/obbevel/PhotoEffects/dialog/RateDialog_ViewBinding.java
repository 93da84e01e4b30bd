/*
 * Binds RateDialog's close button and its four action rows by ID from a root view, and nulls them
 * on unbind. Every ID must be present with the declared view type, or the constructor throws
 * before any click listener is set. unbind clears target first, so a second call throws instead of
 * touching the dialog again.
 */
package com.obbevel.PhotoEffects.dialog;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbevel.PhotoEffects.R;

public class RateDialog_ViewBinding implements Unbinder {
    private RateDialog target;

    public RateDialog_ViewBinding(RateDialog target, View source) {
        this.target = target;

        // mClose must be an ImageButton, while the other four views are LinearLayouts.
        target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageButton.class);
        target.mRateApp = Utils.findRequiredViewAsType(source, R.id.rate_app, "field 'mRateApp'", LinearLayout.class);
        target.mShareApp = Utils.findRequiredViewAsType(source, R.id.share_app, "field 'mShareApp'", LinearLayout.class);
        target.mOurApps = Utils.findRequiredViewAsType(source, R.id.our_apps, "field 'mOurApps'", LinearLayout.class);
        target.mAbout = Utils.findRequiredViewAsType(source, R.id.about, "field 'mAbout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RateDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClose = null;
        target.mRateApp = null;
        target.mShareApp = null;
        target.mOurApps = null;
        target.mAbout = null;
    }
}
