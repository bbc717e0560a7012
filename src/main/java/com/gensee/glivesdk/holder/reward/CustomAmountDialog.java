/*
 * Builds a full-screen dialog anchored to the bottom around a ResizeLayout and links it to an
 * AmountInputHolder. Call setResizeLayout and setAmountInputHolder before create. create gives the
 * dialog to the holder and applies the current screen orientation, and onConfigChanged reapplies
 * the layout for a new orientation.
 */
package com.gensee.glivesdk.holder.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.view.ResizeLayout;

public class CustomAmountDialog extends Dialog {
    public CustomAmountDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        protected Context context;
        private ResizeLayout layout;
        public AmountInputHolder amountInputHolder;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * When a holder is set, it receives the dialog and is laid out for the current
         * orientation. Without a holder the dialog just wraps the layout.
         */
        public CustomAmountDialog create() {
            final CustomAmountDialog dialog = new CustomAmountDialog(context, R.style.gl_Dialog_Fullscreen);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            if (amountInputHolder != null) {
                amountInputHolder.setAmountDialog(dialog);
                amountInputHolder.layoutByOrientation(context.getResources().getConfiguration().orientation);
            }

            return dialog;
        }

        /**
         * Posts the relayout to the UI thread. The context must be an Activity, and a holder must
         * have been set.
         */
        public void onConfigChanged(final int orientation) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    amountInputHolder.layoutByOrientation(orientation);
                }
            });
        }

        public void setAmountInputHolder(AmountInputHolder amountInputHolder) {
            this.amountInputHolder = amountInputHolder;
        }

        public void setResizeLayout(ResizeLayout layout) {
            this.layout = layout;
        }
    }
}
