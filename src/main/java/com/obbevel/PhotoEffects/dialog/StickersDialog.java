/*
 * Shows sticker images from app assets in a grid. On a tap it decodes the chosen asset into a
 * Bitmap and passes it to an OnStickerSelectedListener. The constructor copies the asset paths and
 * treats null as empty. onCreate only binds the grid, and onStart styles the window and then wires
 * the click handler and a new adapter. The adapter decodes each cell from assets on the calling
 * thread and caches decoded bitmaps by path for as long as that adapter lives.
 */
package com.obbevel.PhotoEffects.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbevel.PhotoEffects.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickersDialog extends Dialog implements DialogInterface.OnDismissListener {

    @BindView(R.id.grid_view)
    GridView mStickersGrid;
    OnStickerSelectedListener listener;

    /**
     * Opened by both the click handler and the adapter, each time with a path relative to the
     * assets root.
     */
    private AssetManager assets;
    private List<String> stickerPaths;

    public StickersDialog(Context context, List<String> stickerPaths, OnStickerSelectedListener listener) {
        super(context);
        this.listener = listener;
        this.assets = context.getAssets();
        this.stickerPaths = new ArrayList<>();
        if (stickerPaths != null) {
            this.stickerPaths.addAll(stickerPaths);
        }
        setOnDismissListener(this);

        setTitle(R.string.stickers);
    }

    private void setupGrid() {
        mStickersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String sticker = (String) adapterView.getItemAtPosition(i);
                // getItem gives null for a position out of range, and such taps do nothing.
                if (sticker != null) {
                    Bitmap bitmap = null;
                    if (listener != null) {
                        // Try-with-resources closes the stream whether decoding succeeds or not.
                        try (InputStream in = assets.open(sticker)) {
                            bitmap = BitmapFactory.decodeStream(in);
                            // decodeStream returns null for data it cannot decode, and that null
                            // is still passed to the listener.
                            listener.onStickerSelected(bitmap);
                            StickersDialog.this.dismiss();
                        } catch (IOException e) {
                            // If the asset cannot be read, the error is printed, the listener is
                            // not called and the dialog stays open.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        StickerAdapter adapter = new StickerAdapter();
        mStickersGrid.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stickers_layout);
        // The grid gets its listener and adapter in onStart, not here.
        ButterKnife.bind(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Alpha 100 out of 255 leaves the content background about 39% opaque.
        findViewById(R.id.content).getBackground().setAlpha(100);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setTitleColor(Color.WHITE);
        TextView title = window.getDecorView().findViewById(android.R.id.title);
        if (title != null) {
            title.setTextColor(Color.WHITE);
            // Sets the bottom padding to the top value, so top 6 and bottom 0 become 6 and 6.
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop(),
                    title.getPaddingRight(), title.getPaddingTop());
            title.setBackgroundColor(Color.BLACK);
        }
        window.setAttributes(params);
        // Runs on every onStart, so each start installs a new adapter with an empty bitmap cache,
        // and the visible cells are decoded again.
        setupGrid();
    }

    public interface OnStickerSelectedListener {
        public void onStickerSelected(Bitmap sticker);
    }

    private class StickerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stickerPaths.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= 0 && position < stickerPaths.size()) {
                return stickerPaths.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Belongs to one adapter and nothing is ever removed, so it grows with each distinct path
         * shown.
         */
        HashMap<String, Bitmap> bitmapCache = new HashMap<>();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.sticker_item, null);
            }
            ImageView photo = view.findViewById(R.id.photo);
            String path = (String) getItem(position);
            // A cache hit skips reading the asset altogether.
            if (bitmapCache.containsKey(path)) {
                photo.setImageBitmap(bitmapCache.get(path));
            } else if (path != null) {
                try (InputStream in = assets.open(path)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    photo.setImageBitmap(bitmap);
                    // Only non-null bitmaps are cached, so a path that fails to decode is tried
                    // again the next time its cell is bound.
                    if (bitmap != null && !bitmapCache.containsKey(path)) {
                        bitmapCache.put(path, bitmap);
                    }
                } catch (IOException e) {
                    // The error is only logged, and the cell keeps the image from its last use.
                    e.printStackTrace();
                }
            }
            return view;
        }
    }
}
