/*
 * Fills GalleryActivity's grid field from the root view by id, failing if the view is missing or
 * is not a GridView, and unbind clears the field. After the first unbind, later calls return early
 * because the stored target is null.
 */
package com.obbevel.PhotoEffects.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbevel.PhotoEffects.R;

public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.mGridView = null;
  }
}
