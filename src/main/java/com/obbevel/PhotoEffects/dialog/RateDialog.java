/*
 * Full-screen menu dialog whose five views each trigger one action: share, rate, a store search
 * for one publisher, open AboutActivity, or close. onCreate removes the title, inflates the
 * layout, binds the views through ButterKnife and registers the dialog as the click listener for
 * all five. onClick then routes each click by view ID. Sharing, rating and opening the link are
 * handed to AdsLifecycle with the dialog's context.
 */
package com.obbevel.PhotoEffects.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.activity.AboutActivity;
import com.obbevel.PhotoEffects.util.AdsLifecycle;

public class RateDialog extends Dialog implements View.OnClickListener {

    public RateDialog(Context context) {
        // The full_screen_dialog style sets the window's look, and onStart sets its size.
        super(context, R.style.full_screen_dialog);
    }
    @BindView(R.id.close)
    ImageButton mClose;
    @BindView(R.id.rate_app)
    LinearLayout mRateApp;
    @BindView(R.id.share_app)
    LinearLayout mShareApp;
    @BindView(R.id.our_apps)
    LinearLayout mOurApps;
    @BindView(R.id.about)
    LinearLayout mAbout;


    private void shareApp() {
        AdsLifecycle.shareApp(getContext());
    }

    private void rateApp() {
        // Passes this app's own package name as the app to rate.
        AdsLifecycle.rateApp(getContext(),getContext().getPackageName());
    }



    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share_app) {
            shareApp();
        } else if (view.getId() == R.id.rate_app) {
            rateApp();
        } else if (view.getId() == R.id.our_apps) {
            // Hands a store search URI for one publisher's listings to AdsLifecycle.openLink.
            AdsLifecycle.openLink(getContext(),"market://search?q=pub:SamplePublisher");
        } else if (view.getId() == R.id.about) {
            // Started from the dialog's context, and the dialog is not dismissed, so it is still
            // there when the user comes back.
            getContext().startActivity(new Intent(getContext(), AboutActivity.class));
        } else if (view.getId() == R.id.close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_dialog);
        ButterKnife.bind(this);

        mClose.setOnClickListener(this);
        mRateApp.setOnClickListener(this);
        mShareApp.setOnClickListener(this);
        mOurApps.setOnClickListener(this);
        mAbout.setOnClickListener(this);

    }
    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        if (window == null) {
            return;
        }



        // Makes the window fill both dimensions once the style has been applied.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
