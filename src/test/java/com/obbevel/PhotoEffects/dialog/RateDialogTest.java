/*
 * Tests the RateDialog menu that MainActivity's open_menu button opens, the credit links on
 * AboutActivity, and AdsLifecycle.openLink. Each menu entry or link starts an intent that is taken
 * off the activity's started-activity queue and checked. About-screen links are ClickableSpans,
 * fired directly rather than through touches. The second test registers no handlers and has
 * Robolectric check resolution, so the no-handler path runs without crashing.
 */
package com.obbevel.PhotoEffects.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.activity.AboutActivity;
import com.obbevel.PhotoEffects.activity.MainActivity;
import com.obbevel.PhotoEffects.util.AdsLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * Pops the next started intent; null when nothing was started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the link part of the view's text as LinkMovementMethod does; returns the tapped text. */
    private static String tapLink(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(view);
        return text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
    }

    /**
     * Links open through a chooser; this returns the wrapped intent's data URI.
     */
    private static Uri chosenLink(Activity activity) {
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
    }

    @Test
    public void menuFromMainButtonStartsEachIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.open_menu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog && dialog.isShowing());
        // The dialog's window is stretched to match_parent both ways.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().height);

        dialog.findViewById(R.id.rate_app).performClick();
        // Rate opens the app's market details page; share wraps an ACTION_SEND whose text ends
        // with that details path.
        assertEquals("market://details?id=com.obbevel.PhotoEffects", next(main).getDataString());
        dialog.findViewById(R.id.share_app).performClick();
        Intent share = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.obbevel.PhotoEffects"));
        dialog.findViewById(R.id.our_apps).performClick();
        assertTrue(next(main).getDataString().startsWith("market://search?q=pub:"));
        dialog.findViewById(R.id.about).performClick();
        Intent about = next(main);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        // The about screen is built from the intent the menu started.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("www.flaticon.com", tapLink(screen, R.id.icons_from));
        assertEquals("http://www.flaticon.com", chosenLink(screen).toString());
        tapLink(screen, R.id.freepick);
        assertTrue(chosenLink(screen).toString().endsWith("/authors/freepik"));
        tapLink(screen, R.id.smashicons);
        assertTrue(chosenLink(screen).toString().endsWith("/authors/smashicons"));
        tapLink(screen, R.id.gregor_cresnar);
        assertTrue(chosenLink(screen).toString().endsWith("/authors/gregor-cresnar"));
        tapLink(screen, R.id.email_us);
        // The email link opens a chooser over an intent typed message/rfc822.
        Intent email = next(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyLinkStartsNothingAndLinksWithoutHandlerDoNotCrash() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty link starts nothing.
        AdsLifecycle.openLink(main, "");
        assertNull(next(main));

        // From here, Robolectric throws ActivityNotFoundException for intents no activity
        // resolves; none are registered, so each click below runs the no-handler path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.open_menu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.rate_app, R.id.share_app}) {
            dialog.findViewById(id).performClick();
        }
        // Built without an intent this time; the screen must survive its links and stay open.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        for (int id : new int[]{R.id.icons_from, R.id.email_us}) {
            tapLink(screen, id);
        }
        assertFalse(screen.isFinishing());
    }
}
