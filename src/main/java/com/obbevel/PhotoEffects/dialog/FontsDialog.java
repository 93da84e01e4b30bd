/*
 * Lists fonts in a ListView, each row drawn in its own typeface, and reports the tapped FontItem
 * to an OnFontSelectedListener before dismissing. The constructor copies the passed list into
 * fonts. For a non-null language it stores that same list object in a static per-language map,
 * which getCachedFonts reads back. The adapter reads fonts directly, so the map entry and the
 * visible list are one instance. onStart sets a wrap-size transparent window, a part-transparent
 * content background and a white-on-black title.
 */
package com.obbevel.PhotoEffects.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.activity.PhotoEditActivity;
import com.obbevel.PhotoEffects.model.FontItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontsDialog extends Dialog implements DialogInterface.OnDismissListener {

    @BindView(R.id.font_list)
    ListView mFontList;
    /**
     * Filled once in the constructor, and the adapter reads it on every call.
     */
    private List<FontItem> fonts = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            FontItem font = (FontItem) adapterView.getItemAtPosition(position);
            // With no listener a tap does nothing and the dialog stays open.
            if (font != null && listener != null) {
                listener.onFontSelected(font);
                FontsDialog.this.dismiss();
            }
        }
    };
    private OnFontSelectedListener listener;
    /**
     * Static, so it outlives the dialog, and a new dialog for the same language replaces the
     * earlier entry.
     */
    private static Map<PhotoEditActivity.Language, List<FontItem>> fontCache = new HashMap<>();

    public FontsDialog(Context context, PhotoEditActivity.Language language, String title, List<FontItem> fonts, OnFontSelectedListener listener) {
        super(context);
        this.listener = listener;
        this.fonts.clear();
        this.fonts.addAll(fonts);
        // With a null language nothing is cached, and getCachedFonts also returns null for a null
        // language.
        if (language != null) {
            fontCache.remove(language);
            fontCache.put(language, this.fonts);
        }
        setTitle(title);
        setOnDismissListener(this);
    }

    /**
     * Returns null when no dialog has been built for this language yet.
     */
    public static List<FontItem> getCachedFonts(PhotoEditActivity.Language language) {
        return language == null ? null : fontCache.get(language);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fonts_list_layout);
        ButterKnife.bind(this);
        FontAdapter adapter = new FontAdapter();
        mFontList.setAdapter(adapter);
        mFontList.setOnItemClickListener(itemClickListener);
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
        // The title view is looked up by the platform ID and may be absent, hence the null check.
        TextView title = window.getDecorView().findViewById(android.R.id.title);
        if (title != null) {
            title.setTextColor(Color.WHITE);
            // Sets the bottom padding to the top value, so top 12 and bottom 4 become 12 and 12.
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop(),
                    title.getPaddingRight(), title.getPaddingTop());
            title.setBackgroundColor(Color.BLACK);
        }

        window.setAttributes(params);
    }

    public interface OnFontSelectedListener {
        public void onFontSelected(FontItem font);
    }

    private class FontAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fonts.size();
        }

        @Override
        public Object getItem(int position) {
            return fonts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Inflated with a null parent, so the root layout params from the font_item file
                // are not applied and the ListView's defaults are used.
                view = LayoutInflater.from(getContext()).inflate(R.layout.font_item, null);
            }
            // Recycled rows come back as they were, so this lookup and both setters run on every
            // bind to overwrite the previous font.
            TextView itemText = view.findViewById(R.id.font);
            FontItem font = (FontItem) getItem(position);
            if (font != null) {
                itemText.setText(font.getName());
                itemText.setTypeface(font.getTypeface());
            }
            return view;
        }

    }
}
