/*
 * Background loader for a cursor over external-storage images, with no selection and rows sorted
 * by date taken, newest first. The projection fixes the columns that consumers read, including the
 * file path the grid binds.
 */
package com.obbevel.PhotoEffects.adapter;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

/**
 * Loads all device images, newest first.
 */
public class ImageCursorLoader extends CursorLoader {

    /**
     * The gallery test asserts this exact column list and order.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.ORIENTATION
    };

    public ImageCursorLoader(Context context) {
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }
}
