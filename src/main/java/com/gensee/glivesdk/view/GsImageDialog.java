/*
 * Builds a dialog from a fixed layout with an optional title, a close icon, up to two buttons and
 * an optional custom body view, sized to the full width of the display. Builder collects the
 * settings through chained setters, and create() inflates the layout, makes the dialog and then
 * applies each setting to the inflated views. The Builder keeps the inflated layout, so
 * setLeftButtonEnable and setLeftButtonText can change the live left button only after create()
 * has run. onConfigChanged lets the caller restore the full-width sizing later.
 */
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;

/**
 * app通用对话框
 */
public class GsImageDialog extends Dialog {

    public GsImageDialog(Context context) {
        super(context);
    }

    public GsImageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Sets the window width again to the activity's current display width, for example after a
     * rotation has changed the screen size.
     */
    public void onConfigChanged(Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();

        getWindow().setAttributes(params);
    }

    /**
     * Holds the dialog settings until create() runs; every setter except setLeftButtonEnable and
     * setLeftButtonText only stores a value and returns this for chaining.
     */
    public static class Builder {
        private String title;
        private String message;
        private String leftButtonText;
        private int leftButtonColor;
        private String rightButtonText;
        private int rightButtonTextColor;
        private View contentView;
        /**
         * Stays null until create() runs, and the two setters that edit the live left button do
         * nothing while it is null.
         */
        private View layoutView;
        private DialogInterface.OnClickListener leftButtonClickListener;
        private DialogInterface.OnClickListener rightButtonClickListener;
        protected Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Create the custom dialog
         */
        public GsImageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutView = inflater.inflate(R.layout.gl_gs_image_dialog, null);

            final GsImageDialog dialog = new GsImageDialog(context, R.style.gl_dialog);
            dialog.addContentView(layoutView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The context must be an Activity here, because the cast fails for any other Context.
            Display defaultDisplay = ((Activity)context).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = defaultDisplay.getWidth();

            dialog.getWindow().setAttributes(lp);

            // Passes the prepared dialog to the overload that fills in title, buttons and body.
            return create(layoutView, dialog);
        }

        /**
         * Applies the stored settings to v and returns the same dialog; any part whose text is
         * null is hidden with GONE.
         */
        public GsImageDialog create(View v, final GsImageDialog dialog) {

            // set the dialog title
            if (title != null) {
                ((TextView) v.findViewById(R.id.dialogTitleTv)).setText(title);
            } else {
                v.findViewById(R.id.dialogTitleTv).setVisibility(View.GONE);
            }

            // The close icon only dismisses the dialog and calls neither button listener.
            v.findViewById(R.id.dialogCloseIv).setOnClickListener(v1 -> {
                dialog.dismiss();
            });

            // set the left button
            if (leftButtonText != null) {
                ((TextView) v.findViewById(R.id.dialogLeftBtn)).setText(leftButtonText);
                // A color of 0 means no color was set, so the layout's own text color stays in
                // place.
                if(leftButtonColor != 0){
                    ((TextView) v.findViewById(R.id.dialogLeftBtn)).setTextColor(leftButtonColor);
                }
                v.findViewById(R.id.dialogLeftBtn).setOnClickListener(v12 -> {
                    if (leftButtonClickListener != null) {
                        // The left button reports BUTTON_POSITIVE to its listener, and the dialog
                        // is dismissed whether or not a listener is set.
                        leftButtonClickListener.onClick(dialog, BUTTON_POSITIVE);
                    }
                    // dismiss
                    dialog.dismiss();
                });
            } else {
                v.findViewById(R.id.dialogLeftBtn).setVisibility(View.GONE);
            }
            // set the right button
            if (rightButtonText != null) {
                ((TextView) v.findViewById(R.id.dialogRightBtn)).setText(rightButtonText);
                if(rightButtonTextColor != 0){
                    ((TextView) v.findViewById(R.id.dialogRightBtn)).setTextColor(rightButtonTextColor);
                }
                v.findViewById(R.id.dialogRightBtn).setOnClickListener(v13 -> {
                    if (rightButtonClickListener != null) {
                        // The right button reports BUTTON_NEGATIVE to its listener.
                        rightButtonClickListener.onClick(dialog, BUTTON_NEGATIVE);
                    }
                    // dismiss
                    dialog.dismiss();
                });
            } else {
                // if no right button just set the visibility to GONE
                v.findViewById(R.id.dialogRightBtn).setVisibility(View.GONE);
            }

            // The bottom divider stays visible only when both buttons have text.
            if (leftButtonText == null || rightButtonText == null) {
                v.findViewById(R.id.dialogBottomLine).setVisibility(View.GONE);
            }
            // Any views already in the content container are removed, so the custom view takes the
            // body's place instead of being added beside it.
            if (contentView != null) {
                // add the contentView to the dialog body
                ((LinearLayout) v.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) v.findViewById(R.id.content)).addView(contentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(v);
            return dialog;
        }

        public Builder setLeftButton(int leftButtonText, DialogInterface.OnClickListener listener) {
            this.leftButtonText = (String) context.getText(leftButtonText);
            this.leftButtonClickListener = listener;
            return this;
        }

        public Builder setLeftButton(String leftButtonText, DialogInterface.OnClickListener listener) {
            this.leftButtonText = leftButtonText;
            this.leftButtonClickListener = listener;
            return this;
        }

        /**
         * Only takes effect after create(); it sets the color and clickability of the left button
         * on the shown layout instead of storing them for later.
         */
        public void setLeftButtonEnable(boolean enable, int color) {
            if (layoutView == null) {
                return;
            }
            ((TextView) layoutView.findViewById(R.id.dialogLeftBtn)).setTextColor(color);
            layoutView.findViewById(R.id.dialogLeftBtn).setClickable(enable);
        }

        public void setLeftButtonText(String text) {
            if(layoutView == null){
                return;
            }
            ((TextView) layoutView.findViewById(R.id.dialogLeftBtn)).setText(text);
        }

        /**
         * Read only in create(), so calling it after create() has no effect on a dialog already
         * built.
         */
        public Builder setLeftButtonTextColor(int color) {
            this.leftButtonColor = color;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setRightButton(int rightButtonText,
                                      DialogInterface.OnClickListener listener) {
            this.rightButtonText = (String) context.getText(rightButtonText);
            this.rightButtonClickListener = listener;
            return this;
        }

        public Builder setRightButton(String rightButtonText, DialogInterface.OnClickListener listener) {
            this.rightButtonText = rightButtonText;
            this.rightButtonClickListener = listener;
            return this;
        }

        public Builder setRightButtonTextColor(int color) {
            this.rightButtonTextColor = color;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
