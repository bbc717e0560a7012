/*
 * These tests open the host's pure-video room in landscape and in portrait and press each control
 * in turn, checking RTLive state, view visibility or reflected preview fields. Before each test,
 * prepare grants camera and mic, registers two cameras and turns sharing on. Sharing needs a
 * callback that records which target was chosen. The report control is checked through the toast
 * it leaves behind.
 */
package com.gensee.glivesdk.glive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.view.View;

import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.AboutActivity;
import com.gensee.glivesdk.glivesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The host publishes pure video from the landscape room: each control on the top bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PureVideoRoomTest {
    /**
     * Tags of the share callbacks that fired, in order, so one tap reads as "[qq]".
     */
    private final List<String> shared = new ArrayList<>();

    /** The device, with camera and microphone allowed. */
    private static void prepare() {
        Rooms.prepareDevice();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // a phone with a back and a front camera, and a host app that lets its rooms be shared
        for (int id = 0; id < 2; id++) {
            // Facing equals the id, so camera 0 faces back and camera 1 faces front.
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Sharing is switched on globally before the room opens, so the share controls are shown.
        GSRoomManager.isShowShare = true;
    }

    private void shareCallback() {
        // Only the four link-share callbacks record a tag; the image variants do nothing.
        GLiveApplication.setShareCallback(new GSShareCallback() {
            public void onShareQQ(Context c) { shared.add("qq"); }
            public void onShareWX(Context c) { shared.add("wx"); }
            public void onShareWXFriend(Context c) { shared.add("friend"); }
            public void onShareSinaWeiboByActivity(Context c, Handler h) { shared.add("wb"); }
            public void onShareQQImage(Context c, String p) { }
            public void onShareWXImage(Context c, String p) { }
            public void onShareWXFriendImage(Context c, String p) { }
            public void onShareSinaWeiboImage(Context c, Handler h, String p) { }
        });
    }

    /** The stand-in preview's camera: 1 front, 0 back. */
    private static int camera(View preview) {
        // The camera id comes from the preview's private field through reflection.
        return ReflectionHelpers.getField(preview, "cameraId");
    }

    /** Taps the report control and waits for the log upload's answer. */
    private static String report(View root, int id) {
        // Old toasts are cleared first, so only one made by this tap counts.
        ShadowToast.reset();
        click(root, id);
        // It settles at most five times and stops as soon as a toast appears.
        for (int i = 0; i < 5 && ShadowToast.getLatestToast() == null; i++) {
            Rooms.settle();
        }
        assertNotNull("no toast after the report", ShadowToast.getLatestToast());
        // The first text in the toast's view is returned, trimmed.
        return Rooms.texts(ShadowToast.getLatestToast().getView()).get(0).trim();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        Rooms.settle();
    }

    @Test
    public void landscapeRoomControlsDoWhatTheySay() {
        prepare();
        PureVideoLiveActivity room = Rooms.open(LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE, Rooms.param("主播"));
        View root = room.getWindow().getDecorView();
        RTLive live = RTLive.getIns();
        assertTrue(live.isHost());
        assertFalse(live.isCameraNotOpened());

        View start = room.findViewById(R.id.btn_start_live);
        assertEquals(View.VISIBLE, start.getVisibility());
        click(root, R.id.btn_start_live);
        assertTrue(live.isLiveStart());
        // Going live opens the mic as well as starting the broadcast.
        assertFalse(live.isMicNotOpened());

        // The pause control toggles, so two clicks return to live; the mic and camera controls
        // below work the same way.
        click(root, R.id.iv_cast_pause);
        assertTrue(live.isLivePause());
        click(root, R.id.iv_cast_pause);
        assertFalse(live.isLivePause());

        click(root, R.id.iv_mic_off);
        assertTrue(live.isMicNotOpened());
        click(root, R.id.iv_mic_off);
        assertFalse(live.isMicNotOpened());

        click(root, R.id.iv_camera_close);
        assertTrue(live.isCameraNotOpened());
        click(root, R.id.iv_camera_close);
        assertFalse(live.isCameraNotOpened());

        View preview = room.findViewById(R.id.mLocalVideoView);
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_switch_camera).getVisibility());
        int front = camera(preview);
        click(root, R.id.iv_switch_camera);
        // With cameras 0 and 1, 1 - front is the other one: 0 becomes 1, and 1 becomes 0.
        assertEquals(1 - front, camera(preview));

        View beauty = room.findViewById(R.id.iv_switch_beauty);
        // The selected state is the reverse of the preview's beauty field: after two clicks the
        // button is back to its start, and the field equals the negated start. For example, a
        // start of false leaves the field true.
        boolean beautyOff = beauty.isSelected();
        click(root, R.id.iv_switch_beauty);
        assertEquals(!beautyOff, beauty.isSelected());
        click(root, R.id.iv_switch_beauty);
        assertEquals(!beautyOff, (boolean) ReflectionHelpers.getField(preview, "beauty"));

        View hand = room.findViewById(R.id.imgHand);
        // Raising a hand selects the icon and shows its timer; a second click lowers it.
        click(root, R.id.linHand);
        assertTrue(hand.isSelected());
        assertEquals(View.VISIBLE, room.findViewById(R.id.txtHandTime).getVisibility());
        click(root, R.id.linHand);
        assertFalse(hand.isSelected());

        // The share callback is installed before the share tap.
        shareCallback();
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_land_share).getVisibility());
        click(root, R.id.iv_land_share);
        View panel = room.findViewById(R.id.pure_share_rl);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A QQ tap records "qq" and closes the panel.
        click(panel, R.id.txtShareQQ);
        assertEquals("[qq]", shared.toString());
        assertEquals(View.GONE, panel.getVisibility());

        // A finished report leaves the diagnosis-end text as its toast.
        assertEquals(room.getString(R.string.gl_diagnosis_end), report(root, R.id.iv_land_report));

        click(root, R.id.iv_network);
        assertEquals(View.VISIBLE, room.findViewById(R.id.idc_ly).getVisibility());

        // The check is only that a start control for roll call can now be found.
        click(root, R.id.iv_roll_call);
        assertNotNull(room.findViewById(R.id.tvStartRollCall));

        click(root, R.id.iv_about_us);
        Intent about = Shadows.shadowOf(room).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        // Exit does not leave at once: it shows a dialog with the end-webcast text.
        click(root, R.id.gs_gs_iv_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Rooms.texts(dialog.getWindow().getDecorView()).contains(room.getString(R.string.gl_end_webcast)));
    }

    @Test
    public void portraitRoomControlsDoWhatTheySay() {
        prepare();
        PortraitLiveActivity room = Rooms.open(LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT, Rooms.param("主播"));
        View root = room.getWindow().getDecorView();
        RTLive live = RTLive.getIns();
        assertTrue(live.isHost());

        // The portrait screen uses its own ids, but the pause, mic and camera controls toggle in
        // the same way.
        click(root, R.id.gs_btn_start_live);
        assertTrue(live.isLiveStart());
        click(root, R.id.iv_cast);
        assertTrue(live.isLivePause());
        click(root, R.id.iv_cast);
        assertFalse(live.isLivePause());

        click(root, R.id.iv_mic);
        assertTrue(live.isMicNotOpened());
        click(root, R.id.iv_mic);
        assertFalse(live.isMicNotOpened());
        click(root, R.id.iv_camera);
        assertTrue(live.isCameraNotOpened());
        click(root, R.id.iv_camera);
        assertFalse(live.isCameraNotOpened());

        View preview = room.findViewById(R.id.localvideoview);
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_switch).getVisibility());
        int front = camera(preview);
        click(root, R.id.iv_switch);
        assertEquals(1 - front, camera(preview));
        View beauty = room.findViewById(R.id.iv_beauty);
        boolean beautyOff = beauty.isSelected();
        click(root, R.id.iv_beauty);
        assertEquals(!beautyOff, beauty.isSelected());
        click(root, R.id.iv_beauty);
        // This is the same inverse between button and field as in the landscape test.
        assertEquals(!beautyOff, (boolean) ReflectionHelpers.getField(preview, "beauty"));

        shareCallback();
        // Share, report, flash, line change and roll call sit behind More, which is reopened
        // before each of them.
        click(root, R.id.iv_more);
        assertEquals(View.VISIBLE, room.findViewById(R.id.ly_share_1).getVisibility());
        click(root, R.id.iv_share);
        View panel = room.findViewById(R.id.new_share_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(panel, R.id.txtShareWX);
        assertEquals("[wx]", shared.toString());
        assertEquals(View.GONE, panel.getVisibility());
        click(root, R.id.iv_more);
        // The More page is reopened after the share panel closes, then the report toast is read as
        // in landscape.
        assertEquals(room.getString(R.string.gl_diagnosis_end), report(root, R.id.iv_report_bug));

        click(root, R.id.iv_more);
        click(root, R.id.iv_flash);
        assertTrue(live.isFlashOn());
        click(root, R.id.iv_more);
        click(root, R.id.iv_change_line);
        assertEquals(View.VISIBLE, room.findViewById(R.id.ly_idc).getVisibility());
        click(root, R.id.iv_more);
        click(root, R.id.iv_roll_call);
        assertNotNull(room.findViewById(R.id.tvStartRollCall));

        // Exit again shows a dialog first; only its showing is checked here.
        click(root, R.id.gs_gs_iv_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
