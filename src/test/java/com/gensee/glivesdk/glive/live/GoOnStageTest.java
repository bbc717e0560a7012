/*
 * Puts a viewer on stage by writing the room data "user.rostrum" with the viewer's own id and
 * takes the viewer off by writing 0. hostSetsRostrum writes the value through the SDK and then
 * settles, so the room thread and the main looper deliver the change before the asserts run. With
 * camera and microphone granted, the viewer opens both devices and shows its local video, then
 * closes them when taken off. Without the grants, the room requests permissions and, once they are
 * refused, shows a dialog for each refused device, and shows one again on the next invitation.
 */
package com.gensee.glivesdk.glive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host invites a viewer on stage (room data "user.rostrum") and takes the viewer off again.
 */
@RunWith(RobolectricTestRunner.class)
public class GoOnStageTest {

    /**
     * The value is the id of the user on stage; 0 means nobody is on stage.
     */
    private static void hostSetsRostrum(long userId) {
        // the host's client writes the room data; the room hands it to everyone
        RTLive.getIns().getRtSdk().roomSetData("user.rostrum", userId, null);
        Rooms.settle();
    }

    @Test
    public void invitedViewerOpensCameraAndMicAndClosesThemWhenTakenOff() {
        Rooms.prepareDevice();
        // Grants both permissions before the room opens, so going on stage opens the devices
        // without a permission request.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveAcitivity room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        RTLive live = RTLive.getIns();
        assertTrue(live.isCameraNotOpened());
        assertTrue(live.isMicNotOpened());

        hostSetsRostrum(live.getSelf().getId());
        assertFalse(live.isCameraNotOpened());
        assertFalse(live.isMicNotOpened());
        assertTrue(live.getSelf().IsVideoOpen());
        assertTrue(live.isSelfVideoActiveId());
        // Being on stage also shows the local video area of the receiver layout.
        assertEquals(View.VISIBLE, room.findViewById(R.id.receiver_mode_localvideo_rl).getVisibility());

        // Writing 0 takes the viewer off, closing camera and microphone and turning off the user's
        // audio flag.
        hostSetsRostrum(0);
        assertTrue(live.isCameraNotOpened());
        assertTrue(live.isMicNotOpened());
        assertFalse(live.getSelf().IsAudioOpen());
    }

    @Test
    public void invitedViewerWithoutPermissionsIsAskedAndToldWhenRefused() {
        Rooms.prepareDevice();
        LiveAcitivity room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        RTLive live = RTLive.getIns();

        hostSetsRostrum(live.getSelf().getId());
        // Without grants the invitation leads to a runtime permission request that includes
        // RECORD_AUDIO.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(room).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        // Answers with two denials, one for each of the two permissions the request is expected to
        // hold.
        room.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Rooms.settle();
        assertTrue(live.isMicNotOpened());
        // the room tells of each device refused
        List<String> told = new ArrayList<>();
        // Dialogs are not in the activity's view tree, so the texts of every dialog shown so far
        // are gathered through ShadowDialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            told.addAll(Rooms.texts(dialog.getWindow().getDecorView()));
        }
        assertTrue(told.toString(), told.contains(room.getString(R.string.gl_package_no_record_perssmion)));
        assertTrue(told.toString(), told.contains(room.getString(R.string.gl_package_no_camera_perssmion)));

        // taken off and put on stage again: refused before, the room tells again first (on the UI thread)
        hostSetsRostrum(0);
        // Counts the dialogs before the second invitation, so that index shown is the first dialog
        // the new invitation raises.
        int shown = ShadowDialog.getShownDialogs().size();
        hostSetsRostrum(live.getSelf().getId());
        assertTrue(ShadowDialog.getShownDialogs().size() > shown);
        assertTrue(Rooms.texts(ShadowDialog.getShownDialogs().get(shown).getWindow().getDecorView())
                .contains(room.getString(R.string.gl_package_no_camera_perssmion)));
    }
}
