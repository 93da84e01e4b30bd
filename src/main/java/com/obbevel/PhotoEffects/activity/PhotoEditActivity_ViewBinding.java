/*
 * Binds PhotoEditActivity's view fields to views found by id in a source view, and clears them
 * again. The constructor looks up each id and casts the workspace to WorkSpace, the color slider
 * to ColorPickerView and the option rows to LinearLayout, while the four indicator fields stay
 * plain views. A missing id or a wrong type fails right there, and the quoted field name appears
 * in the error. unbind drops the target reference first and then nulls each field.
 */
package com.obbevel.PhotoEffects.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.widgets.ColorPickerView;
import com.obbevel.PhotoEffects.widgets.WorkSpace;

public class PhotoEditActivity_ViewBinding implements Unbinder {
  private PhotoEditActivity target;

  public PhotoEditActivity_ViewBinding(PhotoEditActivity target, View source) {
    this.target = target;

    // The fields are assigned directly, so they must stay non-private in PhotoEditActivity, and
    // this binder must stay in the same package.
    target.mWorkSpace = Utils.findRequiredViewAsType(source, R.id.workspace, "field 'mWorkSpace'", WorkSpace.class);
    target.mColorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'mColorPicker'", LinearLayout.class);
    target.mColorSlider = Utils.findRequiredViewAsType(source, R.id.color_slider, "field 'mColorSlider'", ColorPickerView.class);
    target.mWritingOptions = Utils.findRequiredViewAsType(source, R.id.write_options, "field 'mWritingOptions'", LinearLayout.class);
    target.mAlignmentOptions = Utils.findRequiredViewAsType(source, R.id.alignment_options, "field 'mAlignmentOptions'", LinearLayout.class);
    target.mColorOptions = Utils.findRequiredViewAsType(source, R.id.color_options, "field 'mColorOptions'", LinearLayout.class);
    target.mAddsOptions = Utils.findRequiredViewAsType(source, R.id.adds_options, "field 'mAddsOptions'", LinearLayout.class);
    target.mZoomOptions = Utils.findRequiredViewAsType(source, R.id.zoom_options, "field 'mZoomOptions'", LinearLayout.class);
    target.mAddsIndicator = Utils.findRequiredView(source, R.id.adds_indicator, "field 'mAddsIndicator'");
    target.mColorIndicator = Utils.findRequiredView(source, R.id.color_indicator, "field 'mColorIndicator'");
    target.mAlignmentIndicator = Utils.findRequiredView(source, R.id.alignment_indicator, "field 'mAlignmentIndicator'");
    target.mWriteIndicator = Utils.findRequiredView(source, R.id.write_indicator, "field 'mWriteIndicator'");
  }

  @Override
  public void unbind() {
    PhotoEditActivity target = this.target;
    // A null target means unbind already ran, so repeated calls return at once and do nothing.
    if (target == null) {
      return;
    }
    this.target = null;

    target.mWorkSpace = null;
    target.mColorPicker = null;
    target.mColorSlider = null;
    target.mWritingOptions = null;
    target.mAlignmentOptions = null;
    target.mColorOptions = null;
    target.mAddsOptions = null;
    target.mZoomOptions = null;
    target.mAddsIndicator = null;
    target.mColorIndicator = null;
    target.mAlignmentIndicator = null;
    target.mWriteIndicator = null;
  }
}
