/*
 * Binds FontsDialog's font ListView from a root view by ID and nulls it on unbind. A ListView must
 * exist under that ID or the constructor throws. unbind throws if it is called a second time.
 */
package com.obbevel.PhotoEffects.dialog;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbevel.PhotoEffects.R;

public class FontsDialog_ViewBinding implements Unbinder {
    private FontsDialog target;

    public FontsDialog_ViewBinding(FontsDialog target, View source) {
        this.target = target;

        target.mFontList = Utils.findRequiredViewAsType(source, R.id.font_list, "field 'mFontList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FontsDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFontList = null;
    }
}
