/*
 * Connects FullAdActivity's seven view fields, including the NotifyingImageView and the ImageView
 * buttons, to views found under a root view, and clears them on unbind. Every binding is required.
 * The constructor assigns the fields in order, so a missing id stops at that field and leaves the
 * earlier ones already set.
 */
package com.obbevel.PhotoEffects.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.widgets.NotifyingImageView;

public class FullAdActivity_ViewBinding implements Unbinder {
  private FullAdActivity target;

  public FullAdActivity_ViewBinding(FullAdActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType checks that the view is present and of the right type, and the quoted
    // field name appears in the error when the lookup fails.
    target.mAdPhoto = Utils.findRequiredViewAsType(source, R.id.ad_photo, "field 'mAdPhoto'", NotifyingImageView.class);
    target.mIVClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mIVClose'", ImageView.class);
    target.mIvDownload = Utils.findRequiredViewAsType(source, R.id.ad_download, "field 'mIvDownload'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'mTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.ad_description, "field 'mDescription'", TextView.class);
    target.mTVClose = Utils.findRequiredViewAsType(source, R.id.ad_close, "field 'mTVClose'", TextView.class);
    target.mIVEmail = Utils.findRequiredViewAsType(source, R.id.ad_email_us, "field 'mIVEmail'", ImageView.class);
  }

  @Override
  public void unbind() {
    // this.target is read and nulled before the fields are cleared, so any unbind call after the
    // first does nothing.
    FullAdActivity target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.mAdPhoto = null;
    target.mIVClose = null;
    target.mIvDownload = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mTVClose = null;
    target.mIVEmail = null;
  }
}
