/*
 * Shows shape images from app assets in a grid and reports a tapped shape's index and
 * android_asset file URI to an OnShapeSelectedListener. The constructor copies the given asset
 * paths and treats null as an empty list. onCreate binds the grid and then installs the click
 * handler and adapter. The adapter loads each cell with Glide from the asset URI. onStart sets a
 * wrap-size window with a white background, a part-transparent content area and a white-on-black
 * title.
 */
package com.obbevel.PhotoEffects.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

import com.bumptech.glide.Glide;
import com.obbevel.PhotoEffects.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShapesDialog extends Dialog implements DialogInterface.OnDismissListener {

    @BindView(R.id.grid_view)
    GridView mShapesGrid;
    OnShapeSelectedListener listener;

    private AssetManager assets;
    /**
     * A private copy, so later changes to the caller's list do not reach the grid.
     */
    private List<String> shapePaths;

    public ShapesDialog(Context context, List<String> shapePaths, OnShapeSelectedListener listener) {
        super(context);
        this.listener = listener;
        this.assets = context.getAssets();
        this.shapePaths = new ArrayList<>();
        if (shapePaths != null) {
            this.shapePaths.addAll(shapePaths);
        }
        setOnDismissListener(this);

        setTitle(R.string.shapes);
    }

    private void setupGrid() {
        mShapesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String path = (String) adapterView.getItemAtPosition(i);
                if (listener != null) {

                    try {
                        // Puts the android_asset file root in front of the asset path, so the
                        // receiver gets a loadable URI instead of a bare asset path.
                        String uri="file:///android_asset/"+path;
                        listener.onShapeSelected(i,uri);
                        // Dismisses only after the listener returns, so if the listener throws,
                        // the error is printed and the dialog stays open.
                        ShapesDialog.this.dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();

                    }
                }
            }
        });
        ShapeAdapter adapter = new ShapeAdapter();
        mShapesGrid.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shapes_layout);
        ButterKnife.bind(this);
        // Runs after bind so that mShapesGrid is set.
        setupGrid();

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
        window.setAttributes(params);
        // Alpha 100 out of 255 makes the content background about 39% opaque.
        findViewById(R.id.content).getBackground().setAlpha(100);

        // The window background here is white, while the fonts and stickers dialogs use a
        // transparent one.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setTitleColor(Color.WHITE);
        TextView title = window.getDecorView().findViewById(android.R.id.title);
        if (title != null) {
            title.setTextColor(Color.WHITE);
            // Sets the bottom padding to the top value, so top 10 and bottom 2 become 10 and 10.
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop(),
                    title.getPaddingRight(), title.getPaddingTop());
            title.setBackgroundColor(Color.BLACK);
        }

    }

    public interface OnShapeSelectedListener {
        public void onShapeSelected(int index,String imageUrl);
    }

    private class ShapeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shapePaths.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions out of range give null instead of throwing, and a null path leaves the
            // cell showing whatever it held before.
            if (position >= 0 && position < shapePaths.size()) {
                return shapePaths.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Keyed by asset path, and a hit is shown straight away without calling Glide.
         */
        HashMap<String, Bitmap> bitmapCache = new HashMap<>();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell the grid offers, so the image set below replaces what that
            // cell showed last.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.shape_item, null);
            }
            ImageView photo = view.findViewById(R.id.photo);

            String path = (String) getItem(position);
            if (bitmapCache.containsKey(path)) {
                photo.setImageBitmap(bitmapCache.get(path));
            } else if (path != null) {
                try {
                    String uri="file:///android_asset/"+path;
                    // Loads through Glide using the asset URI as source. Errors are logged and the
                    // cell is left as it was.
                    Glide.with(getContext()).load(Uri.parse(uri)).into(photo);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }


            return view;
        }
    }
}
