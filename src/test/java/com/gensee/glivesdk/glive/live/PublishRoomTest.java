/*
 * These tests drive the host's video-and-document room from setUp through a fresh join as host
 * with camera and mic allowed, and a tearDown that leaves again. Clicks are found by visible label
 * text: clickText searches a view tree, more reaches the items of the More page, answerDialog
 * presses a button in the newest dialog, and tapStage presses the stage button on a named user's
 * row. Each action is settled before its assertion. Assertions read the live state from RTLive,
 * RTRoom and UserManager, as well as what is shown.
 */
package com.gensee.glivesdk.glive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.smallclass.videodoc.VideoSignalBean;
import com.gensee.room.RTRoom;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The host publishes video and document from the phone room: going live, pause and resume, the
 * count bar, a recorded clip, screen sharing and the room controls of the More page.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishRoomTest {
    /**
     * Opened again in every setUp, so no test sees another's room.
     */
    private LiveAcitivity room;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The permissions are granted before the room opens, so it starts with camera and mic
        // available.
        room = Rooms.open(LiveMode.PUBLISH_VIDEO_DOC, Rooms.param("主播"));
    }

    /** The room is left as the screen leaves it, so the next test joins afresh. */
    @org.junit.After
    public void tearDown() {
        // The room is left here, so the next setUp can join again.
        RTLive.getIns().leave(false);
        Rooms.settle();
    }

    /** Clicks the view under root that shows the text. */
    static boolean clickText(View root, String text) {
        // This is a depth-first search: the first visible TextView whose whole text matches wins,
        // and only the match itself is checked for visibility. From the match it climbs to the
        // nearest ancestor that has a click listener and clicks that; if none has one, the top of
        // the tree is clicked. For example, a label inside a grid item whose container holds the
        // listener clicks the container. Returning true stops the search in every parent frame.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Opens the More page and clicks its item with the label. */
    private void more(int label) {
        // The More button sits on the title bar, so the bar must be visible first.
        if (room.findViewById(R.id.titleLayout).getVisibility() != View.VISIBLE) {
            // the title bar hid itself: a tap on the video brings it back
            View video = room.findViewById(R.id.localvideoview_rl);
            long t = android.os.SystemClock.uptimeMillis();
            // A down and an up 50 ms apart at (20, 20) make a tap on the video.
            video.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
            video.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
            Rooms.settle();
        }
        room.findViewById(R.id.topFloatView).findViewById(R.id.imgMore).performClick();
        // The live-control grid is searched before the room-settings grid, and the first item with
        // the label is clicked.
        for (int grid : new int[]{R.id.moreLiveControlGv, R.id.moreRoomSetGv}) {
            GridView gv = room.findViewById(grid);
            for (int i = 0; i < gv.getAdapter().getCount(); i++) {
                // Each item view is built fresh from the adapter, so its click comes from the
                // listeners the adapter sets when it builds it.
                View item = gv.getAdapter().getView(i, null, gv);
                if (clickText(item, room.getString(label))) {
                    Rooms.settle();
                    return;
                }
            }
        }
        // The label is named in the error, so the test shows which item was missing.
        throw new AssertionError("no More item " + room.getString(label));
    }

    /**
     * The button text doubles as the failure message, so a missing button is named.
     */
    private static void answerDialog(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(button, clickText(dialog.getWindow().getDecorView(), button));
        Rooms.settle();
    }

    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This gives an empty string when no dialog exists or the newest one is closed, so
        // contains checks on it just fail.
        return dialog == null || !dialog.isShowing() ? "" : Rooms.texts(dialog.getWindow().getDecorView()).toString();
    }

    @Test
    public void hostGoesLivePausesAndResumesWithTimeAndCount() throws Exception {
        RTLive live = RTLive.getIns();
        assertTrue(live.isHost());
        assertFalse(live.isCameraNotOpened());
        TextView start = room.findViewById(R.id.btnStart);
        assertEquals(View.VISIBLE, start.getVisibility());
        // Before going live, the start button shows the start label.
        assertEquals(room.getString(R.string.gl_start_live), start.getText().toString());

        start.performClick();
        Rooms.settle();
        assertTrue(live.isLiveStart());
        assertFalse(live.isMicNotOpened());
        assertEquals(View.GONE, start.getVisibility());
        // Just over a second passes, so the live-time text has had time to be filled in.
        Thread.sleep(1100);
        Rooms.settle();
        View countBar = room.findViewById(R.id.publish_video_right_bar_ly);
        // Only the host is in the room, so the user count reads 1.
        assertEquals("1", ((TextView) countBar.findViewById(R.id.count_users_tv)).getText().toString());
        assertFalse(((TextView) countBar.findViewById(R.id.count_live_time_tv)).getText().toString().isEmpty());

        more(R.string.gl_pause_live);
        assertTrue(live.isLivePause());
        more(R.string.gl_resume_live);
        assertFalse(live.isLivePause());
        com.gensee.view.beauty.GSLocalVideoView preview = room.findViewById(R.id.localvideoview);
        more(R.string.gl_beauty_close);
        // The beauty state is read from the preview's private field, since nothing shown exposes
        // it.
        assertFalse((boolean) ReflectionHelpers.getField(preview, "beauty"));
        more(R.string.gl_beauty_open);
        assertTrue((boolean) ReflectionHelpers.getField(preview, "beauty"));

        // The mic and camera switches sit on the right-hand count bar, and each click turns its
        // device off here.
        View mic = room.findViewById(R.id.publish_video_right_bar_ly).findViewById(R.id.imgMicSwitch);
        mic.performClick();
        Rooms.settle();
        assertTrue(live.isMicNotOpened());
        View camera = room.findViewById(R.id.publish_video_right_bar_ly).findViewById(R.id.imgLocalVideoSwitch);
        camera.performClick();
        Rooms.settle();
        assertTrue(live.isCameraNotOpened());
    }

    @Test
    public void cameraOpenedWithoutItsPermissionAsksForItAndStaysClosed() {
        View camera = room.findViewById(R.id.publish_video_right_bar_ly).findViewById(R.id.imgLocalVideoSwitch);
        // The camera starts open, so this first click closes it while the permission is still
        // granted.
        camera.performClick();
        Rooms.settle();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // With the permission denied, the click to reopen must ask for it and leave the camera
        // closed; the asked permission is the first in the request.
        camera.performClick();
        Rooms.settle();
        assertTrue(RTLive.getIns().isCameraNotOpened());
        assertEquals(Manifest.permission.CAMERA, Shadows.shadowOf(room).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void insertedRecordedClipIsStoppedByTheHost() {
        RTLive live = RTLive.getIns();
        // A clip start alone is enough to show the host's clip-playing bar.
        live.onLodStart(new LiveodItem("lod-1"));
        Rooms.settle();
        View lod = room.findViewById(R.id.pubLodPlayingLayout);
        assertEquals(View.VISIBLE, lod.getVisibility());

        lod.findViewById(R.id.tvStopLod).performClick();
        // Stopping asks for a confirmation, and the end button must be pressed before the state
        // clears.
        answerDialog(room.getString(R.string.gl_end));
        assertFalse(live.isLodPlaying());
        assertFalse(live.isHaveLod());
        assertEquals(View.GONE, lod.getVisibility());
    }

    @Test
    public void screenShareStartsAfterTheOverlayPermissionAndStops() {
        // Overlay drawing is refused first, so the share must go ask for it.
        ShadowSettings.setCanDrawOverlays(false);
        more(R.string.gl_as_start);
        answerDialog(room.getString(R.string.gl_as_begin));
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(room).getNextStartedActivityForResult();
        // The permission screen is started for a result with request code 10000, and sharing has
        // not begun yet.
        assertEquals(10000, asked.requestCode);
        assertFalse(RTRoom.getIns().getAsEvent().isSelfAsPlaying());

        ShadowSettings.setCanDrawOverlays(true);
        // The result goes back with the intent that was asked for, now that overlays are allowed,
        // and sharing starts; both RTRoom and RTLive must report it.
        Shadows.shadowOf(room).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Rooms.settle();
        assertTrue(RTRoom.getIns().getAsEvent().isSelfAsPlaying());
        assertTrue(RTLive.getIns().isAsPlaying());

        more(R.string.gl_as_end);
        assertFalse(RTRoom.getIns().getAsEvent().isSelfAsPlaying());
        assertFalse(RTLive.getIns().isAsPlaying());
    }

    @Test
    public void screenShareIsRefusedWhileARecordedClipPlays() {
        ShadowSettings.setCanDrawOverlays(true);
        RTLive.getIns().onLodStart(new LiveodItem("lod-2"));
        Rooms.settle();
        more(R.string.gl_as_start);
        // While a clip plays, starting a share only shows the refusal text, and the dialog texts
        // serve as the failure message.
        assertTrue(dialogTexts(), dialogTexts().contains(room.getString(R.string.gl_lod_playing_no_desk_share)));
        assertFalse(RTRoom.getIns().getAsEvent().isSelfAsPlaying());
        // The clip is stopped so the tearDown leaves a room with no clip.
        RTLive.getIns().stopLod();
        Rooms.settle();
    }

    @Test
    public void hostMutesChatForbidsQuestionsAndManagesAUser() {
        RTLive live = RTLive.getIns();
        more(R.string.gl_more_chat_forbid);
        // Chat mode reads 0 after forbidding and 1 after allowing.
        assertEquals(0, live.getRtSdk().getChatMode());
        more(R.string.gl_more_chat_allow);
        assertEquals(1, live.getRtSdk().getChatMode());
        more(R.string.gl_more_qa_forbid);
        // The question toggles are only clicked; nothing checks their state.
        more(R.string.gl_more_qa_allow);

        // The viewer has id 42 and has audio and video devices, with both closed. The record goes
        // into UserManager and a copy goes to the join callback.
        UserInfo viewer = new UserInfo(42, "学员", RoleType.ROLE_ATTENDEE, UserInfo.CLIENT_ANDROID_PHONE,
                UserInfo.S_AUDIO_DEVICE | UserInfo.S_VIDEO_DEVICE);
        UserManager.getIns().put(viewer);
        live.onRoomUserJoin(viewer.copy());
        Rooms.settle();
        room.findViewById(R.id.lyTab5).performClick();
        Rooms.settle();
        Rooms.settle();
        RecyclerView users = room.findViewById(R.id.users_recyclerView);
        assertEquals(View.VISIBLE, room.findViewById(R.id.users_rl).getVisibility());
        // The list holds the host and the viewer, and row 1 is the viewer. The row is created and
        // bound by hand, since the list lays out no rows here.
        assertEquals(2, users.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = users.getAdapter().createViewHolder(users, users.getAdapter().getItemViewType(1));
        users.getAdapter().bindViewHolder(row, 1);
        assertTrue(Rooms.texts(row.itemView).toString(), Rooms.texts(row.itemView).contains("学员"));

        row.itemView.findViewById(R.id.ivUserAudio).performClick();
        Rooms.settle();
        assertTrue(UserManager.getIns().getUserByUserId(42).IsAudioOpen());
        // on a training site the video button is the asker seat: the user is asked on stage
        row.itemView.findViewById(R.id.ivUserAsker).performClick();
        Rooms.settle();
        assertTrue(com.gensee.glivesdk.smallclass.VideosManager.getInstance().isUserOnAsker(42));

        row.itemView.findViewById(R.id.ivUserMore).performClick();
        answerDialog(room.getString(R.string.gl_user_forbidden_words));
        assertTrue(UserManager.getIns().getUserByUserId(42).IsChatMute());
        row.itemView.findViewById(R.id.ivUserMore).performClick();
        // The first kick-out press is the menu item and the second confirms in the dialog that
        // follows, after which the user is gone.
        answerDialog(room.getString(R.string.gl_user_kick_out));
        answerDialog(room.getString(R.string.gl_user_kick_out));
        assertEquals(null, UserManager.getIns().getUserByUserId(42));
    }

    /** Taps the stage (asker) button in the user's row of the user list. */
    private void tapStage(String name) {
        // Each row is built and bound in turn until one shows the name; the stage button is
        // clicked once and the method returns. With no match it fails and names the user.
        RecyclerView users = room.findViewById(R.id.users_recyclerView);
        for (int i = 0; i < users.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = users.getAdapter().createViewHolder(users, users.getAdapter().getItemViewType(i));
            users.getAdapter().bindViewHolder(row, i);
            if (Rooms.texts(row.itemView).contains(name)) {
                row.itemView.findViewById(R.id.ivUserAsker).performClick();
                Rooms.settle();
                return;
            }
        }
        throw new AssertionError("no user row " + name);
    }

    @Test
    public void stageUsersVideosShowACellEachInTheGrid() throws Exception {
        RTLive live = RTLive.getIns();
        ViewGroup grid = room.findViewById(R.id.llMultiVideos).findViewById(R.id.container);
        // The count is taken before any user goes on stage, so later checks count only the added
        // cells.
        int before = grid.getChildCount();
        room.findViewById(R.id.lyTab5).performClick();
        // Users 44 and 45 join with the camera open. Each is put on stage in order, which gives 44
        // the earlier cell.
        UserInfo first = new UserInfo(44, "学员甲", RoleType.ROLE_ATTENDEE, UserInfo.CLIENT_ANDROID_PHONE,
                UserInfo.S_AUDIO_DEVICE | UserInfo.S_VIDEO_DEVICE | UserInfo.S_VIDEO_OPEN);
        UserInfo second = new UserInfo(45, "学员乙", RoleType.ROLE_ATTENDEE, UserInfo.CLIENT_ANDROID_PHONE,
                UserInfo.S_AUDIO_DEVICE | UserInfo.S_VIDEO_DEVICE | UserInfo.S_VIDEO_OPEN);
        for (UserInfo u : new UserInfo[]{first, second}) {
            live.getRtSdk().userJoin(u);
            Rooms.settle();
            Thread.sleep(400); // the user list reloads 300 ms after the last change
            Rooms.settle();
            tapStage(u.getName());
            live.onVideoJoin(u.copy());
        }
        // Only user 45 gets a frame, so only its cell has rendered video.
        live.onVideoDataRender(45, 2, 2, 12, 0, new byte[12]);
        Rooms.settle();
        assertEquals(before + 2, grid.getChildCount());
        // The second added cell, at index before + 1, belongs to user 45, and after the frame its
        // placeholder is hidden.
        VideoSignalBean cell = (VideoSignalBean) grid.getChildAt(before + 1).getTag();
        assertEquals(45, cell.userId);
        assertEquals(View.GONE, cell.ivMultiDefault.getVisibility());

        // the user closes the camera: the cell shows the placeholder until the user leaves the stage
        UserManager.getIns().getUserByUserId(45).setStatus(UserInfo.S_VIDEO_OPEN, false);
        // The status change is first written to the stored record, then a copy goes to the update
        // callback before the video leave.
        live.onRoomUserUpdate(UserManager.getIns().getUserByUserId(45).copy());
        live.onVideoLeave(45);
        Rooms.settle();
        assertEquals(View.VISIBLE, cell.ivMultiDefault.getVisibility());
        // Taking 45 off the stage removes its cell, so 44's cell is left alone at index before.
        tapStage(second.getName());
        assertEquals(before + 1, grid.getChildCount());
        assertEquals(44, ((VideoSignalBean) grid.getChildAt(before).getTag()).userId);
    }
}
