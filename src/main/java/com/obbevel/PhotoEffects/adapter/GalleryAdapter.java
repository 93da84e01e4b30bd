/*
 * Cursor-backed adapter for the image grid. Each row gets a cell inflated from the item layout,
 * and the row's file path is handed to that cell's image view. An optional placeholder view is
 * shown when there is no cursor or it has no rows. The placeholder is re-evaluated both when it is
 * attached and on every cursor swap, so it follows each loader result.
 */
package com.obbevel.PhotoEffects.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.widgets.NotifyingImageView;

/**
 * Grid cells showing each image row's file.
 */
public class GalleryAdapter extends CursorAdapter {

    /**
     * Placeholder shown for an empty grid; while it is null, visibility updates are skipped.
     */
    private View noDataView;

    public GalleryAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    public void setNoDataView(View view) {
        noDataView = view;
        updateNoDataView();
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Returns the previous cursor without closing it, as the base class does.
        Cursor oldCursor = super.swapCursor(newCursor);
        updateNoDataView();
        return oldCursor;
    }

    private void updateNoDataView() {
        if (noDataView == null) {
            return;
        }
        Cursor cursor = getCursor();
        boolean empty = cursor == null || cursor.getCount() == 0;
        noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the grid itself adds the returned view.
        return LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Requires the DATA column in the cursor, and requires the item layout's root to be a
        // NotifyingImageView for the cast to succeed.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        ((NotifyingImageView) view).setImagePath(path);
    }
}
