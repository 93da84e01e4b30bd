/*
 * Test helpers for driving the photo editor under Robolectric. They write a real JPEG to a temp
 * file, build the editor's launch intent, start the activity and poll the main looper until the
 * photo drawable appears. They also click views by id and build multi-pointer touch events for
 * gesture tests.
 */
package com.obbevel.PhotoEffects.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Starts the editor on a real 300x200 JPEG and waits until the photo is fitted. */
class Editor {

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds in all, idling the main looper
     * each time so posted work runs. The final assert fails the test if the condition never held.
     */
    static void until(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 500 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(c.getAsBoolean());
    }

    /** The editor's intent for a real 300x200 JPEG written now. */
    static Intent photoIntent(boolean square) throws Exception {
        // Points ads at a loopback address before the editor starts. HouseAdTest calls this first
        // and then overrides the property with its own server's address.
        System.setProperty("photoeffects.ad_url", "http://127.0.0.1:9/ads/ad.json");
        File f = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // At 300x200 the photo is not square, whatever flag the caller passes.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Carries the same two extras MainActivity sets when it opens the editor.
        return new Intent().putExtra(Intent.EXTRA_TEXT, f.getPath()).putExtra("square_photo", square);
    }

    static void waitForPhoto(PhotoEditActivity a) throws Exception {
        // Assumes the photo view is the workspace's first child.
        final ImageView photo = (ImageView) a.mWorkSpace.getChildAt(0);
        until(() -> photo.getDrawable() != null);
    }

    static PhotoEditActivity start(boolean square) throws Exception {
        // setup() runs create, start and resume and makes the activity visible before the wait
        // begins.
        PhotoEditActivity a = Robolectric.buildActivity(PhotoEditActivity.class, photoIntent(square)).setup().get();
        waitForPhoto(a);
        return a;
    }

    static PhotoEditActivity start() throws Exception {
        return start(false);
    }

    static void click(PhotoEditActivity a, int... ids) {
        for (int id : ids)
            a.findViewById(id).performClick();
    }

    /** A touch event with one pointer per (x, y) pair, at time t ms. */
    static MotionEvent ev(long t, int action, float... xy) {
        // Integer division drops an unpaired trailing value.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 to n-1 match the indices, so getX(i) follows the i-th (x, y) pair.
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
            pc[i].pressure = 1;
            pc[i].size = 1;
        }
        // Down time is 0 and event time is t. The remaining arguments set meta state, buttons, x
        // and y precision of 1, device, edge flags, source and flags.
        return MotionEvent.obtain(0, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0x1002, 0);
    }
}
