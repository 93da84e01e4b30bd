/*
 * Shows a full-screen ad built from values held by AdConfig, with buttons to open the download
 * page, send an email or close. onCreate removes the title bar and sets full-screen flags before
 * inflating the layout. It then binds the views, fills them in populateAd and attaches the click
 * listeners. When the activity is destroyed, AdConfig.refresh is called.
 */
package com.obbevel.PhotoEffects.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.util.AdConfig;
import com.obbevel.PhotoEffects.util.AdsLifecycle;
import com.obbevel.PhotoEffects.widgets.NotifyingImageView;

public class FullAdActivity extends AppCompatActivity {
    @BindView(R.id.ad_photo)
    NotifyingImageView mAdPhoto;
    @BindView(R.id.close)
    ImageView mIVClose;
    @BindView(R.id.ad_download)
    ImageView mIvDownload;
    @BindView(R.id.ad_title)
    TextView mTitle;
    @BindView(R.id.ad_description)
    TextView mDescription;
    @BindView(R.id.ad_close)
    TextView mTVClose;

    @BindView(R.id.ad_email_us)
    ImageView mIVEmail;

    /**
     * Prefers a bitmap that AdConfig already holds. Only when that bitmap is null is the image URL
     * passed to NotifyingImageView.setImagePath.
     */
    private void populateAd() {
        Bitmap bitmap = AdConfig.getImage();
        if (bitmap == null) {
            mAdPhoto.setImagePath(AdConfig.getImageUrl());
        } else {
            mAdPhoto.setImageBitmap(bitmap);
        }
        mTitle.setText(AdConfig.getTitle());
        mDescription.setText(AdConfig.getDescription());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.exit_ad_view);
        ButterKnife.bind(this);
        populateAd();
        mIvDownload.setOnClickListener(downloadListener);
        mIVClose.setOnClickListener(closeListener);
        mIVEmail.setOnClickListener(emailListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdConfig.refresh();
    }

    /**
     * The listeners are field initializers, so they already exist when onCreate assigns them to
     * the views.
     */
    private View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AdsLifecycle.openLink(FullAdActivity.this, AdConfig.getDownloadUrl());
        }
    };
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener emailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Subject and body are passed empty.
            AdsLifecycle.sendEmail(FullAdActivity.this, "developer@mail.example", "", "");
        }
    };
}
