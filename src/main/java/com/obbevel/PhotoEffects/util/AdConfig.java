/*
 * Fetches a house-ad description as JSON and keeps it in static fields shared by the whole
 * process. load starts an asynchronous GET. On success, parseConfig copies the data object's
 * fields and showAd loads the image with Glide into image. A failure or a parse error resets state
 * through clear. The getters return null until a response has loaded, and isEnabled needs the
 * enabled value to be exactly 1.
 */
package com.obbevel.PhotoEffects.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
  private static JSONObject config;
  private static boolean loaded;
  private static int enabled;
  private static String imageUrl;
  private static String title;
  private static String description;
  private static String downloadUrl;
  private static AsyncHttpClient client;
  private static Bitmap image;

  // The ad server's address; the system property "photoeffects.ad_url" points it elsewhere.
  private static String adUrl() {
    return System.getProperty("photoeffects.ad_url", "http://www.app-ads.example/ads/ad.json");
  }

  public static void refresh() {
    if (client != null) {
      // load tags each request with the URL, so cancelling by that tag stops only this ad fetch,
      // with interruption allowed.
      client.cancelRequestsByTAG(adUrl(), true);
    }
    clear();
  }

  public static void load(final Activity activity) {
    if (client == null) {
      client = new AsyncHttpClient();
    }
    // Clearing before each request makes the getters return null until the new response arrives,
    // even if an earlier one had loaded.
    clear();
    client.setTimeout(30000);
    client.get(adUrl(), new JsonHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        loaded = true;
        config = jsonObject;
        Log.i("DATA::", "" + config);
        parseConfig();
        showAd(activity);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.i("DATA2::", "" + responseString);
        clear();
      }
    }).setTag(adUrl());

  }

  public static boolean isEnabled() {
    return loaded && enabled == 1;
  }

  public static String getImageUrl() {
    if (!loaded) {
      return null;
    }
    return imageUrl;
  }

  /**
   * The image is requested at the ScreenUtils screen size in both dimensions and is stored only
   * when Glide delivers it, so getImage can return null for a while after isEnabled turns true. A
   * null or finishing activity, or a disabled ad, wipes the whole config.
   */
  private static void showAd(Activity activity) {
    if (activity == null || activity.isFinishing() || !isEnabled()) {
      clear();
      return;
    }

    Glide.with(activity).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>(ScreenUtils.getScreenSize(activity), ScreenUtils.getScreenSize(activity)) {

      @Override
      public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
        image = bitmap;
      }
    });
  }

  public static String getTitle() {
    if (!loaded) {
      return null;
    }
    return title;
  }

  public static String getDescription() {
    if (!loaded) {
      return null;
    }
    return description;
  }

  public static String getDownloadUrl() {
    if (!loaded) {
      return null;
    }
    return downloadUrl;
  }

  public static Bitmap getImage() {
    if (!loaded) {
      return null;
    }
    return image;
  }

  private static void clear() {
    loaded = false;
    imageUrl = null;
    enabled = 0;
    config = null;
    description = null;
    title = null;
    image = null;
  }

  private static void parseConfig() {
    if (config == null) {
      return;
    }
    try {
      JSONObject data = config.getJSONObject("data");

      // A ketaba key, when present, wins over enabled; with neither key the ad stays off at 0. A
      // missing data object or any missing string key throws and clears all fields.
      enabled = (data.has("ketaba") ? data.getInt("ketaba") : data.optInt("enabled", 0));
      imageUrl = data.getString("image_url");
      title = data.getString("title");
      description = data.getString("description");
      downloadUrl = data.getString("download_url");
      Log.i("FullData::", enabled + ", " + imageUrl + ", " + title + ", " + description + ", " + downloadUrl);

    } catch (JSONException e) {
      clear();
    }
  }
}
