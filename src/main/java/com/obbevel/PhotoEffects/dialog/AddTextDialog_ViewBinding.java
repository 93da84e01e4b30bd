/*
 * Binds AddTextDialog's three view fields from a root view and clears them again on unbind. The
 * constructor fills the input field and both buttons by ID. unbind may run only once, since a
 * second call finds target already null and throws.
 */
package com.obbevel.PhotoEffects.dialog;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbevel.PhotoEffects.R;

public class AddTextDialog_ViewBinding implements Unbinder {
    private AddTextDialog target;

    public AddTextDialog_ViewBinding(AddTextDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the ID is absent or the view has another type, so the
        // layout must hold all three IDs.
        target.mInput = Utils.findRequiredViewAsType(source, R.id.textInputField, "field 'mInput'", EditText.class);
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'mBtnCancel'", FrameLayout.class);
        target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.icon_confirm, "field 'mBtnConfirm'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddTextDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInput = null;
        target.mBtnCancel = null;
        target.mBtnConfirm = null;
    }
}
