/*
 * Shows short toasts, either the platform's plain text toast or one whose view is built in code
 * with an optional background and icon. Every variant uses LENGTH_SHORT.
 */
package com.gensee.glivesdk.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class GenseeToast {

    /**
     * Resolves the string resource, then passes it to the plain text variant.
     */
    public static void showToast(Context context, int msgId) {
        showToast(context, context.getString(msgId));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast on the background bgId with the icon iconId (0 for none) above the text; isCenter
     * puts it in the middle of the screen.
     */
    public static void showToast(Context context, String msg, boolean isCenter, int bgId, int iconId) {
        // 16 dp converted to pixels; at density 2.0 this is 32 px of side padding and 16 px at the
        // top and bottom.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad / 2, pad, pad / 2);
        // A bgId of 0 sets no background, so the white text has no backdrop of its own.
        if (bgId != 0) {
            layout.setBackgroundResource(bgId);
        }
        // The icon is added before the text in a vertical layout, so it sits above the text.
        if (iconId != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconId);
            layout.addView(icon);
        }
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        layout.addView(text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Without isCenter, the toast keeps the platform's default position.
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
