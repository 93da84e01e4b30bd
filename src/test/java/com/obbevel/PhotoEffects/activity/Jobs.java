package com.obbevel.PhotoEffects.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Shared by the save/share and house-ad tests: a real photo opened in the editor. */
class Jobs {
    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    static File jpeg(File dir) throws Exception {
        File f = new File(dir, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Opens the editor on a photo and waits until Glide has put the photo in the workspace. */
    static ActivityController<PhotoEditActivity> editor(File photo) throws Exception {
        final ActivityController<PhotoEditActivity> c = Robolectric.buildActivity(PhotoEditActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, photo.getPath())).setup();
        idleUntil(() -> ((ImageView) c.get().mWorkSpace.getChildAt(0)).getDrawable() != null);
        return c;
    }
}
