/*
 * Checks under Robolectric that public chat messages fly over the video as danmaku once the
 * top-bar toggle is on, that nothing new shows after it is turned off, and that a room setting
 * hides the toggle. A message comes from a user registered first with UserManager and with
 * RTLive's join event. It is then delivered through room.getChatImpl().onChatMessage. A
 * DrawHandler callback adds each shown danmaku's text to the shown list, and frame() settles the
 * room and draws the view so that callback can fire.
 */
package com.gensee.glivesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gensee.entity.ChatMsg;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.master.flame.danmaku.controller.DrawHandler;
import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.DanmakuTimer;
import com.gensee.master.flame.danmaku.ui.widget.DanmakuView;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Public chat flying over the video as danmaku, switched from the top bar.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuTest {
    private LiveAcitivity room;
    /**
     * Filled only by the danmakuShown callback installed in the test.
     */
    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        room = Rooms.open(LiveMode.WATCH, Rooms.param("小明"));
    }

    /**
     * Registers the user with UserManager and announces the join to RTLive, so that chat from this
     * id reaches the room from a user it knows.
     */
    private static UserInfo join(long id, String name, int role) {
        UserInfo user = new UserInfo(id, name, role, UserInfo.CLIENT_PC, 0);
        UserManager.getIns().put(user);
        RTLive.getIns().onRoomUserJoin(user.copy());
        return user;
    }

    private void chat(UserInfo user, String text) {
        ChatMsg msg = new ChatMsg(text, "<span>" + text + "</span>", 0, text);
        msg.setSender(user.getName());
        msg.setSenderId(user.getId());
        room.getChatImpl().onChatMessage(msg);
    }

    /** Lets the clock run, then draws a frame of the danmaku layer. */
    private void frame(DanmakuView view) {
        Rooms.settle();
        // The view may not have been laid out yet and be 0 wide or high. Bitmap.createBitmap
        // rejects a zero size, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
    }

    @Test
    public void onShowsPublicMessagesAndToggleTurnsOff() {
        View toggle = room.findViewById(R.id.imgDanmaku);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // The first click turns danmaku on and shows its layout.
        toggle.performClick();
        Rooms.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.ly_danmakuView).getVisibility());

        DanmakuView view = room.findViewById(R.id.danmukuView);
        // Only danmakuShown does anything here: it records the text that reached the screen.
        view.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
                shown.add(danmaku.text.toString());
            }

            @Override
            public void drawingFinished() {
            }
        });
        UserInfo attendee = join(4001, "观众甲", 8);
        chat(attendee, "弹幕0");
        frame(view);
        assertTrue(shown.toString(), shown.contains("弹幕0"));

        // The second click turns danmaku off and hides its layout.
        toggle.performClick();
        Rooms.settle();
        assertEquals(View.GONE, room.findViewById(R.id.ly_danmakuView).getVisibility());
        chat(attendee, "看不见");
        // Two frames give the message more than one chance to appear, so its absence is not just
        // one frame drawn too early.
        frame(view);
        frame(view);
        assertFalse(shown.toString(), shown.contains("看不见"));
    }

    @Test
    public void roomSettingWithoutBarrageHidesTheToggle() {
        // Setting chat.barrage.enable to 0 hides the toggle.
        RTLive.getIns().onSettingSet("chat.barrage.enable", 0);
        Rooms.settle();
        assertEquals(View.GONE, room.findViewById(R.id.imgDanmaku).getVisibility());
    }
}
