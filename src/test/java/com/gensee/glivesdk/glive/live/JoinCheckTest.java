/*
 * Checks that a failed join shows why and that the checks before a join stop it. A wrong number,
 * site refusal codes, a locked room, low storage, a mobile network and no network are each traced
 * through their message. Messages and buttons are read and clicked through RoomLife. Every test
 * starts from a prepared device and leaves any joined room afterwards, so one test's room does not
 * block the next join.
 */
package com.gensee.glivesdk.glive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.gensee.entity.InitParam;
import com.gensee.glivesdk.GSLiveJoinHelper;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glivesdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A join that fails shows why, and the checks before the join: free storage and the network type.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinCheckTest {

    @Before
    public void setUp() {
        Rooms.prepareDevice();
    }

    /** The room is left, so that the next test's room can join. */
    @After
    public void leave() {
        Rooms.leave();
    }

    @Test
    public void aWrongNumberShowsItsMessageAndExits() {
        InitParam param = Rooms.param("观众");
        // A number containing letters makes the room answer with its not-found message. The room
        // stays unjoined, and the positive button finishes the screen.
        param.setNumber("12ab");
        LiveAcitivity room = Rooms.open(LiveMode.WATCH, param);
        assertEquals("直播编号不存在", RoomLife.message());
        assertFalse(RTLive.getIns().isJoin());
        RoomLife.click(R.id.positiveButton);
        assertTrue(room.isFinishing());
    }

    @Test
    public void refusalsOfTheSiteAndOfTheRoomShowTheirMessages() {
        List<String> errors = new CopyOnWriteArrayList<>();
        JoinParams params = new JoinParams();
        // The doubled dot makes the site lookup fail. The helper reports that as the first error
        // through the callback passed to join.
        params.setDomain("demo..example.com");
        params.setNumber("12345678");
        GSLiveJoinHelper helper = new GSLiveJoinHelper();
        helper.join(RuntimeEnvironment.getApplication(), params, errors::add);
        // Settles up to 50 rounds until the first error arrives.
        for (int i = 0; i < 50 && errors.isEmpty(); i++) {
            Rooms.settle();
        }
        // the site answers a wrong watchword, then a code it has no message for
        helper.onErr(4);
        // Code 4 maps to a message of its own; 99 has none, so the fallback text ends with ":99",
        // the code itself.
        helper.onErr(99);
        assertEquals("[站点地址错误, 口令错误, 加入失败:99]", errors.toString());

        // the room answers that it is locked
        Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        // (on the room's thread, as the SDK answers)
        RTLive.getIns().getRtSdk().audioCloseSpeaker((ok, code, desc) -> RTLive.getIns().onRoomJoin(2, null, false));
        Rooms.settle();
        assertEquals("直播间已被锁定", RoomLife.message());
        assertFalse(RTLive.getIns().isJoin());
    }

    @Test
    public void theJoinWaitsForStorageAndAsksOnAMobileNetwork() {
        // Registers the same 1 << 20 total blocks but only 1000 free and available blocks instead
        // of the 1 << 19 set up by prepareDevice, so the storage check refuses the join.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1000, 1000);
        Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        assertEquals("存储空间不足，请清理后再试", RoomLife.message());
        assertFalse(RTLive.getIns().isJoin());

        // prepareDevice restores free storage and wifi; the network is then switched to mobile
        // LTE, which makes the join ask before going on.
        Rooms.prepareDevice();
        Rooms.setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        assertEquals("当前为 4G 网络，将消耗流量，是否继续？", RoomLife.message());
        assertFalse(RTLive.getIns().isJoin());
        // On this dialog the negative button is the one that continues, so clicking it completes
        // the join.
        assertEquals("继续", RoomLife.button(R.id.negativeButton));
        RoomLife.click(R.id.negativeButton);
        assertTrue(RTLive.getIns().isJoin());
        leave();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the join stop with its no-network message.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        assertEquals("当前没有网络，请检查网络设置", RoomLife.message());
        assertFalse(RTLive.getIns().isJoin());
    }
}
