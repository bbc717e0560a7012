/*
 * Builds a full-screen, bottom-anchored dialog from the gl_input_dialog layout and passes the
 * inflated view and the dialog to a DialogInputHolder, which this class keeps. Every later onStart
 * of the dialog is forwarded to that holder. Build the dialog through Builder.create, because that
 * is the only place the holder is set and onStart uses it without a null check.
 */
package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.DialogInputHolder;

/**
 * Full-screen dialog with the public chat input bar at the bottom. The window resizes for the
 * soft keyboard, which the input holder opens the first time the dialog starts.
 */
public class CustomInputDialog extends Dialog {
    private DialogInputHolder inputHolder;

    public CustomInputDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // inputHolder is assigned only in Builder.create, so this line assumes the dialog came
        // from the builder.
        inputHolder.onStart();
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomInputDialog create() {
            CustomInputDialog dialog = new CustomInputDialog(context, R.style.gl_Dialog_Fullscreen);
            View layout = LayoutInflater.from(context).inflate(R.layout.gl_input_dialog, null);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            // Both axes are set to MATCH_PARENT so the window covers the screen, and adjustResize
            // can then shrink the content when the keyboard opens.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Stored on the dialog so that onStart can reach the holder later.
            dialog.inputHolder = new DialogInputHolder(layout, dialog);
            return dialog;
        }
    }
}
