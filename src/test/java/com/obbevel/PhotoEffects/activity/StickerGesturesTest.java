/*
 * Exercises touch handling and the picker dialogs of PhotoEditActivity's WorkSpace. Image stickers
 * and shapes are added from grid dialogs, then tinted, dragged, deleted through their second child
 * and unfocused by taps outside them. RotationDetector is also driven on its own to check the
 * order of its begin, rotate and end callbacks. The helpers turn fixed coordinate lists into
 * MotionEvent sequences built with Editor's ev and dispatch them either to one sticker or to the
 * whole workspace, as a hand would.
 */
package com.obbevel.PhotoEffects.activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.obbevel.PhotoEffects.activity.Editor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.dialog.ShapesDialog;
import com.obbevel.PhotoEffects.dialog.StickersDialog;
import com.obbevel.PhotoEffects.widgets.RotationDetector;
import com.obbevel.PhotoEffects.widgets.WorkSpace;
import com.obbevel.PhotoEffects.widgets.sticker.ImageSticker;
import com.obbevel.PhotoEffects.widgets.sticker.Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerGesturesTest {

    /**
     * Puts pointer index 1 into the index bits: ACTION_POINTER_DOWN (5) | (1 << 8) = 261, the
     * second finger going down; POINTER_2_UP is built the same way.
     */
    private static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int POINTER_2_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /**
     * Remembers the latest dialog before the click and waits for a newer one of the wanted type,
     * so a dialog from an earlier click is never returned.
     */
    private static GridView openGrid(PhotoEditActivity a, int button, Class<? extends Dialog> type) throws Exception {
        final Dialog old = ShadowDialog.getLatestDialog();
        click(a, button);
        until(() -> ShadowDialog.getLatestDialog() != old && type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
    }

    private static void send(View v, MotionEvent... events) {
        for (MotionEvent e : events)
            v.dispatchTouchEvent(e);
    }

    /**
     * Finger goes down at (80,80) and lifts at (110,130): a move of (+30,+50), the offsets
     * asserted after a drag.
     */
    private static void drag(Sticker s) {
        send(s, ev(0, ACTION_DOWN, 80, 80), ev(100, ACTION_MOVE, 110, 130), ev(150, ACTION_UP, 110, 130));
    }

    /**
     * Both fingers stay on y=100, so nothing turns; their gap grows 200, 240, 280, a spreading
     * pinch. The second finger lifts before the first.
     */
    private static void pinch(Sticker s) {
        send(s, ev(0, ACTION_DOWN, 100, 100), ev(10, POINTER_2_DOWN, 100, 100, 300, 100),
                ev(20, ACTION_MOVE, 80, 100, 320, 100), ev(30, ACTION_MOVE, 60, 100, 340, 100),
                ev(40, POINTER_2_UP, 60, 100, 340, 100), ev(50, ACTION_UP, 60, 100));
    }

    @Test
    public void addsStickerAndShapeThenMovesAndRemovesSticker() throws Exception {
        PhotoEditActivity a = start();
        WorkSpace ws = a.mWorkSpace;
        // Grid item 0 adds a focused ImageSticker placed directly in the workspace.
        openGrid(a, R.id.sticker, StickersDialog.class).performItemClick(null, 0, 0);
        Sticker s = ws.getCurrentFocusSticker();
        assertTrue(s instanceof ImageSticker);
        assertSame(ws, s.getParent());
        // White is no tint, so it takes an earlier tint away.
        ImageView content = (ImageView) s.getChildAt(0);
        s.setColor(Color.RED);
        assertNotNull(content.getColorFilter());
        s.setColor(Color.WHITE);
        assertNull(content.getColorFilter());

        // Shape item 1 fills the overlay at workspace child 1 once its image has loaded, hence the
        // wait.
        openGrid(a, R.id.shapes, ShapesDialog.class).performItemClick(null, 1, 1);
        ImageView overlay = (ImageView) ws.getChildAt(1);
        until(() -> overlay.getDrawable() != null);

        float x = s.getX(), y = s.getY();
        drag(s);
        assertEquals(x + 30, s.getX(), 0.5f);
        assertEquals(y + 50, s.getY(), 0.5f);

        // A sticker's child 1 is its delete control: it detaches the sticker and clears focus.
        s.getChildAt(1).performClick();
        assertNull(s.getParent());
        assertNull(ws.getCurrentFocusSticker());
    }

    @Test
    public void dialogsShowThumbnails() throws Exception {
        PhotoEditActivity a = start();
        GridView stickers = openGrid(a, R.id.sticker, StickersDialog.class);
        assertEquals(2, stickers.getCount());
        // Thumbnails come from the adapter directly; sticker thumbnails are 96 wide.
        ImageView thumb = (ImageView) stickers.getAdapter().getView(1, null, stickers);
        assertEquals(96, thumb.getDrawable().getIntrinsicWidth());
        ShadowDialog.getLatestDialog().dismiss();

        GridView shapes = openGrid(a, R.id.shapes, ShapesDialog.class);
        assertEquals(2, shapes.getCount());
        // Shape thumbnails load later, so the test waits until both grid cells exist and cell 1
        // has an image.
        until(() -> shapes.getChildCount() == 2 && ((ImageView) shapes.getChildAt(1)).getDrawable() != null);
        assertTrue(((ImageView) shapes.getChildAt(1)).getDrawable().getIntrinsicHeight() >= 64);
    }

    @Test
    public void shapeFolderFollowsSquareFlagAndFirstEntryClears() throws Exception {
        for (boolean square : new boolean[]{false, true}) {
            // start(square) picks the shape folder: false gives non-square shapes, true gives
            // square ones.
            PhotoEditActivity a = start(square);
            ImageView overlay = (ImageView) a.mWorkSpace.getChildAt(1);
            openGrid(a, R.id.shapes, ShapesDialog.class).performItemClick(null, 1, 1);
            until(() -> overlay.getDrawable() != null);
            Drawable d = overlay.getDrawable();
            assertEquals(square, d.getIntrinsicWidth() == d.getIntrinsicHeight());

            openGrid(a, R.id.shapes, ShapesDialog.class).performItemClick(null, 0, 0);
            // Item 0 clears the overlay to a drawable without intrinsic size rather than to null.
            assertTrue(overlay.getDrawable().getIntrinsicWidth() <= 0);
        }
    }

    @Test
    public void rotationDetectorReportsAngleChangesBetweenBeginAndEnd() {
        final List<String> calls = new ArrayList<>();
        RotationDetector d = new RotationDetector(new RotationDetector.RotationListener() {
            public void onRotationBegin(RotationDetector r) {
                calls.add("begin");
            }

            public void onRotate(RotationDetector r) {
                calls.add("" + Math.round(r.getAngle()));
            }

            public void onRotationEnd(RotationDetector r) {
                calls.add("end");
            }
        });
        // One finger, however it moves, does not start a rotation.
        d.onTouchEvent(ev(0, ACTION_DOWN, 0, 0));
        d.onTouchEvent(ev(1, ACTION_MOVE, 10, 10));
        assertFalse(d.isRotating());
        // Second finger at (100,0) about the first at (0,0) starts it and reports begin.
        d.onTouchEvent(ev(2, POINTER_2_DOWN, 0, 0, 100, 0));
        assertTrue(d.isRotating());
        // Counter-clockwise on screen (y grows downwards), across the +-180 degree line.
        d.onTouchEvent(ev(3, ACTION_MOVE, 0, 0, 0, -100));
        d.onTouchEvent(ev(4, ACTION_MOVE, 0, 0, -100, 0));
        d.onTouchEvent(ev(5, ACTION_MOVE, 0, 0, 0, 100));
        d.onTouchEvent(ev(6, ACTION_MOVE, 0, 0, 100, 100));
        // Lifting the second finger ends the rotation; the following one-finger move reports
        // nothing.
        d.onTouchEvent(ev(7, POINTER_2_UP, 0, 0, 100, 100));
        assertFalse(d.isRotating());
        d.onTouchEvent(ev(8, ACTION_MOVE, 0, 0));
        assertEquals(Arrays.asList("begin", "90", "90", "90", "45", "end"), calls);
    }

    @Test
    public void twoFingersTurnStickersButPinchScalesOnlyImages() throws Exception {
        PhotoEditActivity a = start();
        WorkSpace ws = a.mWorkSpace;
        ws.addTextSticker("T");
        Sticker text = ws.getCurrentFocusSticker();
        TextView content = (TextView) text.getChildAt(0);
        float size = content.getTextSize();
        // Pinching a text sticker leaves its width at WRAP_CONTENT and its text size unchanged.
        pinch(text);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.getLayoutParams().width);
        assertEquals(size, content.getTextSize(), 0.01f);

        ws.addBitmapSticker(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        Sticker image = ws.getCurrentFocusSticker();
        // Lets layout run so the sticker's position and size are known.
        shadowOf(Looper.getMainLooper()).idle();
        // Through the workspace, as a hand does: the second finger turns 20 degrees
        // counter-clockwise twice about the first; the sticker turns with it.
        float x = image.getLeft() + image.getWidth() / 2f - 20, y = image.getTop() + image.getHeight() / 2f;
        send(ws, ev(0, ACTION_DOWN, x, y), ev(10, POINTER_2_DOWN, x, y, x + 40, y));
        for (int step = 1; step <= 2; step++) {
            double t = Math.toRadians(20 * step);
            send(ws, ev(10 + 10 * step, ACTION_MOVE, x, y, x + 40 * (float) Math.cos(t), y - 40 * (float) Math.sin(t)));
        }
        send(ws, ev(40, POINTER_2_UP, x, y, x, y - 40), ev(50, ACTION_UP, x, y));
        // View rotation is clockwise-positive, so a 40° counter-clockwise turn reads -40; the lift
        // position adds nothing.
        assertEquals(-40, image.getRotation(), 0.5f);

        int width = image.getLayoutParams().width;
        pinch(image);
        // The spreading pinch widens the image sticker; zoom_out then shrinks it, keeping width
        // equal to height.
        assertTrue(image.getLayoutParams().width > width);
        width = image.getLayoutParams().width;
        click(a, R.id.zoom_out);
        assertTrue(image.getLayoutParams().width < width);
        assertEquals(image.getLayoutParams().width, image.getLayoutParams().height);
    }

    @Test
    public void removalAndOutsideTapsClearFocus() throws Exception {
        PhotoEditActivity a = start();
        WorkSpace ws = a.mWorkSpace;
        ws.addTextSticker("A");
        Sticker first = ws.getCurrentFocusSticker();
        ws.addBitmapSticker(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        Sticker second = ws.getCurrentFocusSticker();
        // Adding a second sticker ends editing on the first.
        assertFalse(first.isEditing());

        // Deleting an unfocused sticker leaves focus on the current one.
        first.getChildAt(1).performClick();
        assertNull(first.getParent());
        assertSame(second, ws.getCurrentFocusSticker());

        // A tap at (2,2) misses every sticker and clears focus; an unfocused sticker then ignores
        // a drag.
        send(ws, ev(0, ACTION_DOWN, 2, 2), ev(50, ACTION_UP, 2, 2));
        assertNull(ws.getCurrentFocusSticker());
        assertFalse(second.isEditing());
        float x = second.getX();
        drag(second);
        assertEquals(x, second.getX(), 0.01f);

        // A tap on the sticker itself gives it focus and editing back.
        send(second, ev(500, ACTION_DOWN, 80, 80), ev(550, ACTION_UP, 80, 80));
        assertTrue(second.isEditing());
        assertSame(second, ws.getCurrentFocusSticker());
        second.getChildAt(1).performClick();
        assertNull(ws.getCurrentFocusSticker());
        // Two children remain, the photo and the overlay, and the zoom controls hide.
        assertEquals(2, ws.getChildCount());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.zoom_options).getVisibility());

        // Once the workspace leaves the screen, its former parent's touches are its own again.
        ViewGroup frame = (ViewGroup) ws.getParent();
        frame.removeView(ws);
        assertFalse(frame.dispatchTouchEvent(ev(600, ACTION_DOWN, 2, 2)));
    }
}
