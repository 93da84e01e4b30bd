/*
 * Binds ShapesDialog's grid by the grid_view ID and nulls it on unbind. The view must be a
 * GridView or construction throws, and setupGrid in onCreate depends on this binding having run. A
 * second unbind throws because target is already null.
 */
package com.obbevel.PhotoEffects.dialog;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbevel.PhotoEffects.R;

public class ShapesDialog_ViewBinding implements Unbinder {
    private ShapesDialog target;

    public ShapesDialog_ViewBinding(ShapesDialog target, View source) {
        this.target = target;

        target.mShapesGrid = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mShapesGrid'", GridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShapesDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mShapesGrid = null;
    }
}
