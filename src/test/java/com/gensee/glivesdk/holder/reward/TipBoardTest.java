/*
 * Checks the host's tip board in the host room and confirms a viewer's room has none. paid appends
 * a TipInfo to the SDK's conf.tips list, sums every entry in that list, and calls the private
 * tipCallBack with the new tip and that total. The board's total label, its list of tippers and
 * its back button are then checked, and leave ends the room after each test.
 */
package com.gensee.glivesdk.holder.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.gensee.callback.ITipInfoCallBack;
import com.gensee.entity.RewardResult;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.HostRoom;
import com.gensee.hongbao.TipInfo;
import com.gensee.room.RtSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The host's tip board: the total and the top list of tippers.
 */
@RunWith(RobolectricTestRunner.class)
public class TipBoardTest {

    @After
    public void leave() {
        RTLive.getIns().leave(false);
        Rooms.settle();
    }

    /** The payment service records a paid tip with the room and the room announces it; the test plays it, as nothing else pays. */
    private static void paid(long userId, String name, int money) throws Exception {
        RtSdk sdk = RTLive.getIns().getRtSdk();
        // Each call appends a new entry, so a user who pays twice appears twice in this list.
        List<TipInfo> tips = ReflectionHelpers.getField(ReflectionHelpers.getField(sdk, "conf"), "tips");
        TipInfo tip = new TipInfo();
        tip.setUserId(userId);
        tip.setUserName(name);
        tip.setTotal(money);
        tips.add(tip);
        int total = 0;
        // The total is taken over all entries: 600, then 1300, then 1700, which the board shows as
        // "17.00".
        for (TipInfo t : tips) total += t.getTotal();
        Field f = RtSdk.class.getDeclaredField("tipCallBack");
        f.setAccessible(true);
        ((ITipInfoCallBack) f.get(sdk)).onTipNotify(new RewardResult(userId, name, money), total);
    }

    @Test
    public void hostSeesTheTotalAndTheTopTippers() throws Exception {
        LiveAcitivity room = HostRoom.open();
        View board = room.findViewById(R.id.ll_tip_board);
        // The board is visible only to the host; viewerHasNoTipBoard checks the GONE case.
        assertEquals(View.VISIBLE, board.getVisibility());
        paid(3001, "张三", 600);
        paid(3002, "李四", 700);
        paid(3001, "张三", 400);
        Rooms.settle();
        assertEquals("17.00", ((TextView) room.findViewById(R.id.txtTipAmount)).getText().toString());

        board.performClick();
        Rooms.settle();
        View view = room.findViewById(R.id.gs_tipboard_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("17.00", ((TextView) room.findViewById(R.id.gs_tip_total_money)).getText().toString());
        // one row per tipper, the largest first
        String rows = Rooms.texts(room.findViewById(R.id.gs_lv_tip_board)).toString();
        // Rows are merged per user: 600 + 400 = 1000 shows as "10.00", ahead of "7.00". endsWith
        // is used because other texts in the list come before the rows.
        assertTrue(rows, rows.endsWith("张三, 10.00, 李四, 7.00]"));

        room.findViewById(R.id.gs_tip_borad_back).performClick();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void viewerHasNoTipBoard() {
        Rooms.prepareDevice();
        LiveAcitivity room = Rooms.open(LiveMode.WATCH, Rooms.param("学生"));
        // A viewer's room keeps the board GONE.
        assertEquals(View.GONE, room.findViewById(R.id.ll_tip_board).getVisibility());
    }
}
