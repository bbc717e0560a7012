/*
 * Builds an UpgradeDialog from the gl_upgrade_dialog layout, filling its message0 text view from
 * the builder or hiding it when no message was set. UpgradeBuilder.create inflates the layout,
 * makes a dialog with the gl_Dialog style and adds the layout as content at full width and wrapped
 * height. It then passes both to the parent builder's create(layout, dialog). setMessage0 has
 * effect only if it is called before create.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;

public class UpgradeDialog extends CustomDialog {

    public UpgradeDialog(Context context) {
        super(context);
    }

    public UpgradeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class UpgradeBuilder extends CustomDialog.Builder {

        private String message0;

        public UpgradeBuilder(Context context) {
            super(context);
        }

        /**
         * Create the custom dialog
         */
        @Override
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.gl_upgrade_dialog, null);
            // instantiate the dialog with the custom Theme
            final UpgradeDialog dialog = new UpgradeDialog(context,
                    R.style.gl_Dialog);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A null message hides the view with GONE, so it takes no space in the layout.
            if (message0 != null) {
                ((TextView) layout.findViewById(R.id.message0)).setText(message0);
            } else {
                layout.findViewById(R.id.message0)
                        .setVisibility(View.GONE);
            }
            return create(layout, dialog);
        }


        /**
         * Returns this so calls can be chained before create.
         */
        public UpgradeBuilder setMessage0(String message0) {
            this.message0 = message0;
            return this;
        }
    }
}
