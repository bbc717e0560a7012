package com.gensee.glivesdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;

/**
 * app通用对话框: title, message and up to two buttons laid out from gl_dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Stretches the window back to the full display width after a configuration change.
     */
    public void onConfigChanged(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }

    /**
     * Collects texts, colours and listeners, then fills the layout in create(). A button or the
     * title shows only if its text was set. A colour of 0 keeps the layout's own colour.
     */
    public static class Builder {
        protected Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private int positiveButtonTextColor;
        private int negativeButtonTextColor;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private View layoutView;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomDialog create() {
            View layout = LayoutInflater.from(context).inflate(R.layout.gl_dialog, null);
            CustomDialog dialog = new CustomDialog(context, R.style.gl_Dialog);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return create(layout, dialog);
        }

        /**
         * Fills an inflated view that holds the title, message and button ids of gl_dialog.
         */
        public CustomDialog create(View v, final CustomDialog dialog) {
            layoutView = v;
            TextView tvTitle = (TextView) v.findViewById(R.id.title);
            if (title != null) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            ((TextView) v.findViewById(R.id.message)).setText(message);
            setButton((TextView) v.findViewById(R.id.positiveButton), positiveButtonText,
                    positiveButtonTextColor, positiveButtonClickListener, dialog, DialogInterface.BUTTON_POSITIVE);
            setButton((TextView) v.findViewById(R.id.negativeButton), negativeButtonText,
                    negativeButtonTextColor, negativeButtonClickListener, dialog, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void setButton(TextView btn, String text, int color,
                               final DialogInterface.OnClickListener listener, final CustomDialog dialog, final int which) {
            // An empty text counts as unset, so the button is hidden.
            if (text == null || text.isEmpty()) {
                btn.setVisibility(View.GONE);
                return;
            }
            btn.setText(text);
            if (color != 0) {
                btn.setTextColor(color);
            }
            // The dialog is dismissed after the listener, whether or not the listener did so.
            btn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                dialog.dismiss();
            });
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButtonTextColor(int color) {
            this.positiveButtonTextColor = color;
            return this;
        }

        public Builder setNegativeButtonTextColor(int color) {
            this.negativeButtonTextColor = color;
            return this;
        }

        /**
         * Changes the shown button text after create(). Before that it does nothing.
         */
        public void setPositiveButtonText(String text) {
            if (layoutView == null) {
                return;
            }
            ((TextView) layoutView.findViewById(R.id.positiveButton)).setText(text);
        }

        /**
         * Enables or disables the shown button after create(), with a colour that shows the state.
         */
        public void setPositiveButtonEnable(boolean enable, int color) {
            if (layoutView == null) {
                return;
            }
            TextView btn = (TextView) layoutView.findViewById(R.id.positiveButton);
            btn.setTextColor(color);
            btn.setEnabled(enable);
        }
    }
}
