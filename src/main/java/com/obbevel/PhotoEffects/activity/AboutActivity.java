/*
 * Shows an about screen whose five text views become tappable links once the layout is bound.
 * onCreate binds the views and then runs one link method per view. Each method wraps text in a
 * LinkSpan and sets LinkMovementMethod so that taps reach the span. LinkSpan.onClick chooses the
 * action from the id of the tapped view: four ids open a web page through openLink, and the email
 * view starts an email chooser through sendEmail.
 */
package com.obbevel.PhotoEffects.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbevel.PhotoEffects.R;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.icons_from)
    TextView mIconsFrom;
    @BindView(R.id.freepick)
    TextView mFreepick;
    @BindView(R.id.smashicons)
    TextView mSmashicons;
    @BindView(R.id.gregor_cresnar)
    TextView mGregorCresnar;
    @BindView(R.id.email_us)
    TextView mEmailUs;

    /**
     * A null or empty link returns without doing anything. The view intent is wrapped in a
     * chooser, and any exception, including having no app to handle it, is printed and swallowed
     * so the activity is not brought down.
     */
    private void openLink(String link) {
        try {
            if (TextUtils.isEmpty(link)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

            // FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, so older devices fall back to
            // FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags already on the intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            startActivity(Intent.createChooser(intent, "Open using"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for apps that handle message/rfc822 content and sends to a single fixed recipient, with
     * subject and body taken from the caller (LinkSpan passes both empty). If no app can take the
     * intent, ActivityNotFoundException is caught and nothing is shown.
     */
    private void sendEmail(String subject, String body) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(emailIntent, "Send Email"));
        } catch (ActivityNotFoundException ex) {

        }
    }

    /**
     * Marks the whole current text of the view as one LinkSpan. Without LinkMovementMethod the
     * span would still draw, but taps would not reach onClick.
     */
    private void linkEmailUs() {
        String firstLine = mEmailUs.getText().toString();
        SpannableString ss = new SpannableString(firstLine);
        ss.setSpan(new LinkSpan(), 0, firstLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEmailUs.setText(ss);
        mEmailUs.setClickable(true);
        mEmailUs.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Uses the same whole-text span as linkEmailUs, so a tap anywhere on this credit reaches
     * LinkSpan with this view's id.
     */
    private void linkGregorCresnar() {
        String firstLine = mGregorCresnar.getText().toString();
        SpannableString ss = new SpannableString(firstLine);
        ss.setSpan(new LinkSpan(), 0, firstLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mGregorCresnar.setText(ss);
        mGregorCresnar.setClickable(true);
        mGregorCresnar.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void linkSmashicons() {
        String firstLine = mSmashicons.getText().toString();
        SpannableString ss = new SpannableString(firstLine);
        ss.setSpan(new LinkSpan(), 0, firstLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSmashicons.setText(ss);
        mSmashicons.setClickable(true);
        mSmashicons.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void linkFreepick() {
        String firstLine = mFreepick.getText().toString();
        SpannableString ss = new SpannableString(firstLine);
        ss.setSpan(new LinkSpan(), 0, firstLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFreepick.setText(ss);
        mFreepick.setClickable(true);
        mFreepick.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * One span class serves every link because it holds no target of its own. onClick relies on
     * the widget argument being the TextView that carries the span.
     */
    private class LinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // An id with no matching case does nothing.
            switch (widget.getId()) {
                case R.id.icons_from:
                    openLink("http://www.flaticon.com");
                    break;
                case R.id.freepick:
                    openLink("https://www.flaticon.com/authors/freepik");
                    break;
                case R.id.smashicons:
                    openLink("https://www.flaticon.com/authors/smashicons");
                    break;
                case R.id.gregor_cresnar:
                    openLink("https://www.flaticon.com/authors/gregor-cresnar");
                    break;
                case R.id.email_us:
                    sendEmail("", "");
                    break;
            }
        }

        /**
         * Replaces the default link look with an underline and one fixed color for every view that
         * uses this span.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setColor(Color.parseColor("#18A1C4"));
        }

    }

    /**
     * Only part of the text becomes a link here. The span starts where "%s" sits in the view's
     * layout text, but the text actually set is the formatted about_we_used_icons string, so both
     * must have the placeholder at the same index and the layout text must contain "%s". For
     * example, "%s" at index 20 gives a span from 20 to 36, because linkText has 16 characters.
     */
    private void linkIconsFrom() {
        String firstLine = mIconsFrom.getText().toString();
        int firstIndex = firstLine.indexOf("%s");
        String linkText = "www.flaticon.com";
        SpannableString ss = new SpannableString(getString(R.string.about_we_used_icons, linkText));
        ss.setSpan(new LinkSpan(), firstIndex, firstIndex + linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mIconsFrom.setText(ss);
        mIconsFrom.setClickable(true);
        mIconsFrom.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Order matters here: the views must be bound before the link methods read and replace their
     * text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        linkIconsFrom();
        linkFreepick();
        linkSmashicons();
        linkGregorCresnar();
        linkEmailUs();
    }

}
