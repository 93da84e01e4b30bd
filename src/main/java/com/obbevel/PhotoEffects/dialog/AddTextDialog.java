/*
 * Shows a single-line text entry dialog and hands the typed text to an OnTextConfirmedListener.
 * Text given to setInitialText before the views exist is parked in pendingText, and onCreate
 * copies it into the field; once the field is bound, the text goes straight into it. Confirming,
 * by the confirm button or the keyboard's Done action, dismisses first and then reports the
 * field's text, while any other click only dismisses. onStart stretches the window to full width
 * and asks for the soft keyboard.
 */
package com.obbevel.PhotoEffects.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbevel.PhotoEffects.R;

public class AddTextDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    @BindView(R.id.textInputField)
    EditText mInput;
    @BindView(R.id.cancel_btn)
    FrameLayout mBtnCancel;
    @BindView(R.id.icon_confirm)
    FrameLayout mBtnConfirm;
    /**
     * May be null, in which case confirming only dismisses.
     */
    OnTextConfirmedListener listener;

    /**
     * Holds the initial text until onCreate binds mInput, and is cleared on dismiss.
     */
    private String pendingText;

    public AddTextDialog(Context context, OnTextConfirmedListener listener) {
        super(context);
        this.listener = listener;
        setOnDismissListener(this);
    }

    /**
     * Dismissing does not clear the EditText, so the text read after it is still what was typed.
     */
    private void confirmText() {
        dismiss();
        if (listener != null) {
            listener.onTextConfirmed(mInput.getText().toString());
        }
    }

    public void setInitialText(String text) {
        pendingText = text;
        if (mInput != null) {
            mInput.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.icon_confirm) {
            confirmText();
        } else {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_text_tool);
        ButterKnife.bind(this);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Other editor actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirmText();
                    return true;
                }
                return false;
            }
        });
        // Applies text that setInitialText stored while mInput was still null.
        mInput.setText(pendingText);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Keeps stale initial text from being applied if onCreate runs again.
        pendingText = null;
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
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Alpha 255 makes the content background fully opaque.
        findViewById(R.id.content).getBackground().setAlpha(255);


        window.setAttributes(params);
        // Asks for the soft keyboard to be shown when the window appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public interface OnTextConfirmedListener {
        void onTextConfirmed(String text);
    }
}
