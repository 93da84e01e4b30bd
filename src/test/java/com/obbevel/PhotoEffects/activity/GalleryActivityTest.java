/*
 * Robolectric tests for the gallery flow. A content provider registered under the media authority
 * answers the image loader's queries from a static list of temp PNG files and records the
 * projection and sort order it was given. The tests grant or withhold storage permissions, wait
 * for the grid to fill, and then check picking from the main screen, opening the editor straight
 * from the gallery, the empty placeholder, and the retry, exit and rationale paths of the
 * permission dialogs. setUp resets the shared provider state before every test.
 */
package com.obbevel.PhotoEffects.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.GridView;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.widgets.NotifyingImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** The host's MediaStore stand-in: one row per file in {@link #files}, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself; tests reach it only
         * through these class fields. List order is row order.
         */
        static List<String> files = new ArrayList<>();
        /**
         * Overwritten on each query, so it holds the projection and sort order of the last one for
         * assertions.
         */
        static String[] projection;
        static String sortOrder;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Media.projection = projection;
            Media.sortOrder = sortOrder;
            // The cursor's columns are exactly those requested, in the same order, so
            // getColumnIndex in the adapter finds DATA.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < row.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.Images.Media.DATA: row[c] = files.get(i); break;
                        // Row ids start at 1: with two files, the first row has id 1 and the
                        // second id 2.
                        case MediaStore.Images.Media._ID: row[c] = i + 1; break;
                        // Dates fall with list position (1000 for the first file, 999 for the
                        // second), so list order already matches the newest-first sort the loader
                        // asks for.
                        case MediaStore.Images.Media.DATE_TAKEN: row[c] = 1000L - i; break;
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[c] = "Camera"; break;
                        // Orientation and any other column read as 0.
                        default: row[c] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private String square, wide;

    @Before
    public void setUp() throws Exception {
        // 40x40 passes MainActivity's square check; 60x30 fails it.
        square = png(40, 40);
        wide = png(60, 30);
        // A fresh mutable list for every test, since one test clears it and Arrays.asList alone
        // cannot shrink.
        Media.files = new ArrayList<>(Arrays.asList(square, wide));
        // MediaStore image URIs use the media authority, so the loader's query reaches this
        // provider.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    private String png(int w, int h) throws Exception {
        File file = tmp.newFile(w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Grants exactly the permissions the gallery asks for, so it can start loading without a
     * request.
     */
    private void grant() {
        shadowOf(app).grantPermissions(GalleryActivity.storagePermissions);
    }

    private GridView loaded(Activity gallery, int count) throws Exception {
        GridView grid = gallery.findViewById(R.id.grid_view);
        // Waits until the cursor has arrived, the adapter reports count rows and the grid has laid
        // out that many children; a count of 0 checks the empty case.
        Editor.until(() -> ((CursorAdapter) grid.getAdapter()).getCursor() != null && grid.getAdapter().getCount() == count && grid.getChildCount() == count);
        return grid;
    }

    private void click(AlertDialog dialog, int button) {
        assertTrue(dialog.isShowing());
        // The dialog must be showing; idling afterwards runs whatever the button's handler posted,
        // such as a new permission request or finish.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPhotoOpensInEditorFromMainButton() throws Exception {
        grant();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pick_photo).performClick();
        // Captures the for-result intent, which carries the pick action into the gallery.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();

        // Built from that intent, so the gallery runs in pick mode.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup().get();
        GridView grid = loaded(gallery, 2);
        assertArrayEquals(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.ORIENTATION}, Media.projection);
        assertEquals(MediaStore.Images.Media.DATE_TAKEN + " DESC", Media.sortOrder);
        assertEquals(View.GONE, gallery.findViewById(R.id.no_data).getVisibility());
        // Waits until the second cell shows its image before tapping.
        NotifyingImageView cell = (NotifyingImageView) grid.getChildAt(1);
        Editor.until(() -> cell.getDrawable() != null);
        // Position 0 with id 1 is the first row, the 40x40 file.
        grid.performItemClick(grid.getChildAt(0), 0, 1);

        // In pick mode the tap finishes the gallery with RESULT_OK instead of opening the editor.
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Feeds the gallery's result back to the main screen. Its bounds check sees 40 == 40 and
        // passes square = true to the editor.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(square, edit.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(edit.getBooleanExtra("square_photo", false));
    }

    @Test
    public void wideImageIsNotSquareAndTapWithoutPickActionOpensEditor() throws Exception {
        grant();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pick_photo).performClick();
        // Skips the gallery and returns the 60x30 path directly; 60 != 30, so the flag is false.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", wide));
        assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra("square_photo", true));

        // Built without an intent, so there is no pick action. Tapping position 1 (id 2) opens the
        // editor on the wide file, and the gallery stays open.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        loaded(gallery, 2).performItemClick(null, 1, 2);
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(wide, edit.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void emptyGalleryShowsNoDataView() throws Exception {
        grant();
        // With no files, the query returns zero rows, so loaded waits for a count of 0 and the
        // placeholder must be visible.
        Media.files.clear();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        loaded(gallery, 0);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void requestGrantedStartsLoaderAndRefusalOffersRetryOrExit() throws Exception {
        // No permissions are granted, so setup itself requests them with request code 1.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(GalleryActivity.storagePermissions, request.requestedPermissions);

        // Result codes are 0 for granted and -1 for denied. A single denial counts as refusal and
        // brings up the not-granted dialog.
        gallery.onRequestPermissionsResult(1, GalleryActivity.storagePermissions, new int[]{0, -1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permissions_not_granted), shadowOf(dialog).getMessage());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button issues a fresh request object instead of reusing the first one.
        assertTrue(shadowOf(gallery).getLastRequestedPermission() != request);
        gallery.onRequestPermissionsResult(1, GalleryActivity.storagePermissions, new int[]{-1, -1});
        // After a second refusal, the negative button closes the gallery.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(gallery.isFinishing());

        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        grant();
        // With the permissions granted and every result 0, the loader starts and the grid fills
        // with both files.
        gallery.onRequestPermissionsResult(1, GalleryActivity.storagePermissions, new int[]{0, 0});
        loaded(gallery, 2);
    }

    @Test
    public void rationaleOkAsksAgainAndCancelCloses() throws Exception {
        for (String permission : GalleryActivity.storagePermissions) {
            // Marking each permission for a rationale makes the gallery explain itself before
            // asking for anything.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_storage_rationale), shadowOf(dialog).getMessage());
        // No request has been made while the rationale dialog is open.
        assertEquals(null, shadowOf(gallery).getLastRequestedPermission());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // OK issues the request with code 1 and keeps the gallery open.
        assertEquals(1, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertFalse(gallery.isFinishing());

        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // A second gallery shows the same rationale; cancelling it closes the gallery.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(gallery.isFinishing());
    }
}
