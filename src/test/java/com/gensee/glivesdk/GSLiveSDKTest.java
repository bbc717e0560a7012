/*
 * Drives GSLiveSDK.join from a plain Robolectric host activity and checks which screen it starts
 * and what it stores. It covers the publish video size, ratio and hard-encode flag per live mode,
 * the room subject and share URL of training and webcast rooms, and the join through Join by
 * scanned link and launch code. setUp prepares the shared device through Rooms before building the
 * host, and leave runs after each test so the single RTLive instance can join again. started()
 * pops one intent from the host, so each join is followed by one started() call to keep later
 * asserts from reading an earlier join's intent.
 */
package com.gensee.glivesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.gensee.common.RTSharedPref;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.LoginResEntity;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoConfig;
import com.gensee.glivesdk.config.PublishVideoQuality;
import com.gensee.glivesdk.config.PublishVideoRatio;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.holder.join.Join;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's entry for the host app: join by live mode, the room's subject and share address, and
 * the join by launch code or scanned link.
 */
@RunWith(RobolectricTestRunner.class)
public class GSLiveSDKTest {
    private Activity host;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Pops the host's oldest unread started intent; each call consumes one, so calls must match
     * joins one for one.
     */
    private Intent started() {
        return Shadows.shadowOf(host).getNextStartedActivity();
    }

    /** The room is left, so that the next test's room can join. */
    @After
    public void leave() {
        Rooms.leave();
    }

    @Test
    public void joinKeepsThePublishSettingsOfTheMode() {
        PublishVideoConfig config = new PublishVideoConfig().setVideoQuality(PublishVideoQuality.QUALITY_MIDDLE)
                .setPublishVideoRatio(PublishVideoRatio.RATIO_16_9).setHardEncode(true);
        GSLiveSDK.join(host, Rooms.param("主播"), new GSLiveConfig(LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT, config));
        assertEquals(PortraitLiveActivity.class.getName(), started().getComponent().getClassName());
        // With the middle quality and a publishing portrait mode the stored size is 640x480. The
        // 16:9 ratio is stored as 0 under KEY_VIDEO_DOC_RATIO, and hard encode is stored as true.
        assertEquals(640, RTSharedPref.getIns().getInt("save.video.width", 0));
        assertEquals(480, RTSharedPref.getIns().getInt("save.video.height", 0));
        assertEquals(0, RTSharedPref.getIns().getInt("KEY_VIDEO_DOC_RATIO", -1));
        assertTrue(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type"));

        // without a config the settings stored last apply
        GSLiveSDK.join(host, Rooms.param("主播"), new GSLiveConfig(LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE));
        // Consumes this join's intent. The width read next is still 640, which shows that a mode
        // given without a config reuses the stored settings.
        started();
        assertEquals(640, RTSharedPref.getIns().getInt("save.video.width", 0));

        // a viewer's video is 320x240
        GSLiveSDK.join(host, Rooms.param("观众"), new GSLiveConfig(LiveMode.WATCH, config));
        started();
        // The same middle-quality config under WATCH stores a width of 320, so the mode, not the
        // config, decides a viewer's size.
        assertEquals(320, RTSharedPref.getIns().getInt("save.video.width", 0));

        InitParam vod = Rooms.param("观众");
        GSLiveSDK.join(host, vod, new GSLiveConfig(LiveMode.VOD));
        Intent intent = started();
        assertEquals(VodActivity.class.getName(), intent.getComponent().getClassName());
        // A VOD join starts VodActivity and passes the InitParam as the serializable extra
        // VOD_JOIN_PARAM with its number intact.
        assertEquals("12345678", ((InitParam) intent.getSerializableExtra("VOD_JOIN_PARAM")).getNumber());
    }

    @Test
    public void subjectAndShareUrlOfATrainingAndAWebcastRoom() {
        Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        assertEquals("直播间12345678", GSLiveSDK.getRoomSubject());
        assertEquals("http://demo.example.com/training/site/s/12345678", GSLiveSDK.getShareUrl());
        // Leaves and settles so the room thread finishes leaving before the webcast room is opened
        // in the same test.
        RTLive.getIns().leave(false);
        Rooms.settle();

        InitParam webcast = Rooms.param("观众");
        webcast.setServiceType(ServiceType.WEBCAST);
        Rooms.open(LiveMode.WATCH, webcast);
        assertTrue(RTLive.getIns().isJoin());
        // The same number yields a share URL with a training path or a webcast entry path
        // depending only on the service type.
        assertEquals("http://demo.example.com/webcast/site/entry/join-12345678", GSLiveSDK.getShareUrl());
    }

    @Test
    public void joinByAScannedLinkAndTheLaunchCode() {
        List<String> asked = new CopyOnWriteArrayList<>();
        Join join = new Join();
        // Records type, domain and id as one string; the scanned link below is expected to parse
        // into the training type with the link's domain and number.
        join.setOnScanParseListener((type, domain, id) -> asked.add(type + " " + domain + " " + id));
        join.parseScanMessage("http://demo.example.com/training/site/s/12345678");
        join.setOnJoinListener(new Join.OnJoinListerner() {
            public void join(String subject, LoginResEntity loginResEntity) {
                asked.add("join");
            }

            public void onError(int code) {
                asked.add("error " + code);
            }

            public void needLogin(String subject, String roomId, int type, String domain, String webcastId, boolean isWord) {
                asked.add("login");
            }

            public void needWatchWord(String subject, String roomId, int type, String domain, String webcastId) {
                asked.add("watchword");
            }

            public void needNickName(String subject, String roomId, int type, String domain, String webcastId) {
                asked.add("nickname " + domain + " " + roomId);
            }
        });
        JoinParams params = new JoinParams();
        params.setDomain("demo.example.com");
        params.setNumber("12345678");
        params.setName("扫码");
        params.setAppServiceType(1);
        join.initWithGensee(params, host);
        // Settles for up to 50 rounds until two answers are in: the scan parse and the join
        // check's answer for the given params.
        for (int i = 0; i < 50 && asked.size() < 2; i++) {
            Rooms.settle();
        }
        // Only the scan result and then a nickname request arrive; no join, login, watchword or
        // error callback fires for these params.
        assertEquals("[training demo.example.com 12345678, nickname demo.example.com 12345678]", asked.toString());

        // the nickname given, the room opens with the launch code in place of the joining screen
        join.login(host, "ConfID=12345678\nDomain=demo.example.com\nNumber=12345678\nServiceType=training\nNickName=扫码\nRole=8\n", null);
        assertEquals("http://demo.example.com/training/site/s/12345678", GSLiveSDK.getShareUrl());
        assertTrue(host.isFinishing());
        Rooms.startNext(host);
        assertTrue(RTLive.getIns().isJoin());
        assertEquals("扫码", RTLive.getIns().getSelf().getName());
        assertEquals("直播间12345678", GSLiveSDK.getRoomSubject());
    }
}
