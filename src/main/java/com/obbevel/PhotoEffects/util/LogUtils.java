/*
 * Logs at info level, using the tag "d" for a null tag and an empty string for a null message.
 */
package com.obbevel.PhotoEffects.util;

import android.util.Log;

public class LogUtils {
  private final static String TAG = "d";

  public static void logInfo(String tag, String message) {
    if (tag == null)
      tag = TAG;
    if (message == null)
      message = "";
    Log.i(tag, message);
  }
}
