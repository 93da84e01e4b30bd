/*
 * Builds platform ad objects. createInterstitial makes an interstitial whose unit id comes from a
 * string resource and starts loading it at once with the caller's listener. setupBanner hides a
 * banner view until its ad loads. Both register test devices on the request, so those devices
 * receive test ads.
 */
package com.obbevel.PhotoEffects.util;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.obbevel.PhotoEffects.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdHelper {

  public static InterstitialAd createInterstitial(Context context, AdListener listener) {
    InterstitialAd interstitialAd = new InterstitialAd(context);
    interstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
    AdRequest adRequest = new AdRequest.Builder()
      .addTestDevice("8270DB154DF9510CD923C747FAD16880")
      .build();
    interstitialAd.loadAd(adRequest);
    interstitialAd.setAdListener(listener);
    return interstitialAd;
  }

  /**
   * The banner is GONE, taking no space, until onAdLoaded. Load failures are only logged with
   * their error code, and any exception during setup is printed and swallowed.
   */
  public static void setupBanner(AdView mAdView) {
    try {
      AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        .addTestDevice("8270DB154DF9510CD923C747FAD16880")
        .build();
      mAdView.setVisibility(View.GONE);
      mAdView.setAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
          Log.i("AdStatus", "Failed: " + errorCode);
        }

        @Override
        public void onAdLoaded() {
          mAdView.setVisibility(View.VISIBLE);
        }
      });
      mAdView.loadAd(adRequest);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
