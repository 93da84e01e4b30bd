/*
 * Shows device images in a three-column grid fed by an ImageCursorLoader and acts on the image the
 * user taps. onCreate records the launching intent's action and builds the grid and adapter. It
 * then either starts the loader or asks for storage permissions first; a granted result in
 * onRequestPermissionsResult also starts the loader. Loader callbacks swap cursors into
 * GalleryAdapter. A tap turns the cursor row into a MediaItem, which goes back to the caller when
 * the action is the pick action and otherwise opens in PhotoEditActivity.
 */
package com.obbevel.PhotoEffects.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.adapter.GalleryAdapter;
import com.obbevel.PhotoEffects.adapter.ImageCursorLoader;
import com.obbevel.PhotoEffects.model.MediaItem;
import com.obbevel.PhotoEffects.util.IntArrays;
import com.obbevel.PhotoEffects.util.LogUtils;
import com.obbevel.PhotoEffects.util.ScreenUtils;

import java.util.Date;

public class GalleryActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {

    @BindView(R.id.grid_view)
    GridView mGridView;

    private GalleryAdapter adapter;
    /**
     * Action of the launching intent, read once in onCreate. It may be null, which the click
     * handler treats the same as any non-pick action.
     */
    String intentAction;


    /**
     * Hands the image path back to the caller under the extra key "data" with RESULT_OK, then
     * closes the gallery.
     */
    private void returnResult(MediaItem mediaItem) {
        Intent intent = new Intent();
        intent.putExtra("data", mediaItem.getPath());
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    /**
     * Passes the image path in EXTRA_TEXT; the gallery stays open underneath the editor.
     */
    private void openEditor(MediaItem mediaItem) {
        Intent intent = new Intent(this, PhotoEditActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, mediaItem.getPath());
        startActivity(intent);
    }

    /**
     * Requests for this array use code 1, both on first ask and on retry, which matches case 1 of
     * onRequestPermissionsResult.
     */
    public static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private void requestStoragePermissions() {
        // If the system says a rationale should be shown for either permission, a non-cancelable
        // dialog explains first: OK sends the request and Cancel finishes the activity. Otherwise
        // the request goes out directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(R.string.permission_storage_rationale)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(GalleryActivity.this, storagePermissions, 1);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setCancelable(false);
            alertDialog.create().show();
        } else {
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        }
    }

    private void setupGrid() {
        // Spacing is 4dp converted to pixels. The screen width minus four spacings (left and right
        // padding plus the two gaps between three columns) is split three ways. For example,
        // 1080px at density 3 gives spacing 12 and (1080 - 48) / 3 = 344px per column, and
        // NO_STRETCH keeps that width fixed.
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // divide to columns: 3
        int columnWidth = (int) ((ScreenUtils.getScreenWidth(this) - spacing * 4) / 3);

        // set gridview
        mGridView.setNumColumns(3);
        mGridView.setColumnWidth(columnWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setPadding((int) spacing, (int) spacing, (int) spacing, (int) spacing);
        mGridView.setHorizontalSpacing((int) spacing);
        mGridView.setVerticalSpacing((int) spacing);

        // The adapter starts with no cursor. It must exist before startLoader runs, because
        // updateCursor and onLoaderReset call it without a null check.
        adapter = new GalleryAdapter(this, null, true);
        adapter.setNoDataView(findViewById(R.id.no_data));
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (adapter != null) {
                    // The adapter item is the cursor moved to the tapped row; a null item is
                    // ignored.
                    final Cursor cursor = (Cursor) adapterView.getAdapter().getItem(position);
                    if (cursor == null) {
                        return;
                    }
                    // Column indexes are looked up by name on each tap, so this relies on the
                    // loader's projection including all five columns.
                    final int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA),
                            idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID),
                            dateTakenColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN),
                            bucketDisplayNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                            orientationColumn = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

                    int imageId = cursor.getInt(idColumn);

                    long dateTaken = cursor.getLong(dateTakenColumn);
                    String bucketName = cursor.getString(bucketDisplayNameColumn);

                    String path = cursor.getString(dataColumn);
                    final int orientation = cursor.getInt(orientationColumn);
                    MediaItem item = new MediaItem(imageId, new Date(dateTaken), bucketName, path, orientation);

                    // Only the exact action string selects pick mode; a null, empty or different
                    // action falls through to the editor.
                    if (!TextUtils.isEmpty(intentAction)) {
                        if (intentAction.equals("com.obbevel.intent.action.PICK")) {
                            returnResult(item);
                            return;
                        }
                    }
                    openEditor(item);
                }
            }
        });

        LogUtils.logInfo("ColumnWidth", columnWidth + "");
    }

    private void startLoader() {
        // Uses loader id 0 with this activity as the callbacks. initLoader reuses an existing
        // loader with that id, and forceLoad starts a load right away.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        intentAction = intent.getAction();
        setupGrid();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermissions();
        } else {
            startLoader();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ImageCursorLoader(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor so the adapter holds no reference to the data the loader is
        // releasing.
        adapter.swapCursor(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // PERMISSION_GRANTED is 0, so the loader starts when the results pass
                // IntArrays.isAllZero. Otherwise a non-cancelable dialog offers Retry, which asks
                // again through requestStoragePermissions, or Exit, which finishes the activity.
                if (IntArrays.isAllZero(grantResults)) {
                    startLoader();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setMessage(R.string.permissions_not_granted)
                            .setCancelable(false)
                            .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestStoragePermissions();
                                }
                            }).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertDialog.create().show();
                }
                return;
            }
            default:
                // Any other request code goes to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
