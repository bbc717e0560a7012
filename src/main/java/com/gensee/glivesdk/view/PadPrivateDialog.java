/*
 * Inflates gl_pad_private_dialog into a full-screen, bottom-anchored dialog that resizes for the
 * soft keyboard. It then wires the dialog through a PadPrivateInputHolder for the given user.
 * Neither the builder nor the dialog keeps a reference to the holder; the holder receives
 * everything it needs when it is constructed.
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
import com.gensee.glivesdk.holder.pad.PadPrivateInputHolder;
import com.gensee.routine.UserInfo;

/**
 * Pad dialog for a private chat with one user: the message list above an input bar.
 */
public class PadPrivateDialog extends Dialog {

    public PadPrivateDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public PadPrivateDialog create(UserInfo toUser) {
            PadPrivateDialog dialog = new PadPrivateDialog(context, R.style.gl_Dialog_Fullscreen);
            View layout = LayoutInflater.from(context).inflate(R.layout.gl_pad_private_dialog, null);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            // adjustResize shrinks the content area when the keyboard opens, so the input bar
            // below the message list is pushed up above the keyboard instead of being covered.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The new holder is not assigned anywhere. It receives the layout, the target user and
            // the dialog here, and this code never refers to it again.
            new PadPrivateInputHolder(layout, toUser, dialog);
            return dialog;
        }
    }
}
