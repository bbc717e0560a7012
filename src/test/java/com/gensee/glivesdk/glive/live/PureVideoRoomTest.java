package com.gensee.glivesdk.glive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.AboutActivity;
import com.gensee.glivesdk.glivesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host publishes pure video from the landscape room: each control on the top bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PureVideoRoomTest {

    /** The device, with camera and microphone allowed. */
    private static void prepare() {
        Rooms.prepareDevice();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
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
        assertFalse(live.isMicNotOpened());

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

        View beauty = room.findViewById(R.id.iv_switch_beauty);
        boolean beautyOff = beauty.isSelected();
        click(root, R.id.iv_switch_beauty);
        assertEquals(!beautyOff, beauty.isSelected());

        click(root, R.id.iv_network);
        assertEquals(View.VISIBLE, room.findViewById(R.id.idc_ly).getVisibility());

        click(root, R.id.iv_roll_call);
        assertNotNull(room.findViewById(R.id.tvStartRollCall));

        click(root, R.id.iv_about_us);
        Intent about = Shadows.shadowOf(room).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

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

        click(root, R.id.iv_more);
        click(root, R.id.iv_flash);
        assertTrue(live.isFlashOn());
        click(root, R.id.iv_more);
        click(root, R.id.iv_change_line);
        assertEquals(View.VISIBLE, room.findViewById(R.id.ly_idc).getVisibility());
        click(root, R.id.iv_more);
        click(root, R.id.iv_roll_call);
        assertNotNull(room.findViewById(R.id.tvStartRollCall));

        click(root, R.id.gs_gs_iv_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
