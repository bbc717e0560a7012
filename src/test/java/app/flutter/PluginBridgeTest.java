/*
 * Robolectric tests that drive the bridge's method channel through the engine of a built
 * MainActivity. They check the replies and which activity each start request launches. Replies are
 * collected as [status, value] pairs and compared through toString. The cases are an attached
 * engine, a hardware-encoding host start, a detached engine and a destroyed one.
 */
package app.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.Intent;

import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.holder.HostRoom;
import com.ixdalio.app.shitu.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/**
 * The Dart side's host API (isEnabled / start) through MainActivity's engine.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private List<Object> call(String method, Object arguments) {
        List<Object> replies = new ArrayList<>();
        // The assertions read the list right after send, so they rely on the reply arriving before
        // send returns.
        main.getFlutterEngine().getDartExecutor().send(Messages.CHANNEL, new MethodCall(method, arguments), replies::add);
        return replies;
    }

    private static Map<String, Object> request(String liveMode, String quality) {
        Map<String, Object> request = new HashMap<>();
        request.put("domain", "demo.example.com");
        request.put("number", "12345678");
        request.put("nickName", "主播");
        request.put("liveMode", liveMode);
        request.put("videoQuality", quality);
        request.put("videoRatio", "RATIO_4_3");
        return request;
    }

    private String startedClass() {
        // getNextStartedActivity consumes the intent, so each call sees the next launch; null
        // means nothing was launched.
        Intent intent = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void attachedItIsEnabledAndStartOpensTheRoomOfTheMode() {
        assertEquals("[[success, {enabled=true}]]", call("isEnabled", null).toString());

        // The landscape publisher comes last, so the preferences read after the loop are the ones
        // its request stored.
        String[][] modes = {
                {"WATCH", LiveAcitivity.class.getName()},
                {"PUBLISH_VIDEO_DOC", LiveAcitivity.class.getName()},
                {"PUBLISH_PURE_VIDEO_PORTRAIT", PortraitLiveActivity.class.getName()},
                {"VOD", VodActivity.class.getName()},
                {"PUBLISH_PURE_VIDEO_LANDSCAPE", PureVideoLiveActivity.class.getName()},
        };
        for (String[] mode : modes) {
            assertEquals("[[success, null]]", call("start", request(mode[0], "QUALITY_LOW")).toString());
            // mode[0] names the failing mode in the assertion message.
            assertEquals(mode[0], mode[1], startedClass());
        }
        // the landscape publisher asked for the low quality and 4:3
        assertEquals(320, RTSharedPref.getIns().getInt("save.video.width", 0));
        assertEquals(1, RTSharedPref.getIns().getInt("KEY_VIDEO_DOC_RATIO", 0));
    }

    @Test
    public void startWithHardEncodeOffersScreenSharingInTheHostsRoom() {
        // Camera and microphone are granted before the host room starts; the test then uses the
        // room's more menu entry and leaves.
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Map<String, Object> request = request("PUBLISH_VIDEO_DOC", null);
        request.put("hardEncode", true);
        call("start", request);
        LiveAcitivity room = (LiveAcitivity) Rooms.startNext(main);
        HostRoom.more(room, R.string.gl_as_start);
        RTLive.getIns().leave(false);
        Rooms.settle();
    }

    @Test
    public void detachedItIsDisabledAndStartsNothing() {
        // Once detached, isEnabled reports false, and start still replies success with null but
        // launches nothing.
        main.getFlutterEngine().detachFromActivity();
        assertEquals("[[success, {enabled=false}]]", call("isEnabled", null).toString());
        assertEquals("[[success, null]]", call("start", request("WATCH", null)).toString());
        assertNull(startedClass());

        // detached from the engine, the channel no longer reaches the plug-in
        main.getFlutterEngine().destroy();
        assertEquals("[null]", call("isEnabled", null).toString());
    }
}
