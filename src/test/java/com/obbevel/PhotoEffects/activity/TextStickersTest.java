/*
 * Covers text stickers in PhotoEditActivity, from entry to styling. Text is entered through a
 * dialog or the keyboard's done action, replaced through the edit button or a double tap, and
 * dropped when blank or when the photo has not been placed yet. Font dialogs are kept per language
 * and cached; colours from a swatch grid or a 14-cell slider go to the text or to the fill,
 * depending on which colour button was pressed last. The option tabs, zoom buttons and fill toggle
 * follow whichever sticker has focus.
 */
package com.obbevel.PhotoEffects.activity;

import static com.obbevel.PhotoEffects.activity.Editor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.dialog.FontsDialog;
import com.obbevel.PhotoEffects.model.FontItem;
import com.obbevel.PhotoEffects.widgets.WorkSpace;
import com.obbevel.PhotoEffects.widgets.sticker.Sticker;
import com.obbevel.PhotoEffects.widgets.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TextStickersTest {

    /** New text through the txt_new button and the dialog's confirm button. */
    private static void addText(PhotoEditActivity a, String text) {
        a.findViewById(R.id.txt_new).performClick();
        // The latest dialog is taken as the text dialog, so the click must open one synchronously.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.textInputField)).setText(text);
        d.findViewById(R.id.icon_confirm).performClick();
    }

    /**
     * Child 0 of a text sticker is its TextView.
     */
    private static TextView textOf(Sticker s) {
        return (TextView) s.getChildAt(0);
    }

    /**
     * Like the sticker grid helper: waits for a FontsDialog newer than the last dialog and returns
     * its list.
     */
    private static ListView openFonts(PhotoEditActivity a, int button) throws Exception {
        final Dialog old = ShadowDialog.getLatestDialog();
        click(a, button);
        until(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog() instanceof FontsDialog);
        return ShadowDialog.getLatestDialog().findViewById(R.id.font_list);
    }

    /** Taps a swatch of the colour grid that the last click opened. */
    private static void pickColor(int position) {
        // The alert dialog's custom view is the swatch grid; child index equals swatch position.
        ViewGroup grid = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        grid.getChildAt(position).performClick();
    }

    /**
     * The slider is split into 14 equal cells and the touch lands in a cell's middle; with a 700
     * px slider, cell 3 is at x = 3.5 × 700 / 14 = 175.
     */
    private static void touchSlider(PhotoEditActivity a, int cell) {
        View slider = a.findViewById(R.id.color_slider);
        slider.dispatchTouchEvent(ev(0, MotionEvent.ACTION_DOWN, (cell + 0.5f) * slider.getWidth() / 14, 5));
    }

    @Test
    public void addsTextThenSetsFontColourAndAlignment() throws Exception {
        PhotoEditActivity a = start();
        addText(a, "Hi");
        TextSticker s = (TextSticker) a.mWorkSpace.getCurrentFocusSticker();
        assertEquals("Hi", s.getText());

        ListView fonts = openFonts(a, R.id.add_font_en);
        // The row renders in the item's typeface, and picking it gives the sticker that same
        // Typeface instance.
        Typeface font = ((FontItem) fonts.getItemAtPosition(0)).getTypeface();
        TextView row = (TextView) fonts.getAdapter().getView(0, null, fonts);
        assertSame(font, row.getTypeface());
        fonts.performItemClick(row, 0, 0);
        assertSame(font, textOf(s).getTypeface());

        // Opens the colour tab, then the text colour grid.
        click(a, R.id.color_tab, R.id.txt_color);
        pickColor(5);
        assertEquals(0xFFF44336, textOf(s).getCurrentTextColor());

        click(a, R.id.alignment_tab, R.id.right_align);
        // Masking drops vertical gravity bits, leaving only the horizontal alignment.
        assertEquals(Gravity.RIGHT, textOf(s).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void textNeedsPlacedPhotoAndTextAndEditsReplaceIt() throws Exception {
        // Not yet visible, so never measured: the photo can't be fitted yet.
        ActivityController<PhotoEditActivity> c = Robolectric.buildActivity(PhotoEditActivity.class, photoIntent(false)).create().start().resume();
        PhotoEditActivity a = c.get();
        WorkSpace ws = a.mWorkSpace;
        addText(a, "early");
        // Text added before the photo is placed is dropped: only the photo view and the overlay
        // are present.
        assertEquals(2, ws.getChildCount());
        c.visible();
        waitForPhoto(a);
        // Fitted to the view, aspect ratio kept.
        Drawable photo = ((ImageView) ws.getChildAt(0)).getDrawable();
        // Once shown and laid out, the photo is scaled to the frame's width with its 3:2 ratio
        // kept, so height is two thirds of width, within 1 px.
        assertEquals(((View) ws.getParent()).getWidth(), photo.getIntrinsicWidth());
        assertEquals(photo.getIntrinsicWidth() * 2 / 3f, photo.getIntrinsicHeight(), 1);

        // Blank text and a cancelled dialog both add nothing, and no sticker gains focus.
        addText(a, "   ");
        click(a, R.id.txt_new);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertEquals(2, ws.getChildCount());
        assertNull(ws.getCurrentFocusSticker());

        click(a, R.id.txt_new);
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.textInputField);
        input.setText("one");
        // The keyboard's done action confirms like the confirm button.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextSticker s = (TextSticker) ws.getCurrentFocusSticker();
        assertEquals("one", s.getText());

        // The edit button opens a dialog prefilled with the focused sticker's text; confirming
        // replaces it on the same sticker.
        click(a, R.id.edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        input = edit.findViewById(R.id.textInputField);
        assertEquals("one", input.getText().toString());
        input.setText("two");
        edit.findViewById(R.id.icon_confirm).performClick();
        assertEquals("two", s.getText());

        // Down/up at 0/50 ms and 150/200 ms on one spot form a double tap, which opens a new edit
        // dialog.
        long[] times = {0, 50, 150, 200};
        for (int i = 0; i < 4; i++)
            s.dispatchTouchEvent(ev(times[i], i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 60, 60));
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(edit, again);
        input = again.findViewById(R.id.textInputField);
        assertEquals("two", input.getText().toString());
        input.setText("three");
        again.findViewById(R.id.icon_confirm).performClick();
        assertEquals("three", s.getText());
        // Three children (photo, overlay, one sticker): every edit replaced text instead of adding
        // a sticker.
        assertEquals(3, ws.getChildCount());
    }

    @Test
    public void tabsToggleAndTextOnlyTabsFollowFocus() throws Exception {
        PhotoEditActivity a = start();
        View align = a.findViewById(R.id.alignment_tab), colour = a.findViewById(R.id.color_tab);
        View zoom = a.findViewById(R.id.zoom_options);
        // Before any text sticker exists, the text-only tabs are disabled and the zoom controls
        // hidden.
        assertFalse(align.isEnabled() || colour.isEnabled());
        assertEquals(View.INVISIBLE, zoom.getVisibility());

        addText(a, "Hi");
        assertTrue(align.isEnabled() && colour.isEnabled());
        assertEquals(View.VISIBLE, zoom.getVisibility());
        int[] tabs = {R.id.adds_tab, R.id.color_tab, R.id.alignment_tab, R.id.write_tab};
        int[] panels = {R.id.adds_options, R.id.color_options, R.id.alignment_options, R.id.write_options};
        // Each tab shows only its own panel, and a second click on it hides every panel.
        for (int t = 0; t < 4; t++) {
            click(a, tabs[t]);
            for (int p = 0; p < 4; p++)
                assertEquals(p == t, a.findViewById(panels[p]).getVisibility() == View.VISIBLE);
            click(a, tabs[t]);
            for (int p = 0; p < 4; p++)
                assertEquals(View.INVISIBLE, a.findViewById(panels[p]).getVisibility());
        }

        TextView text = textOf(a.mWorkSpace.getCurrentFocusSticker());
        float size = text.getTextSize();
        // One zoom_in grows the text; two zoom_outs shrink it below the start size.
        click(a, R.id.zoom_in);
        assertTrue(text.getTextSize() > size);
        click(a, R.id.zoom_out, R.id.zoom_out);
        assertTrue(text.getTextSize() < size);

        // A tap outside every sticker disables the text-only tabs again.
        a.mWorkSpace.dispatchTouchEvent(ev(0, MotionEvent.ACTION_DOWN, 2, 2));
        a.mWorkSpace.dispatchTouchEvent(ev(50, MotionEvent.ACTION_UP, 2, 2));
        assertFalse(align.isEnabled() || colour.isEnabled());
        assertEquals(View.INVISIBLE, zoom.getVisibility());
    }

    @Test
    public void fillToggleFollowsTheFocusedSticker() throws Exception {
        PhotoEditActivity a = start();
        TextView label = a.findViewById(R.id.tv_fill);
        ImageView icon = a.findViewById(R.id.iv_fill);
        addText(a, "one");
        Sticker one = a.mWorkSpace.getCurrentFocusSticker();
        // add_border toggles the focused sticker's fill; the toggle then offers removal, with the
        // disfill icon.
        click(a, R.id.add_border);
        assertTrue(one.hasBackground());
        assertEquals(a.getString(R.string.without), label.getText().toString());
        assertEquals(R.drawable.disfill, shadowOf(icon.getDrawable()).getCreatedFromResId());

        addText(a, "two");
        // The new sticker has no fill, so the toggle offers fill again; refocusing the first
        // sticker switches it back.
        assertEquals(a.getString(R.string.fill), label.getText().toString());
        one.dispatchTouchEvent(ev(0, MotionEvent.ACTION_DOWN, 60, 60));
        one.dispatchTouchEvent(ev(50, MotionEvent.ACTION_UP, 60, 60));
        assertSame(one, a.mWorkSpace.getCurrentFocusSticker());
        assertEquals(a.getString(R.string.without), label.getText().toString());

        click(a, R.id.add_border);
        assertFalse(one.hasBackground());
        assertEquals(a.getString(R.string.fill), label.getText().toString());
        assertEquals(R.drawable.enafill, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void coloursGoToTextOrFillByTheLastTab() throws Exception {
        PhotoEditActivity a = start();
        addText(a, "Hi");
        Sticker s = a.mWorkSpace.getCurrentFocusSticker();
        int black = textOf(s).getCurrentTextColor();

        // A swatch from the fill colour grid turns the fill on and colours it; later slider
        // touches colour the fill, not the text.
        click(a, R.id.color_tab, R.id.border_color);
        pickColor(2);
        assertTrue(s.hasBackground());
        assertEquals(0xFF999999, s.getBackgroundColor());
        touchSlider(a, 3);
        assertEquals(0xFFF44336, s.getBackgroundColor());
        assertEquals(black, textOf(s).getCurrentTextColor());

        // After txt_color, the slider colours only the text.
        click(a, R.id.txt_color);
        touchSlider(a, 9);
        assertEquals(0xFF2196F3, textOf(s).getCurrentTextColor());
        assertEquals(0xFFF44336, s.getBackgroundColor());

        click(a, R.id.color_tab);
        // With the colour tab toggled closed, a slider touch changes neither colour.
        touchSlider(a, 1);
        assertEquals(0xFF2196F3, textOf(s).getCurrentTextColor());
        assertEquals(0xFFF44336, s.getBackgroundColor());
    }

    @Test
    public void fontListsArePerLanguageAndCached() throws Exception {
        PhotoEditActivity a = start();
        addText(a, "Hi");
        FontItem ar = (FontItem) openFonts(a, R.id.add_font).getItemAtPosition(0);
        FontItem en = (FontItem) openFonts(a, R.id.add_font_en).getItemAtPosition(0);
        assertEquals(a.getString(R.string.font_preview_ar), ar.getName());
        assertEquals(a.getString(R.string.font_preview_en), en.getName());
        // Reopening the same language's dialog yields the identical FontItem, so the list is built
        // once.
        assertSame(ar, openFonts(a, R.id.add_font).getItemAtPosition(0));
    }
}
