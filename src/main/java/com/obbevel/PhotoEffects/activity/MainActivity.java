/*
 * Entry screen of the photo flow. The pick button starts the gallery for a result. When a file
 * path comes back, only the image header is read to flag square photos, and then the editor opens
 * with the path and that flag. A second button shows a rating dialog.
 */
package com.obbevel.PhotoEffects.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.dialog.RateDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Start screen: picks a photo from the gallery and opens it in the editor.
 */
public class MainActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; results arriving with any other code are ignored.
     */
    private static final int REQUEST_PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The custom action puts the gallery in pick mode, so a tap there returns the path
                // as a result instead of opening the editor itself.
                Intent intent = new Intent(MainActivity.this, GalleryActivity.class)
                        .setAction("com.obbevel.intent.action.PICK");
                startActivityForResult(intent, REQUEST_PICK_PHOTO);
            }
        });

        findViewById(R.id.open_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new RateDialog(MainActivity.this).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The gallery returns the chosen file in the "data" extra; a missing or empty path ends
        // the flow.
        String path = data.getStringExtra("data");
        if (TextUtils.isEmpty(path)) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A failed decode sets outWidth to -1, so an unreadable file counts as not square. A 40x40
        // file gives true and a 60x30 file gives false.
        boolean square = options.outWidth > 0 && options.outWidth == options.outHeight;

        Intent intent = new Intent(this, PhotoEditActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, path);
        intent.putExtra("square_photo", square);
        startActivity(intent);
    }

    /**
     * Copies in 8 KB chunks until read returns -1, then flushes; neither stream is closed, so the
     * caller owns both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }
}
