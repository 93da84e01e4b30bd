/*
 * Drives a photo from the editor through the preview to the gallery and to a share sheet. The
 * editor's done button renders the workspace into cacheFile and starts PreviewActivity with that
 * path in EXTRA_TEXT. The preview's save button copies the photo into outputDir, broadcasts a
 * media scan and toasts, and its share button starts a chooser around an ACTION_SEND whose
 * EXTRA_STREAM is a FileProvider content URI. setUp resets the static output folder and the
 * provider's cache before each test, so no test sees another's files. The other tests cover a
 * skipped ad, failed writes, a deleted source and an empty path.
 */
package com.obbevel.PhotoEffects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.widgets.sticker.Sticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    /**
     * Folder PreviewActivity saves into, read from its static field; tests list it to count saved
     * files.
     */
    private File outputDir;

    @Before
    public void setUp() {
        System.setProperty("photoeffects.ad_url", "http://127.0.0.1:1/ads/ad.json");
        // PreviewActivity and FileProvider keep their folders in statics, while Robolectric gives
        // each test new ones: keep external storage where PreviewActivity saw it, start empty.
        outputDir = ReflectionHelpers.getStaticField(PreviewActivity.class, "outputDir");
        ShadowEnvironment.setExternalStorageDirectory(outputDir.getParentFile().toPath());
        // Dropping FileProvider's static path cache makes it build its roots again against the
        // storage directory set just above, not the previous test's.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Deletes outputDir itself, not just its contents, so each test starts with no folder;
        // failedSavesOpenNothing relies on this to create a plain file in its place.
        wipe(outputDir);
    }

    /**
     * Depth first: children go before their parent because File.delete fails on a non-empty
     * directory; listFiles gives null for a plain or missing file, which ends the recursion.
     * Failed deletes are ignored.
     */
    private static void wipe(File f) {
        File[] in = f.listFiles();
        for (int i = 0; in != null && i < in.length; i++)
            wipe(in[i]);
        f.delete();
    }

    /**
     * The path travels in EXTRA_TEXT, the same extra the editor puts on its intent to
     * PreviewActivity.
     */
    private static Intent photoIntent(String path) {
        return new Intent().putExtra(Intent.EXTRA_TEXT, path);
    }

    private static void acceptShares() throws Exception {
        ComponentName share = new ComponentName("com.example.share", "com.example.share.Share");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "*/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(share, filter);
    }

    /**
     * Takes the next started activity off the queue, so each share click must be read once;
     * returns the EXTRA_STREAM of the intent wrapped in the chooser.
     */
    private static Uri shared(PreviewActivity preview) {
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void editWithTextIsRenderedPreviewedSavedToGalleryAndShared() throws Exception {
        // The new text sticker takes focus in editing mode, and the interstitial is loaded before
        // done is pressed.
        PhotoEditActivity editor = Editor.start();
        editor.mWorkSpace.addTextSticker("Hello");
        Sticker text = editor.mWorkSpace.getCurrentFocusSticker();
        assertTrue(text.isEditing());
        InterstitialAd ad = ReflectionHelpers.getField(editor, "interstitialAd");
        assertTrue(ad.isLoaded());

        // Done shows the ad, which clears isLoaded, and ends text editing before rendering.
        editor.findViewById(R.id.done).performClick();
        assertFalse(ad.isLoaded());
        assertFalse(text.isEditing());
        Intent open = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), open.getComponent().getClassName());
        String path = open.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(editor.cacheFile.getPath(), path);
        // The render has the workspace's exact pixel size.
        Bitmap rendered = BitmapFactory.decodeFile(path);
        assertEquals(editor.mWorkSpace.getWidth(), rendered.getWidth());
        assertEquals(editor.mWorkSpace.getHeight(), rendered.getHeight());

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        assertEquals(rendered.getWidth(), ((BitmapDrawable) preview.mPreview.getDrawable()).getBitmap().getWidth());
        // Running posted main-thread work is what makes the banner visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, preview.mBannerAdView.getVisibility());

        // One file appears, named IMG_ then 8 digits, an underscore, 6 digits and .jpg; its byte
        // length equals the cached render's, so the file is copied, not encoded again.
        preview.mSave.performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        File[] saved = outputDir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(new File(path).length(), saved[0].length());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        // Saving broadcasts the scan but starts no activity.
        assertNull(shadowOf(preview).getNextStartedActivity());

        acceptShares();
        preview.mShare.performClick();
        // The share URI points at the cache root and the render's file name: the cached render
        // itself is shared, not the gallery copy.
        assertEquals("content://com.obbevel.PhotoEffects.fileprovider/cache/" + new File(path).getName(),
                shared(preview).toString());
    }

    @Test
    public void previewOpensDirectlyWithoutLoadedAdAndAfterFailedLoad() throws Exception {
        String photo = Editor.photoIntent(false).getStringExtra(Intent.EXTRA_TEXT);
        // The editor is rebuilt from a bare intent carrying only the photo path.
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, photoIntent(photo)).setup().get();
        editor.findViewById(R.id.done).performClick();
        // The first done showed the ad; this drains the preview it started.
        shadowOf(editor).getNextStartedActivity();
        // The ad was shown once and is not loaded again.
        editor.findViewById(R.id.done).performClick();
        assertEquals(editor.cacheFile.getPath(), shadowOf(editor).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        editor = Robolectric.buildActivity(PhotoEditActivity.class, photoIntent(photo)).setup().get();
        InterstitialAd ad = ReflectionHelpers.getField(editor, "interstitialAd");
        // Reports a failed load to the ad's own listener; done then opens the preview at once, and
        // isLoaded still reads true afterwards.
        ReflectionHelpers.<AdListener>getField(ad, "listener").onAdFailedToLoad(3);
        editor.findViewById(R.id.done).performClick();
        assertTrue(ad.isLoaded());
        assertEquals(editor.cacheFile.getPath(), shadowOf(editor).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failedSavesOpenNothing() throws Exception {
        String photo = Editor.photoIntent(false).getStringExtra(Intent.EXTRA_TEXT);
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, photoIntent(photo)).setup().get();
        // A directory where the render should go makes the write fail, so no preview starts.
        assertTrue(editor.cacheFile.mkdirs());
        editor.findViewById(R.id.done).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, photoIntent(photo)).setup().get();
        // A plain file where the folder should be (possible because setUp deleted it) makes the
        // save fail: "Failed" toast and no scan broadcast.
        assertTrue(outputDir.createNewFile());
        preview.mSave.performClick();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void missingSourceIsSavedAndSharedFromThePreview() throws Exception {
        File photo = new File(Editor.photoIntent(false).getStringExtra(Intent.EXTRA_TEXT));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, photoIntent(photo.getPath())).setup().get();
        // The source is deleted after the preview has been built from it.
        assertTrue(photo.delete());

        preview.mSave.performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        File[] saved = outputDir.listFiles();
        assertEquals(1, saved.length);
        // The save still succeeds from what the preview holds: width 300, the source photo's
        // width.
        assertEquals(300, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        acceptShares();
        preview.mShare.performClick();
        File copies = new File(outputDir, ".tmp");
        // Share copies go to a .tmp folder under outputDir that holds a .nomedia marker.
        assertTrue(new File(copies, ".nomedia").exists());
        Uri uri = shared(preview);
        // Stripping everything from IMG_ on leaves the provider prefix; the URI's external root
        // path shows outputDir as TextOnPhotos under external storage.
        assertEquals("content://com.obbevel.PhotoEffects.fileprovider/external/TextOnPhotos/.tmp/", uri.toString().replaceAll("IMG_.*", ""));
        // The URI's last segment is the copy's file name in the .tmp folder; height 200 matches
        // the source photo.
        assertEquals(200, BitmapFactory.decodeFile(new File(copies, uri.getLastPathSegment()).getPath()).getHeight());
    }

    @Test
    public void emptyPathShowsInvalidDataAndCloses() {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, photoIntent("")).setup().get();
        assertEquals("Invalid data", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }
}
