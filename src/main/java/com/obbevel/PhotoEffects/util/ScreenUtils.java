package com.obbevel.PhotoEffects.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * The smaller of the display width and height, in pixels.
   */
  public static int getScreenSize(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return Math.min(metrics.widthPixels, metrics.heightPixels);
  }
}
