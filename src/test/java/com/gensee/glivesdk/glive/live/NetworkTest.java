package com.gensee.glivesdk.glive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * The joined room follows the network: mobile networks ask, no network and a reconnect show the
 * loading view.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /** The system tells the receivers the room registered, handing them the room as their context. */
    private static void networkChanged(LiveAcitivity room) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper wrapper : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(intent.getAction())) {
                wrapper.getBroadcastReceiver().onReceive(room, intent);
            }
        }
        Rooms.settle();
    }

    private static boolean shown(LiveAcitivity room, int id) {
        return room.findViewById(R.id.linLoadView).getVisibility() == View.VISIBLE
                && room.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void mobileNoneAndBackToWifiAndAReconnect() throws InterruptedException {
        Rooms.prepareDevice();
        LiveAcitivity room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        assertTrue(RTLive.getIns().isJoin());

        Rooms.setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        networkChanged(room);
        assertEquals("当前为 2G 网络，可能影响观看，是否继续？", RoomLife.message());
        RoomLife.click(R.id.negativeButton);
        assertTrue(RTLive.getIns().isJoin());
        assertTrue(!room.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) room.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        networkChanged(room);
        assertTrue(room.isNoNet());

        // the room loses its server and tries again
        RTLive.getIns().onRoomReconnecting();
        Rooms.settle();
        assertTrue(shown(room, R.id.linLoadNetDisconnected));

        Rooms.setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        networkChanged(room);
        assertTrue(shown(room, R.id.lyProgressBar));
        assertNull(RoomLife.dialog());

        RTLive.getIns().onRoomJoin(0, RTLive.getIns().getSelf(), true);
        Rooms.settle();
        assertTrue(RTLive.getIns().isJoin());
        // with no audio or video in the room, the loading view goes when the wait for them ends
        Thread.sleep(10500);
        Rooms.settle();
        assertTrue(!shown(room, R.id.lyProgressBar));
    }
}
