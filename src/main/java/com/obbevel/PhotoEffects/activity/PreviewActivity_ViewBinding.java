/*
 * Assigns PreviewActivity's preview image, save and share buttons and banner ad view from ids in
 * the source view, failing in the constructor if any is missing or of another type. unbind clears
 * the target reference before nulling the four fields, so only the first call has any effect.
 */
package com.obbevel.PhotoEffects.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.widgets.NotifyingImageView;
import com.google.android.gms.ads.AdView;

public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    target.mPreview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mPreview'", NotifyingImageView.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mSave'", LinearLayout.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'mShare'", LinearLayout.class);
    target.mBannerAdView = Utils.findRequiredViewAsType(source, R.id.bannerAdView, "field 'mBannerAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.mPreview = null;
    target.mSave = null;
    target.mShare = null;
    target.mBannerAdView = null;
  }
}
