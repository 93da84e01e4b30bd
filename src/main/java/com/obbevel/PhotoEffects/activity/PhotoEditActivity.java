/*
 * Runs a photo editing screen around a WorkSpace canvas that holds one photo plus movable text and
 * image stickers. The photo location arrives in the launching intent, and the edited result is
 * saved to a cache JPEG and handed to a preview screen, sometimes after an interstitial ad.
 * Toolbar clicks all pass through onActionClicked, which does one of three things: opens one of
 * four option panels, starts a background task that lists assets, or edits the focused sticker.
 * Each task reports back to the activity, which shows a dialog whose selection callback changes
 * the workspace. The shared field lastTabId records the last clicked control; it drives tab
 * toggling and decides whether a chosen colour goes to the text or the background.
 */
package com.obbevel.PhotoEffects.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.model.FontItem;
import com.obbevel.PhotoEffects.util.AdConfig;
import com.obbevel.PhotoEffects.util.AdHelper;
import com.obbevel.PhotoEffects.util.AdsLifecycle;
import com.obbevel.PhotoEffects.util.LogUtils;
import com.obbevel.PhotoEffects.dialog.AddTextDialog;
import com.obbevel.PhotoEffects.dialog.FontsDialog;
import com.obbevel.PhotoEffects.dialog.ShapesDialog;
import com.obbevel.PhotoEffects.dialog.StickersDialog;
import com.obbevel.PhotoEffects.widgets.ColorPickerView;
import com.obbevel.PhotoEffects.widgets.WorkSpace;
import com.obbevel.PhotoEffects.widgets.sticker.Sticker;
import com.obbevel.PhotoEffects.widgets.sticker.TextSticker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import petrov.kristiyan.colorpicker.ColorPicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the WorkSpace's sticker listener: onStickerEdit and onFocusSwitched are how the
 * canvas reports edit requests and focus changes back to this screen.
 */
public class PhotoEditActivity extends BaseActivity implements WorkSpace.StickerListener {

    @BindView(R.id.workspace)
    WorkSpace mWorkSpace;
    @BindView(R.id.write_options)
    LinearLayout mWritingOptions;
    @BindView(R.id.color_options)
    LinearLayout mColorOptions;
    @BindView(R.id.alignment_options)
    LinearLayout mAlignmentOptions;
    @BindView(R.id.color_picker)
    LinearLayout mColorPicker;
    @BindView(R.id.color_slider)
    ColorPickerView mColorSlider;
    @BindView(R.id.adds_options)
    LinearLayout mAddsOptions;
    @BindView(R.id.adds_indicator)
    View mAddsIndicator;
    @BindView(R.id.write_indicator)
    View mWriteIndicator;
    @BindView(R.id.color_indicator)
    View mColorIndicator;
    @BindView(R.id.alignment_indicator)
    View mAlignmentIndicator;
    @BindView(R.id.zoom_options)
    LinearLayout mZoomOptions;
    /**
     * Named from the current time in milliseconds when onCreate runs, so each activity instance
     * writes its own file in the app cache directory. Every save overwrites that one file, and
     * both preview paths open it.
     */
    File cacheFile;


    /**
     * Holds at most one open text, font, sticker or shape dialog. Each show method dismisses the
     * previous dialog before replacing it, and onDestroy dismisses the last one.
     */
    private Dialog currentDialog;
    /**
     * Shared by all three load tasks: each onPreExecute overwrites it with a new instance, and the
     * matching completion handler dismisses whichever instance the field holds at that moment.
     */
    private ProgressDialog progressDialog;

    /**
     * The tasks are kept only so onDestroy can cancel them; each new load replaces the previous
     * reference.
     */
    private FontsLoadTask fontsTask;
    private StickersLoadTask stickersTask;
    private ShapesLoadTask shapesTask;

    /**
     * Either the id of the last clicked control or View.NO_ID after resetTabs. It is compared
     * against the tab ids for toggling and against txt_color and border_color for colour routing.
     */
    private int lastTabId;
    private InterstitialAd interstitialAd;
    /**
     * Read from the "square_photo" intent extra; it picks the square or rectangle folder when a
     * shape thumbnail is turned into a full-size asset path.
     */
    private boolean squarePhoto;
    /**
     * Set only by the ad load failure callback and never cleared here, so once set it lasts for
     * the rest of this activity's life.
     */
    private boolean adFailed;

    /**
     * Sends slider colours to the focused sticker, using the same routing as the picker dialog.
     * Any lastTabId other than txt_color or border_color drops the colour. For example, right
     * after a color_tab click, lastTabId equals color_tab, so slider moves change nothing.
     */
    private ColorPickerView.ColorChangeListener colorListener = new ColorPickerView.ColorChangeListener() {
        @Override
        public void onColorChanged(int position, int color) {
            Sticker sticker = mWorkSpace.getCurrentFocusSticker();
            if (sticker == null)
                return;

            if (lastTabId == R.id.txt_color)
                sticker.setColor(color);
            else if (lastTabId == R.id.border_color)
                sticker.setBackgroundColor(color);
        }
    };


    /**
     * Selects the font asset folder (fonts/ar or fonts/en), the font dialog title, the preview
     * string and the font cache key.
     */
    public enum Language {AR, EN}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_edit);
        ButterKnife.bind(this);
        if(getSupportActionBar()!=null)
            getSupportActionBar().setTitle(null);
        cacheFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");

        // Starts with every panel closed. With no focused sticker, resetTabs also disables the
        // alignment and colour tabs and hides the zoom controls.
        resetTabs();
        mWorkSpace.setStickerListener(this);
        mColorSlider.setListener(colorListener);
        // The colour picker panel starts hidden.
        mColorPicker.setVisibility(View.INVISIBLE);

        // The first callback opens the preview of the just-saved cacheFile. The second sets
        // adFailed, so every later save in saveAndPreview skips straight to openPreview.
        interstitialAd = AdHelper.createInterstitial(this, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openPreview(cacheFile.getAbsolutePath());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adFailed = true;
            }
        });

        AdConfig.load(this);

        readIntent();

    }

    /**
     * Takes the photo location from EXTRA_TEXT. A missing intent closes the screen silently; an
     * empty or null string shows a toast first. In both cases the workspace never receives a URL.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getApplicationContext(), getString(R.string.invalid_data), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // A missing extra counts as false, which means the rectangle shape assets are used.
        squarePhoto = intent.getBooleanExtra("square_photo", false);
        mWorkSpace.setPhotoUrl(url);

        LogUtils.logInfo("Square::", "" + squarePhoto);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return false;
    }

    // Saves the workspace, then shows the interstitial once if loaded, otherwise opens the preview directly.
    public void saveAndPreview() {
        // If saving fails, nothing is shown. On the ad path, the preview opens from onAdClosed
        // only after the user closes the ad, not here.
        if (mWorkSpace.saveToFile(cacheFile)) {
            if (interstitialAd != null && interstitialAd.isLoaded() && !adFailed) {
                interstitialAd.show();
            } else {
                openPreview(cacheFile.getAbsolutePath());
            }
        }
    }

    private void openPreview(String path) {
        // Does nothing if the path is empty or the file is missing. It passes the path under
        // EXTRA_TEXT, the same key this screen reads its own input from.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Intent intent = new Intent(PhotoEditActivity.this, PreviewActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, path);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }

    /**
     * Dispatches by view id. Each tab id toggles: a second click on the open tab closes every
     * panel and returns early, so lastTabId stays NO_ID. For example, the first write_tab click
     * opens the writing panel and stores write_tab; the next write_tab click matches it, runs
     * resetTabs and leaves lastTabId at NO_ID.
     */
    public void onActionClicked(View view) {
        switch (view.getId()) {
            // Closes the panels and clears lastTabId, then saves; the early return keeps lastTabId
            // at NO_ID.
            case R.id.done:
                resetTabs();
                saveAndPreview();
                return;
            case R.id.sticker:
                loadStickers();
                break;
            case R.id.txt_new:
                showAddTextDialog();
                break;
            case R.id.shapes:
                loadShapes();
                break;
            case R.id.edit:
                // The focused sticker may be null or an image sticker; onStickerEdit ignores both.
                onStickerEdit(mWorkSpace.getCurrentFocusSticker());
                break;
            case R.id.center_align:
                setTextAlignment(Gravity.CENTER);
                break;
            case R.id.left_align:
                setTextAlignment(Gravity.LEFT);
                break;
            case R.id.right_align:
                setTextAlignment(Gravity.RIGHT);
                break;
            case R.id.add_font:
                loadFonts(Language.AR);
                break;
            case R.id.add_font_en:
                loadFonts(Language.EN);
                break;
            case R.id.add_border:
                toggleFill();
                break;
            case R.id.zoom_in:
                zoomIn();
                break;
            case R.id.zoom_out:
                zoomOut();
                break;
            case R.id.border_color:
            case R.id.txt_color:
                // This is set before showColorPicker because that method reads it to choose the
                // starting colour; the assignment after the switch writes the same value again.
                lastTabId = view.getId();
                showColorPicker();
                break;
            case R.id.color_tab:
                if (lastTabId == view.getId()) {
                    resetTabs();
                    return;
                }
                showColorOptions();
                break;
            case R.id.alignment_tab:
                if (lastTabId == view.getId()) {
                    resetTabs();
                    return;
                }
                showAlignmentOptions();
                break;
            case R.id.write_tab:
                if (lastTabId == view.getId()) {
                    resetTabs();
                    return;
                }
                showWritingOptions();
                break;
            case R.id.adds_tab:
                if (lastTabId == view.getId()) {
                    resetTabs();
                    return;
                }
                showAddsOptions();
                break;
            default:
                break;
        }
        // lastTabId is written after the switch, so the tab handlers above see the previous click,
        // while callbacks that fire later (colour picker, colour slider) see this one. txt_color and
        // border_color set it first, and it routes a picked colour to text or background.
        lastTabId = view.getId();
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed so they do not outlive their window. Only tasks in RUNNING
        // status are cancelled; cancel(true) also means AsyncTask skips onPostExecute for them.
        super.onDestroy();
        if (progressDialog != null)
            progressDialog.dismiss();
        if (currentDialog != null)
            currentDialog.dismiss();
        if (fontsTask != null && fontsTask.getStatus().equals(AsyncTask.Status.RUNNING))
            fontsTask.cancel(true);

        if (stickersTask != null && stickersTask.getStatus().equals(AsyncTask.Status.RUNNING))
            stickersTask.cancel(true);

        if (shapesTask != null && shapesTask.getStatus().equals(AsyncTask.Status.RUNNING))
            shapesTask.cancel(true);

        AdsLifecycle.release(this);
    }

    @Override
    public void onStickerEdit(Sticker sticker) {
        if (sticker == null)
            return;

        if (sticker.getType() == Sticker.StickerType.TEXT) {
            final TextSticker textSticker = (TextSticker) sticker;
            String oldText = textSticker.getText().trim();
            if (currentDialog != null)
                currentDialog.dismiss();
            currentDialog = new AddTextDialog(PhotoEditActivity.this, new AddTextDialog.OnTextConfirmedListener() {
                @Override
                public void onTextConfirmed(String newText) {
                    textSticker.setText(newText);
                }
            });
            ((AddTextDialog) currentDialog).setInitialText(oldText);
            // Skips showing the dialog while the activity is finishing, because its window is
            // going away.
            if (!isFinishing())
                currentDialog.show();
        }
    }

    @Override
    public void onFocusSwitched(Sticker oldSticker, Sticker newSticker) {
        LogUtils.logInfo("Stickers::", (oldSticker == null) + ", " + (newSticker == null));
        if (newSticker != null) {
            mZoomOptions.setVisibility(View.VISIBLE);

            if (newSticker instanceof TextSticker) {
                resetTabs();
                showWritingOptions();
                // Set after resetTabs has cleared it, so the next write_tab click counts as a
                // second click and closes the panel.
                lastTabId = R.id.write_tab;
                // The fill button shows the action the next toggle will take: a sticker with a
                // background gets disfill and "without", otherwise enafill and "fill". This is the
                // same mapping toggleFill uses.
                if (newSticker.hasBackground()) {
                    ((ImageView) findViewById(R.id.iv_fill)).setImageResource(R.drawable.disfill);
                    ((TextView) findViewById(R.id.tv_fill)).setText(R.string.without);
                } else {
                    ((ImageView) findViewById(R.id.iv_fill)).setImageResource(R.drawable.enafill);
                    ((TextView) findViewById(R.id.tv_fill)).setText(R.string.fill);
                }

                findViewById(R.id.edit).setVisibility(View.VISIBLE);
            } else {
                resetTabs();
                findViewById(R.id.edit).setVisibility(View.GONE);
            }
        } else {
            resetTabs();
            mZoomOptions.setVisibility(View.INVISIBLE);
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Called on the main thread from onPostExecute. An empty list, from an empty folder or a
     * caught IOException, ends in a toast instead of a dialog.
     */
    protected void onStickersLoaded(List<String> assetsPath) {
        progressDialog.dismiss();
        if (assetsPath != null && !assetsPath.isEmpty()) {
            showStickers(assetsPath);
        } else {
            Toast.makeText(getApplicationContext(), "Error loading stickers", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as stickers, but the paths point at shape thumbnails.
     */
    protected void onShapesLoaded(List<String> assetsPath) {
        progressDialog.dismiss();
        if (assetsPath != null && !assetsPath.isEmpty()) {
            showShapes(assetsPath);
        } else {
            Toast.makeText(getApplicationContext(), "Error loading stickers", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each load builds a new task because an AsyncTask instance can run only once.
     */
    private void loadFonts(Language language) {
        fontsTask = new FontsLoadTask(language, getAssets());
        fontsTask.execute();
    }

    private void loadStickers() {
        stickersTask = new StickersLoadTask(getAssets());
        stickersTask.execute();
    }

    private void loadShapes() {
        shapesTask = new ShapesLoadTask(getAssets());
        shapesTask.execute();
    }

    /**
     * A picked font applies only when the focused sticker is a TextSticker at the moment of
     * choice; otherwise the choice has no effect.
     */
    private void showFonts(List<FontItem> items, Language language) {
        if (currentDialog != null)
            currentDialog.dismiss();
        currentDialog = new FontsDialog(PhotoEditActivity.this, language,
                getString(language == Language.AR ? R.string.fonts_ar : R.string.fonts_en),
                items, new FontsDialog.OnFontSelectedListener() {
            @Override
            public void onFontSelected(FontItem item) {
                Sticker sticker = mWorkSpace.getCurrentFocusSticker();
                if (sticker != null && sticker instanceof TextSticker)
                    ((TextSticker) sticker).setTypeFace(item.getTypeface());
            }
        });
        if (!isFinishing())
            currentDialog.show();

    }

    /**
     * The dialog hands back a decoded bitmap, which the workspace adds as a new image sticker.
     */
    private void showStickers(List<String> paths) {
        if (currentDialog != null)
            currentDialog.dismiss();
        currentDialog = new StickersDialog(PhotoEditActivity.this, paths, new StickersDialog.OnStickerSelectedListener() {
            @Override
            public void onStickerSelected(Bitmap bitmap) {
                mWorkSpace.addBitmapSticker(bitmap);
            }
        });
        if (!isFinishing())
            currentDialog.show();
    }

    private void showShapes(List<String> paths) {
        if (currentDialog != null)
            currentDialog.dismiss();
        currentDialog = new ShapesDialog(PhotoEditActivity.this, paths, new ShapesDialog.OnShapeSelectedListener() {
            @Override
            public void onShapeSelected(int index, String path) {
                // The first entry clears the shape; others swap the thumbnail folder for the full-size one matching the photo's format.
                String assetPath = null;
                if (index > 0) {
                    // Example: "shapes/thumbs/a.png" becomes "shapes/square/a.png" when
                    // squarePhoto is set, otherwise "shapes/rectangle/a.png". replace changes
                    // every occurrence of "thumbs" in the path.
                    assetPath = path.replace("thumbs", squarePhoto ? "square" : "rectangle");
                }

                // For index 0, assetPath stays null when passed here.
                mWorkSpace.setBackgroundImage(assetPath);
            }
        });
        if (!isFinishing())
            currentDialog.show();
    }

    /**
     * Each confirmed text becomes a new text sticker in the workspace.
     */
    private void showAddTextDialog() {
        if (currentDialog != null)
            currentDialog.dismiss();
        currentDialog = new AddTextDialog(PhotoEditActivity.this, new AddTextDialog.OnTextConfirmedListener() {
            @Override
            public void onTextConfirmed(String text) {
                mWorkSpace.addTextSticker(text);
            }
        });
        if (!isFinishing())
            currentDialog.show();
    }

    /**
     * Takes a Gravity constant. It is ignored unless the focused sticker reports the TEXT type.
     */
    private void setTextAlignment(int align) {
        Sticker sticker = mWorkSpace.getCurrentFocusSticker();
        if (sticker == null || sticker.getType() != Sticker.StickerType.TEXT)
            return;
        ((TextSticker) sticker).setGravity(align);
    }

    /**
     * Closes all four panels and their indicators. It enables the alignment and colour tabs only
     * when the focused sticker is a TextSticker, switching their icon and label between white and
     * grey to match. It shows the zoom controls exactly when a sticker is focused. Runs at
     * startup, on done, on a repeated tab click and on every focus change.
     */
    private void resetTabs() {
        // NO_ID (-1) matches no view id, so no tab counts as open.
        lastTabId = View.NO_ID;
        Sticker sticker = mWorkSpace.getCurrentFocusSticker();
        View alignView = findViewById(R.id.alignment_tab);
        View colorView = findViewById(R.id.color_tab);
        if (sticker != null && sticker instanceof TextSticker) {
            ((ImageView) alignView.findViewById(R.id.icon)).setImageResource(R.drawable.mohathah);
            ((TextView) alignView.findViewById(R.id.txt)).setTextColor(Color.WHITE);
            alignView.setEnabled(true);

            ((ImageView) colorView.findViewById(R.id.color_icon)).setImageResource(R.drawable.colors);
            ((TextView) colorView.findViewById(R.id.color_txt)).setTextColor(Color.WHITE);
            colorView.setEnabled(true);
        } else {
            ((ImageView) alignView.findViewById(R.id.icon)).setImageResource(R.drawable.mohathah_disabled);
            ((TextView) alignView.findViewById(R.id.txt)).setTextColor(Color.parseColor("#505050"));
            alignView.setEnabled(false);

            ((ImageView) colorView.findViewById(R.id.color_icon)).setImageResource(R.drawable.colors_disabled);
            ((TextView) colorView.findViewById(R.id.color_txt)).setTextColor(Color.parseColor("#505050"));
            colorView.setEnabled(false);
        }
        mAddsOptions.setVisibility(View.INVISIBLE);
        mAlignmentOptions.setVisibility(View.INVISIBLE);
        mWritingOptions.setVisibility(View.INVISIBLE);
        mColorOptions.setVisibility(View.INVISIBLE);

        mAddsIndicator.setVisibility(View.INVISIBLE);
        mWriteIndicator.setVisibility(View.INVISIBLE);
        mColorIndicator.setVisibility(View.INVISIBLE);
        if (sticker == null) {
            mZoomOptions.setVisibility(View.INVISIBLE);
        } else {
            mZoomOptions.setVisibility(View.VISIBLE);
        }
        mAlignmentIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Each show method makes exactly one panel and its indicator visible and hides the other
     * three, so at most one panel is open at a time.
     */
    private void showWritingOptions() {
        mWritingOptions.setVisibility(View.VISIBLE);
        mColorOptions.setVisibility(View.INVISIBLE);
        mAlignmentOptions.setVisibility(View.INVISIBLE);
        mAddsOptions.setVisibility(View.INVISIBLE);

        mAddsIndicator.setVisibility(View.INVISIBLE);
        mWriteIndicator.setVisibility(View.VISIBLE);
        mColorIndicator.setVisibility(View.INVISIBLE);
        mAlignmentIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Reachable only through alignment_tab, which resetTabs disables, so it gets no clicks, unless
     * a text sticker is focused.
     */
    private void showAlignmentOptions() {
        mAlignmentOptions.setVisibility(View.VISIBLE);
        mWritingOptions.setVisibility(View.INVISIBLE);
        mColorOptions.setVisibility(View.INVISIBLE);
        mAddsOptions.setVisibility(View.INVISIBLE);

        mAddsIndicator.setVisibility(View.INVISIBLE);
        mWriteIndicator.setVisibility(View.INVISIBLE);
        mColorIndicator.setVisibility(View.INVISIBLE);
        mAlignmentIndicator.setVisibility(View.VISIBLE);
    }

    private void showAddsOptions() {
        mAddsOptions.setVisibility(View.VISIBLE);
        mAlignmentOptions.setVisibility(View.INVISIBLE);
        mWritingOptions.setVisibility(View.INVISIBLE);
        mColorOptions.setVisibility(View.INVISIBLE);

        mAddsIndicator.setVisibility(View.VISIBLE);
        mWriteIndicator.setVisibility(View.INVISIBLE);
        mColorIndicator.setVisibility(View.INVISIBLE);
        mAlignmentIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Reachable only through color_tab, which is enabled under the same text-sticker condition as
     * the alignment tab.
     */
    private void showColorOptions() {
        mColorOptions.setVisibility(View.VISIBLE);
        mAlignmentOptions.setVisibility(View.INVISIBLE);
        mWritingOptions.setVisibility(View.INVISIBLE);
        mAddsOptions.setVisibility(View.INVISIBLE);

        mAddsIndicator.setVisibility(View.INVISIBLE);
        mWriteIndicator.setVisibility(View.INVISIBLE);
        mColorIndicator.setVisibility(View.VISIBLE);
        mAlignmentIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing without a focused sticker; the scale step is decided by the sticker.
     */
    private void zoomOut() {
        Sticker sticker = mWorkSpace.getCurrentFocusSticker();
        if (sticker == null)
            return;
        sticker.scaleDown();
    }

    private void zoomIn() {
        Sticker sticker = mWorkSpace.getCurrentFocusSticker();
        if (sticker == null)
            return;
        sticker.scaleUp();
    }

    /**
     * Image stickers are excluded. After flipping the background, hasBackground is read again
     * rather than assumed, so the button label follows the sticker's actual state.
     */
    private void toggleFill() {
        Sticker sticker = mWorkSpace.getCurrentFocusSticker();
        if (sticker == null || sticker.getType() == Sticker.StickerType.IMAGE)
            return;
        if (sticker.hasBackground()) {
            sticker.clearBackground();
        } else {
            sticker.applyBackgroundColor();
        }
        if (sticker.hasBackground()) {
            ((ImageView) findViewById(R.id.iv_fill)).setImageResource(R.drawable.disfill);
            ((TextView) findViewById(R.id.tv_fill)).setText(R.string.without);
        } else {
            ((ImageView) findViewById(R.id.iv_fill)).setImageResource(R.drawable.enafill);
            ((TextView) findViewById(R.id.tv_fill)).setText(R.string.fill);
        }
    }

    /**
     * Opens a round-button picker with five columns. Image stickers and no focus return before it
     * opens.
     */
    private void showColorPicker() {
        Sticker sticker = mWorkSpace.getCurrentFocusSticker();
        if (sticker == null || sticker.getType() == Sticker.StickerType.IMAGE)
            return;
        int orgColor = sticker.getColor();
        // Opened from the border button, the picker starts from the background colour; otherwise it
        // starts from the text colour.
        int defColor = lastTabId == R.id.border_color ? sticker.getBackgroundColor() : orgColor;
        new ColorPicker(this).setRoundColorButton(true).setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
            @Override
            public void onChooseColor(int position, int color) {
                // The focused sticker is fetched again when a colour is chosen, because focus can
                // change while the picker is open; lastTabId decides whether text or background
                // receives the colour.
                Sticker sticker = mWorkSpace.getCurrentFocusSticker();
                if (sticker == null)
                    return;

                if (lastTabId == R.id.txt_color)
                    sticker.setColor(color);
                else if (lastTabId == R.id.border_color)
                    sticker.setBackgroundColor(color);
            }

            @Override
            public void onCancel() {

            }
        }).setDefaultColorButton(defColor).setColumns(5).show();
    }

    /**
     * Lists the top-level entries of the "stickers" asset folder off the main thread and returns
     * paths like "stickers/name". The order is onPreExecute showing the progress dialog on the
     * main thread, then the background listing, then onPostExecute handing the list to
     * onStickersLoaded.
     */
    private class StickersLoadTask extends AsyncTask<Void, Void, List<String>> {

        private final String stickersDir = "stickers";
        private AssetManager assets;

        private StickersLoadTask(AssetManager assets) {
            this.assets = assets;
        }

        private List<String> listStickers() {
            return loadStickerFiles();
        }

        private List<String> loadStickerFiles() {
            List<String> stickersPath = new ArrayList<>();
            try {
                String[] stickerFiles = assets.list(stickersDir);

                String stickerName;
                for (String fileName : stickerFiles) {
                    stickerName = stickersDir + "/" + fileName;
                    stickersPath.add(stickerName);
                    LogUtils.logInfo("StickerPath::", stickerName);
                }
                LogUtils.logInfo("StickersCount::", "" + stickersPath.size());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return stickersPath;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return listStickers();

        }

        @Override
        protected void onPostExecute(List<String> strings) {
            onStickersLoaded(strings);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PhotoEditActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setTitle(null);
            // The user cannot dismiss the dialog; only a completion handler or onDestroy closes
            // it.
            progressDialog.setCancelable(false);

            if (!isFinishing())
                progressDialog.show();
        }
    }

    /**
     * Lists only "shapes/thumbs" and returns paths like "shapes/thumbs/name". showShapes later
     * rewrites these to the square or rectangle folder.
     */
    private class ShapesLoadTask extends AsyncTask<Void, Void, List<String>> {

        private final String shapesDir = "shapes";
        private final String squareType = "square";
        private final String rectangleType = "rectangle";
        private final String thumbsDir = "thumbs";
        private AssetManager assets;

        private ShapesLoadTask(AssetManager assets) {
            this.assets = assets;
        }

        private List<String> listShapes() {
            return loadShapeFiles();
        }

        private List<String> loadShapeFiles() {
            List<String> shapesPath = new ArrayList<>();
            try {
                String[] shapeFiles = assets.list(shapesDir + "/" + thumbsDir);

                String shapeName;
                for (String fileName : shapeFiles) {
                    shapeName = shapesDir + "/" + thumbsDir + "/" + fileName;
                    shapesPath.add(shapeName);
                    LogUtils.logInfo("StickerPath::", shapeName);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return shapesPath;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return listShapes();

        }

        @Override
        protected void onPostExecute(List<String> strings) {
            onShapesLoaded(strings);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PhotoEditActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setTitle(null);
            progressDialog.setCancelable(false);

            if (!isFinishing())
                progressDialog.show();
        }
    }

    /**
     * Loads the fonts of one language from "fonts/en" or "fonts/ar". The fonts are created in the
     * background and shown through onFontsLoaded, which keeps this task's language for the dialog.
     */
    private class FontsLoadTask extends AsyncTask<Void, Void, List<FontItem>> {

        private final String fontsDir = "fonts";
        private Language language;
        private AssetManager assets;

        private FontsLoadTask(Language language, AssetManager assets) {
            this.language = language;
            this.assets = assets;
        }

        private List<FontItem> listFonts() {
            return loadFontFiles(fontsDir + (language == Language.EN ? "/en" : "/ar"));
        }

        private List<FontItem> loadFontFiles(String assetPath) {
            // A non-empty cached list for this language is returned as is, which skips both the
            // asset listing and Typeface creation.
            List<FontItem> cachedFonts = FontsDialog.getCachedFonts(language);
            if (cachedFonts != null && !cachedFonts.isEmpty())
                return cachedFonts;

            List<FontItem> items = new ArrayList<>();
            try {
                Typeface typeface;
                FontItem item;
                // Every font item shares the same preview text, so the dialog rows differ only by
                // typeface.
                String fontsPreviewText = language == Language.AR ? getString(R.string.font_preview_ar) : getString(R.string.font_preview_en);
                for (String fontPath : assets.list(assetPath)) {
                    typeface = Typeface.createFromAsset(assets, assetPath + "/" + fontPath);
                    item = new FontItem(fontsPreviewText, typeface);
                    items.add(item);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return items;
        }

        @Override
        protected List<FontItem> doInBackground(Void... params) {
            return listFonts();
        }

        @Override
        protected void onPostExecute(List<FontItem> typefaces) {
            onFontsLoaded(typefaces);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PhotoEditActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setTitle(null);
            progressDialog.setCancelable(false);

            if (!isFinishing())
                progressDialog.show();
        }

        /**
         * Runs on the main thread from onPostExecute. It lives in the task so it can pass the
         * task's language to showFonts; an empty list gives a toast.
         */
        protected void onFontsLoaded(List<FontItem> typefaces) {
            progressDialog.dismiss();
            if (typefaces != null && !typefaces.isEmpty()) {
                showFonts(typefaces, language);
            } else {
                Toast.makeText(getApplicationContext(), "Error loading fonts", Toast.LENGTH_LONG).show();
            }
        }
    }
}
