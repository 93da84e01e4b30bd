/*
 * Binds StickersDialog's grid by the grid_view ID and nulls it on unbind. setupGrid in onStart
 * uses this field, so the binding must have run in onCreate first. A missing view or one that is
 * not a GridView throws during construction, and a repeated unbind throws.
 */
package com.obbevel.PhotoEffects.dialog;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbevel.PhotoEffects.R;

public class StickersDialog_ViewBinding implements Unbinder {
    private StickersDialog target;

    public StickersDialog_ViewBinding(StickersDialog target, View source) {
        this.target = target;

        target.mStickersGrid = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mStickersGrid'", GridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StickersDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStickersGrid = null;
    }
}
