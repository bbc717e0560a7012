/*
 * Robolectric tests for the live plug-in's method channel, sending calls through the engine of a
 * built MainActivity and inspecting the room each startLive launches. params and config build the
 * two argument maps, with every flag true by default. The startLive helper switches chosen flags
 * to false and launches the queued room. Room events are then fed through RTLive to check that
 * hidden controls stay hidden, on the phone layout and on an extra-large landscape layout. Error
 * cases cover missing params, an empty number, a flag of the wrong type and an unknown method.
 */
package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gensee.entity.LiveInfo;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.routine.State;
import com.ixdalio.app.shitu.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/**
 * The Flutter side's calls on the plug-in's channel, through MainActivity's engine.
 */
@RunWith(RobolectricTestRunner.class)
public class FastSdkPluginTest {
    /**
     * The channel the plug-in answers on, written out here rather than shared with the plug-in.
     */
    private static final String CHANNEL = "icu.bughub.plugins/flt_gensee_fastsdk";
    private MainActivity main;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void leave() {
        // Leaves any joined room after each test so RTLive state does not carry into the next one.
        Rooms.leave();
    }

    private List<Object> call(String method, Object arguments) {
        List<Object> replies = new ArrayList<>();
        main.getFlutterEngine().getDartExecutor().send(CHANNEL, new MethodCall(method, arguments), replies::add);
        return replies;
    }

    private static Map<String, Object> params(String number, String liveId) {
        Map<String, Object> params = new HashMap<>();
        params.put("domain", "demo.example.com");
        params.put("number", number);
        params.put("liveId", liveId);
        // Credential keys are present but empty; only domain, number, liveId and nickName carry
        // values.
        for (String key : new String[]{"account", "pwd", "joinPwd", "k", "userId"}) {
            params.put(key, "");
        }
        params.put("nickName", "观众");
        return params;
    }

    private static Map<String, Object> config() {
        Map<String, Object> config = new HashMap<>();
        // All twelve flags default to true; tests switch single ones off or give one another type.
        for (String key : new String[]{"isHardDecode", "isShowDoc", "isShowChat", "isShowQa", "isShowIntro",
                "isBackGroudPlay", "isShowPIP", "isShowHand", "isShownetSwitch", "isShowDanmuBtn",
                "isShowCloseVideo", "isShowCameraSwitch"}) {
            config.put(key, true);
        }
        Map<String, Object> marquee = new HashMap<>();
        marquee.put("content", "欢迎");
        // The marquee is a nested map whose content the room is expected to display.
        config.put("marquee", marquee);
        return config;
    }

    @Test
    public void getPlatformVersionAnswersTheRelease() {
        // The reply value is the platform release prefixed with Android and a space.
        assertEquals("[[success, Android " + android.os.Build.VERSION.RELEASE + "]]", call("getPlatformVersion", null).toString());
    }

    @Test
    public void startLiveOpensTheJoinedRoomWithSubjectAndMarquee() {
        Map<String, Object> args = new HashMap<>();
        args.put("config", config());
        args.put("params", params("12345678", ""));
        assertEquals("[[success, null]]", call("startLive", args).toString());

        // peekNextStartedActivity leaves the intent queued for Rooms.startNext below.
        Intent intent = Shadows.shadowOf(main.getApplication()).peekNextStartedActivity();
        assertEquals(LiveAcitivity.class.getName(), intent.getComponent().getClassName());
        LiveAcitivity room = (LiveAcitivity) Rooms.startNext(main);
        assertTrue(RTLive.getIns().isJoin());
        List<String> texts = Rooms.texts(room.getWindow().getDecorView());
        // The room's texts include a subject containing the number 12345678 and the marquee
        // content from config.
        assertTrue(texts.toString(), texts.contains("直播间12345678"));
        assertTrue(texts.toString(), texts.contains("欢迎"));
        // true flags leave the room's controls shown
        assertEquals(View.VISIBLE, room.findViewById(R.id.lyTab2).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.imgDanmaku).getVisibility());
    }

    /** startLive with the config whose given flags are false, and the room it opens. */
    private Activity startLive(String... falseFlags) {
        Map<String, Object> config = config();
        for (String flag : falseFlags) {
            config.put(flag, false);
        }
        Map<String, Object> args = new HashMap<>();
        args.put("config", config);
        args.put("params", params("12345678", ""));
        call("startLive", args);
        return Rooms.startNext(main);
    }

    /**
     * The six flags switched off in the visibility tests; isShowQa stays true, so Q&A is what the
     * room opens on.
     */
    private static final String[] HIDDEN = {"isShowDoc", "isShowChat", "isShowHand", "isShowDanmuBtn", "isShowIntro", "isShowCameraSwitch"};

    @Test
    public void falseShowFlagsHideTheirControlsInThePhoneRoom() {
        // Camera and microphone are granted because the test later puts its own user on the
        // rostrum and expects its video to become active.
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveAcitivity room = (LiveAcitivity) startLive(HIDDEN);
        // no doc or chat tab: the room opens on Q&A
        assertEquals(View.GONE, room.findViewById(R.id.lyTab1).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.lyTab2).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.qa_ly).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.imgDanmaku).getVisibility());
        // what the room shows later by itself stays hidden too
        RTLive.getIns().onRoomPublish(State.S_RUNNING);
        RTLive.getIns().onLiveInfo(new LiveInfo("入门课", "", ""));
        RTLive.getIns().onSettingSet("chat.barrage.enable", 1);
        Rooms.settle();
        View video = room.findViewById(R.id.videoLayout);
        assertEquals(View.GONE, video.findViewById(R.id.bottomBar).findViewById(R.id.linHand).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.lyTab4).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.imgDanmaku).getVisibility());
        // Setting user.rostrum to the own id makes the own video active, as the next assertion
        // checks, so the camera-switch check applies to a live own video.
        RTLive.getIns().getRtSdk().roomSetData("user.rostrum", RTLive.getIns().getSelf().getId(), null);
        Rooms.settle();
        assertTrue(RTLive.getIns().isSelfVideoActiveId());
        assertEquals(View.GONE, video.findViewById(R.id.bottomBar).findViewById(R.id.imgCameraSwitch).getVisibility());
        // full screen: neither the video/doc swap nor the chat button
        video.findViewById(R.id.bottomBar).findViewById(R.id.imgSwitchScreen).performClick();
        Rooms.turn(room, "land");
        assertTrue(room.isFullScreen());
        assertEquals(View.GONE, video.findViewById(R.id.rightBar).findViewById(R.id.imgSwitchContent).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.rightBar).findViewById(R.id.imgStartChat).getVisibility());
    }

    /**
     * The xlarge-land qualifiers make startLive open PadReceiverActivity instead of LiveAcitivity.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void falseShowFlagsHideTheirControlsInThePadRoomWhereTheMarqueeScrolls() {
        PadReceiverActivity room = (PadReceiverActivity) startLive(HIDDEN);
        // the room opens on Q&A, with the chat list hidden under it
        assertEquals(View.GONE, room.findViewById(R.id.tv_tab_chat).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.qa_ly).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.public_chat_ly).getVisibility());
        // the video takes the document's place beside the Q&A pane
        View video = room.findViewById(R.id.relRight);
        View pane = room.findViewById(R.id.relRightBottom);
        View content = room.findViewById(R.id.relContent);
        // An exact 960 by 720 measure and layout gives the views real bounds. The video must start
        // at the left edge, end where the Q&A pane begins and fill the full height.
        content.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 960, 720);
        assertEquals(0, video.getLeft());
        assertEquals(pane.getLeft(), video.getRight());
        assertEquals(content.getHeight(), video.getHeight());
        RTLive.getIns().onRoomPublish(State.S_RUNNING);
        Rooms.settle();
        assertEquals(View.GONE, room.findViewById(R.id.titleLayout).findViewById(R.id.linHand).getVisibility());
        // Goes full screen, where the video's danmaku, content swap, chat and document buttons
        // must all be gone.
        video.findViewById(R.id.imgSwitchScreen).performClick();
        Rooms.settle();
        assertEquals(View.GONE, video.findViewById(R.id.imgSwitchDanmaku).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.imgSwitchContent).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.imgStartChat).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.imgOpenDoc).getVisibility());
        // On the pad the marquee content is looked up inside marquee_view.
        assertTrue(Rooms.texts(room.findViewById(R.id.marquee_view)).contains("欢迎"));
    }

    @Test
    public void hardDecodeAndBackgroundPlayBecomeTheRoomsSettings() {
        // isHardDecode stays true and isBackGroudPlay is switched off; the settings icons mirror
        // them as selected and not selected.
        LiveAcitivity room = (LiveAcitivity) startLive("isBackGroudPlay");
        assertTrue(room.findViewById(R.id.pad_hard_encode_iv).isSelected());
        assertFalse(room.findViewById(R.id.pad_enable_brackgroun_play_iv).isSelected());
    }

    @Test
    public void startLiveWithoutUsableParamsAnswersMinusOneAndOpensNothing() {
        Map<String, Object> noParams = new HashMap<>();
        noParams.put("config", config());
        // Missing params reply with success and the string -1 as the value; get(0) is the reply
        // and get(1) its value.
        assertEquals("-1", ((List<?>) call("startLive", noParams).get(0)).get(1));

        Map<String, Object> noNumber = new HashMap<>();
        noNumber.put("config", config());
        noNumber.put("params", params("", ""));
        assertEquals("-1", ((List<?>) call("startLive", noNumber).get(0)).get(1));
        // getNextStartedActivity consumes, so null means neither call launched a room.
        assertNull(Shadows.shadowOf(main.getApplication()).getNextStartedActivity());

        // a flag of another type: an error reply, and the app takes the next call
        Map<String, Object> malformed = new HashMap<>();
        Map<String, Object> config = config();
        config.put("isShowDoc", "yes");
        malformed.put("config", config);
        malformed.put("params", params("12345678", ""));
        // A string where a boolean is expected yields an error status, and still nothing is
        // launched.
        assertEquals("error", ((List<?>) call("startLive", malformed).get(0)).get(0));
        assertNull(Shadows.shadowOf(main.getApplication()).getNextStartedActivity());
        malformed.put("config", config());
        call("startLive", malformed);
        assertEquals(LiveAcitivity.class.getName(), Shadows.shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // stopLive is not among the plug-in's methods, so the reply is notImplemented.
        assertEquals("[[notImplemented]]", call("stopLive", null).toString());
    }
}
