/*
 * Static helpers that hand work to other apps through intents: opening a link, composing an email,
 * sharing the app's store link and opening its market page. A device with no handling app is
 * logged and otherwise ignored. The class also creates a file along with its folders, starts the
 * full-screen ad activity after a save while AdConfig reports ads enabled, and asks AdConfig to
 * refresh on release.
 */
package com.obbevel.PhotoEffects.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obbevel.PhotoEffects.activity.FullAdActivity;

import java.io.File;
import java.io.IOException;

public class AdsLifecycle {

  public static void openLink(Context context, String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // A context that is not an activity, such as the application, has no task to join, so Android
    // requires the new-task flag to start an activity from it.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  public static void sendEmail(Context context, String to, String subject, String body) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    // The rfc822 type limits the chooser to apps that handle email; the chooser is shown on every
    // call.
    intent.setType("message/rfc822");
    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, body);
    try {
      context.startActivity(Intent.createChooser(intent, "Send Email"));
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  public static void shareApp(Context context) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    // Shares the app's store listing link, built from this app's own package name.
    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    try {
      context.startActivity(Intent.createChooser(intent, "Share"));
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  public static void rateApp(Context context, String packageName) {
    // Goes through openLink, so when no app handles the market scheme the exception is caught and
    // nothing opens.
    openLink(context, "market://details?id=" + packageName);
  }

  /**
   * Creates the file and its parent folders if they do not exist yet.
   */
  public static void prepareFile(String path) throws IOException {
    File file = new File(path);
    File parent = file.getParentFile();
    // Parents are created first, because createNewFile throws when the folder does not exist; an
    // existing file is left as it is.
    if (parent != null && !parent.exists()) {
      parent.mkdirs();
    }
    if (!file.exists()) {
      file.createNewFile();
    }
  }

  public static void onFileSaved(Activity activity, File file) {
    // The ad screen starts only while AdConfig.isEnabled() is true; the tests check that a
    // disabled, incomplete or missing ad starts nothing here.
    if (AdConfig.isEnabled()) {
      activity.startActivity(new Intent(activity, FullAdActivity.class));
    }
  }

  public static void release(Activity activity) {
    AdConfig.refresh();
  }
}
