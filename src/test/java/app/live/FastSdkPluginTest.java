package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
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
 * The Flutter side's calls on the plug-in's channel, through MainActivity's engine.
 */
@RunWith(RobolectricTestRunner.class)
public class FastSdkPluginTest {
    private static final String CHANNEL = "icu.bughub.plugins/flt_gensee_fastsdk";
    private MainActivity main;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        for (String key : new String[]{"account", "pwd", "joinPwd", "k", "userId"}) {
            params.put(key, "");
        }
        params.put("nickName", "观众");
        return params;
    }

    private static Map<String, Object> config() {
        Map<String, Object> config = new HashMap<>();
        for (String key : new String[]{"isHardDecode", "isShowDoc", "isShowChat", "isShowQa", "isShowIntro",
                "isBackGroudPlay", "isShowPIP", "isShowHand", "isShownetSwitch", "isShowDanmuBtn",
                "isShowCloseVideo", "isShowCameraSwitch"}) {
            config.put(key, true);
        }
        Map<String, Object> marquee = new HashMap<>();
        marquee.put("content", "欢迎");
        config.put("marquee", marquee);
        return config;
    }

    @Test
    public void getPlatformVersionAnswersTheRelease() {
        assertEquals("[[success, Android " + android.os.Build.VERSION.RELEASE + "]]", call("getPlatformVersion", null).toString());
    }

    @Test
    public void startLiveOpensTheJoinedRoomWithSubjectAndMarquee() {
        Map<String, Object> args = new HashMap<>();
        args.put("config", config());
        args.put("params", params("12345678", ""));
        call("startLive", args);

        Intent intent = Shadows.shadowOf(main.getApplication()).peekNextStartedActivity();
        assertEquals(LiveAcitivity.class.getName(), intent.getComponent().getClassName());
        LiveAcitivity room = (LiveAcitivity) Rooms.startNext(main);
        assertTrue(RTLive.getIns().isJoin());
        List<String> texts = Rooms.texts(room.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("直播间12345678"));
        assertTrue(texts.toString(), texts.contains("欢迎"));
    }

    @Test
    public void startLiveWithoutUsableParamsAnswersMinusOneAndOpensNothing() {
        Map<String, Object> noParams = new HashMap<>();
        noParams.put("config", config());
        assertEquals("-1", ((List<?>) call("startLive", noParams).get(0)).get(1));

        Map<String, Object> noNumber = new HashMap<>();
        noNumber.put("config", config());
        noNumber.put("params", params("", ""));
        assertEquals("-1", ((List<?>) call("startLive", noNumber).get(0)).get(1));
        assertNull(Shadows.shadowOf(main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertEquals("[[notImplemented]]", call("stopLive", null).toString());
    }
}
