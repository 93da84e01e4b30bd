/*
 * Connects AboutActivity's five TextView fields to views under a given root view, and clears them
 * again on unbind. The constructor fills each field from source by id, and unbind nulls them along
 * with its own reference to the activity.
 */
package com.obbevel.PhotoEffects.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbevel.PhotoEffects.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Each lookup is required: findRequiredViewAsType fails with an error naming the field if the id
   * is absent or the view is not a TextView.
   */
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.mIconsFrom = Utils.findRequiredViewAsType(source, R.id.icons_from, "field 'mIconsFrom'", TextView.class);
    target.mFreepick = Utils.findRequiredViewAsType(source, R.id.freepick, "field 'mFreepick'", TextView.class);
    target.mSmashicons = Utils.findRequiredViewAsType(source, R.id.smashicons, "field 'mSmashicons'", TextView.class);
    target.mGregorCresnar = Utils.findRequiredViewAsType(source, R.id.gregor_cresnar, "field 'mGregorCresnar'", TextView.class);
    target.mEmailUs = Utils.findRequiredViewAsType(source, R.id.email_us, "field 'mEmailUs'", TextView.class);
  }

  @Override
  public void unbind() {
    // Because this.target is cleared first, a second call to unbind returns at the null check
    // instead of touching the activity again.
    AboutActivity target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.mIconsFrom = null;
    target.mFreepick = null;
    target.mSmashicons = null;
    target.mGregorCresnar = null;
    target.mEmailUs = null;
  }
}
