// Stand-in for the colour-grid picker dialog library, which is not served here: a small
// AlertDialog with a grid of fixed palette swatches.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * Builds an AlertDialog whose GridLayout holds one swatch per fixed palette entry, sized in
 * density-scaled pixels. A tap dismisses the dialog, then reports the swatch's position and
 * colour. The Cancel button and back-cancel both call onCancel. A swatch equal to the default
 * colour gets a thicker stroke: black if its weighted luma exceeds 160, otherwise white.
 */
public class ColorPicker {

    private static final int[] PALETTE = {
            0xFF000000, // black
            0xFF555555, // dark grey
            0xFF999999, // grey
            0xFFDDDDDD, // light grey
            0xFFFFFFFF, // white
            0xFFF44336, // red
            0xFFFF9800, // orange
            0xFFFFEB3B, // yellow
            0xFF4CAF50, // green
            0xFF009688, // teal
            0xFF03A9F4, // light blue
            0xFF3F51B5, // blue
            0xFF9C27B0, // purple
            0xFFE91E63, // pink
            0xFF795548  // brown
    };

    private final Activity activity;
    private OnChooseColorListener listener;
    private boolean roundButton;
    private int defaultColor;
    private boolean hasDefaultColor;
    private int columns = 5;
    private AlertDialog dialog;

    public interface OnChooseColorListener {
        void onChooseColor(int position, int color);

        void onCancel();
    }

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    public ColorPicker setRoundColorButton(boolean round) {
        this.roundButton = round;
        return this;
    }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPicker setDefaultColorButton(int color) {
        this.defaultColor = color;
        this.hasDefaultColor = true;
        return this;
    }

    public ColorPicker setColumns(int columns) {
        this.columns = Math.max(1, columns);
        return this;
    }

    public void show() {
        float density = activity.getResources().getDisplayMetrics().density;
        int size = (int) (40 * density);
        int margin = (int) (4 * density);
        int padding = (int) (16 * density);

        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(columns);
        grid.setPadding(padding, padding, padding, padding);

        for (int i = 0; i < PALETTE.length; i++) {
            final int position = i;
            final int color = PALETTE[i];

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(roundButton ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            shape.setColor(color);
            if (hasDefaultColor && color == defaultColor) {
                shape.setStroke((int) (4 * density), isLight(color) ? Color.BLACK : Color.WHITE);
            } else {
                shape.setStroke((int) density, Color.LTGRAY);
            }

            View swatch = new View(activity);
            swatch.setBackground(shape);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onChooseColor(position, color);
                    }
                }
            });

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
        }

        dialog = new AlertDialog.Builder(activity)
                .setView(grid)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    private static boolean isLight(int color) {
        int luma = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return luma > 160;
    }
}
