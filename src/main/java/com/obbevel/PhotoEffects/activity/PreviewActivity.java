/*
 * Shows an image whose path arrives in the intent's EXTRA_TEXT extra, and lets the user save a
 * copy to a public folder or share it. onCreate reads the path, finishes if it is empty, decodes
 * the file into the preview and routes both buttons through onClick to saveImage or shareImage.
 * Both actions prefer the file at imagePath and fall back to re-encoding the preview's drawable
 * when that file is gone. A banner ad stays invisible until it loads and follows the activity's
 * pause, resume and destroy.
 */
package com.obbevel.PhotoEffects.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.util.AdsLifecycle;
import com.obbevel.PhotoEffects.util.FileUtils;
import com.obbevel.PhotoEffects.util.LogUtils;
import com.obbevel.PhotoEffects.widgets.NotifyingImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {
  private static final File outputDir = new File(Environment.getExternalStorageDirectory(), "TextOnPhotos");
  /**
   * Hidden folder under outputDir for share files rebuilt from the drawable; createNoMediaFile
   * puts a .nomedia marker in it so media scanners skip its contents.
   */
  private static final File tempDir = new File(Environment.getExternalStorageDirectory(), "TextOnPhotos/.tmp");
  @BindView(R.id.preview)
  NotifyingImageView mPreview;
  @BindView(R.id.btn_save)
  LinearLayout mSave;
  @BindView(R.id.btn_share)
  LinearLayout mShare;
  @BindView(R.id.bannerAdView)
  AdView mBannerAdView;
  String imagePath;

  /**
   * Returns a file that does not exist yet, named IMG_yyyyMMdd_HHmmss.jpg from the current time to
   * the second, so two saves within the same second get the same name. Returns null after a toast
   * when the folder can't be made or written.
   */
  private File createOutputFile(File directory) {
    if (FileUtils.ensureDirectory(this, directory.getAbsolutePath()) == null) {
      Toast.makeText(getApplicationContext(), R.string.failed, Toast.LENGTH_LONG).show();
      return null;
    }

    // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
    return new File(directory, "IMG_" + timeStamp + ".jpg");
  }

  private void createNoMediaFile(String directory) {
    try {
      File file = new File(directory + "/.nomedia");
      if (!file.exists())
        file.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * When the source file is missing, the preview drawable is compressed to JPEG instead. Otherwise
   * the file is copied byte for byte. Only a successful save triggers the media scan, the saved
   * toast and the AdsLifecycle callback.
   */
  private void saveImage() {
    File outputFile = createOutputFile(outputDir);
    if (outputFile == null)
      return;
    boolean saved = false;

    File imageFile = new File(imagePath);
    if (!imageFile.exists()) {
      Bitmap bitmap = FileUtils.toBitmap(mPreview.getDrawable());
      saved = FileUtils.saveBitmap(bitmap, outputFile);
    } else {
      saved = FileUtils.copyFile(new File(imagePath), outputFile);
      // The stream copy is a second try for when the channel copy failed or left no file;
      // AdsLifecycle.prepareFile runs on the output path first, and any exception leaves saved
      // false.
      if (!saved || !outputFile.exists()) {
        try {
          AdsLifecycle.prepareFile(outputFile.getPath());
          try (InputStream in = new FileInputStream(imagePath);
               FileOutputStream out = new FileOutputStream(outputFile)) {
            MainActivity.copyStream(in, out);
          }
          saved = true;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    if (saved) {
      FileUtils.scanMediaFile(this, outputFile.getAbsolutePath());
      Toast.makeText(getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();
      AdsLifecycle.onFileSaved(this, outputFile);
      return;
    }
    Toast.makeText(getApplicationContext(), R.string.failed, Toast.LENGTH_LONG).show();
  }

  /**
   * If imagePath no longer exists, re-encodes the preview into a new file in tempDir and, on
   * success, points imagePath at it so later shares send that file. A failed re-encode keeps the
   * old path and the share still goes ahead with it. The chooser opens only when some app can
   * handle the send intent.
   */
  private void shareImage() {
    File tmpFile = null;
    if (!new File(imagePath).exists()) {
      File recreateDir = FileUtils.ensureDirectory(this, tempDir.getAbsolutePath());

      if (recreateDir == null)
        return;

      createNoMediaFile(recreateDir.getAbsolutePath());

      tmpFile = createOutputFile(recreateDir);
      if (tmpFile == null)
        return;
      boolean recreated = FileUtils.saveBitmap(FileUtils.toBitmap(mPreview.getDrawable()), tmpFile);
      imagePath = recreated ? tmpFile.getPath() : imagePath;
      LogUtils.logInfo("RecreateCache:", "" + recreated);
    }

    Intent shareImage = FileUtils.createShareIntent(imagePath, this);
    if (shareImage != null && shareImage.resolveActivity(getPackageManager()) != null) {
      startActivity(Intent.createChooser(shareImage, getString(R.string.share_with)));
    }
  }

  private void setupAds() {
    // INVISIBLE still reserves the banner's space; only onAdLoaded shows it, so a failed load
    // leaves a blank area.
    mBannerAdView.setVisibility(View.INVISIBLE);
    AdRequest request = new AdRequest.Builder()
      .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
      .addTestDevice("8270DB154DF9510CD923C747FAD16880")
      .build();

    mBannerAdView.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        mBannerAdView.setVisibility(View.VISIBLE);
      }
    });
    mBannerAdView.loadAd(request);
  }

  /**
   * Both exits use the same slide pair, whether the toolbar's back view calls finish or the system
   * back key is pressed.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.slide_left_to_right, R.anim.slide_right_to_left);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_left_to_right, R.anim.slide_right_to_left);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_save:
        saveImage();
        break;
      case R.id.btn_share:
        shareImage();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The no-title feature has to be requested before setContentView, which BaseActivity overrides
    // to wire up the toolbar.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_preview);
    // Binding runs after setContentView so the views it looks up exist; setTitle then replaces
    // BaseActivity's default back title.
    ButterKnife.bind(this);
    setTitle(getString(R.string.update));
    imagePath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
    if (TextUtils.isEmpty(imagePath)) {
      Toast.makeText(getApplicationContext(), getString(R.string.invalid_data), Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    // decodeFile yields null for an unreadable image, which leaves the preview empty.
    Bitmap photo = BitmapFactory.decodeFile(imagePath);
    mPreview.setImageBitmap(photo);
    mSave.setOnClickListener(this);
    mShare.setOnClickListener(this);
    setupAds();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mBannerAdView != null) {
      mBannerAdView.destroy();
    }
  }

  @Override
  protected void onPause() {
    // The ad is paused before super.onPause and resumed after super.onResume, so it brackets the
    // activity's own lifecycle work.
    if (mBannerAdView != null) {
      mBannerAdView.pause();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mBannerAdView != null) {
      mBannerAdView.resume();
    }
  }
}
