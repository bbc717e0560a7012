package com.gensee.glivesdk.holder;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The host's video and document room as the host app opens it, and its controls found by their words. */
public final class HostRoom {

    private HostRoom() {
    }

    /** A device with camera and microphone allowed, whose background-count service answers the binding. */
    public static LiveAcitivity open() {
        Rooms.prepareDevice();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent bind = new Intent(app, BackgroundCountService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundCountService.class),
                Robolectric.buildService(BackgroundCountService.class, bind).create().get().onBind(bind));
        return Rooms.open(LiveMode.PUBLISH_VIDEO_DOC, Rooms.param("主播"));
    }

    /** Clicks the shown view under root that has the text (or its clickable parent). */
    public static boolean clickText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
            Rooms.settle();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A single tap on the video, which brings the room's buttons back. */
    public static void tapVideo(LiveAcitivity room) {
        View video = room.findViewById(R.id.localvideoview_rl);
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Rooms.settle();
    }

    /** Opens the More page and clicks its item with the label. */
    public static void more(LiveAcitivity room, int label) {
        View more = room.findViewById(R.id.topFloatView).findViewById(R.id.imgMore);
        if (!more.isShown()) {
            tapVideo(room);
        }
        more.performClick();
        for (int grid : new int[]{R.id.moreLiveControlGv, R.id.moreRoomSetGv}) {
            GridView gv = room.findViewById(grid);
            for (int i = 0; i < gv.getAdapter().getCount(); i++) {
                if (clickText(gv.getAdapter().getView(i, null, gv), room.getString(label))) {
                    return;
                }
            }
        }
        throw new AssertionError("no More item " + room.getString(label));
    }
}
