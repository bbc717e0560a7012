package com.gensee.glivesdk.glive.live;

import android.app.Dialog;
import android.widget.TextView;

import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.glivesdk.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The room's dialogs as the user sees them: the message shown, and a click on a button.
 */
public final class RoomLife {

    private RoomLife() {
    }

    /** The dialog on screen, or null. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.message) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    public static String message() {
        Dialog dialog = dialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    public static String button(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Clicks a button of the dialog on screen and lets the room answer. */
    public static void click(int id) {
        dialog().findViewById(id).performClick();
        Rooms.settle();
    }
}
