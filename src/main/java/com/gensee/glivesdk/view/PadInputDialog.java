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
import com.gensee.glivesdk.holder.pad.PadInputHolder;

/**
 * Pad input dialog opened from the chat or Q&A bar. It starts with the bar's text and opens either
 * the keyboard or, when the face tab was tapped, the emotion panel.
 */
public class PadInputDialog extends Dialog {

    public PadInputDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param isChatMode      true for public chat, false for Q&A
         * @param faceTabSelected true to open the emotion panel instead of the keyboard
         * @param text            the text the input starts with
         */
        public PadInputDialog create(PadInputHolder.InputListener listener, boolean isChatMode,
                                     boolean faceTabSelected, CharSequence text) {
            PadInputDialog dialog = new PadInputDialog(context, R.style.gl_Dialog_Fullscreen);
            View layout = LayoutInflater.from(context).inflate(R.layout.gl_input_dialog, null);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            PadInputHolder inputHolder = new PadInputHolder(layout, dialog);
            inputHolder.setInputListener(listener);
            inputHolder.setIsChatInputMode(isChatMode);
            inputHolder.setDefaultText(text);
            if (faceTabSelected) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                inputHolder.avatarOnclick();
            } else {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                layout.findViewById(R.id.chat_content_edt).requestFocus();
            }
            return dialog;
        }
    }
}
