/*
 * Opens a watching room and walks its secondary screens: the introduction tab, share targets,
 * privacy and agreement links, the skin switch, settings toggles and diagnose, most of them
 * reached through the More page. The room field keeps the opened room so tearDown can leave it;
 * tearDown also clears the static share flag and the share and inner callbacks on
 * GLiveApplication, which some tests set and which would otherwise carry into later tests.
 * hostCalls collects what the host-app callbacks receive, in call order. Steps are followed by
 * Rooms.settle so queued UI work has run before a check.
 */
package com.gensee.glivesdk.glive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.entity.InitParam;
import com.gensee.entity.PayInfo;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.InnerCallback;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's other screens: introduction, share, diagnose, settings and more.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomScreensTest {
    /**
     * Null until a test opens a room; tearDown leaves only when it is set.
     */
    private LiveAcitivity room;
    /**
     * Appended to by the callbacks below; tests compare its whole string form, so order matters.
     */
    private final List<String> hostCalls = new ArrayList<>();

    @Before
    public void setUp() {
        Rooms.prepareDevice();
    }

    @After
    public void tearDown() {
        GSRoomManager.isShowShare = false;
        GLiveApplication.setShareCallback(null);
        GLiveApplication.setInnerCallback(null);
        if (room != null) {
            RTLive.getIns().leave(false);
            Rooms.settle();
        }
    }

    private void open() {
        room = Rooms.open(LiveMode.WATCH, Rooms.param("viewer"));
    }

    /**
     * Depth-first search for a visible TextView whose text equals the label; a hidden view cuts
     * off its whole subtree, so items of a closed page are not found. Returns the first match in
     * child order, or null.
     */
    private static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the More page and taps its item of the given label. */
    private void more(int label) {
        // The More page is opened afresh for each item.
        room.findViewById(R.id.imgMore).performClick();
        Rooms.settle();
        // The search is limited to more_page_rl; the click goes to the label's parent row, not the
        // text view itself.
        TextView item = find(room.findViewById(R.id.more_page_rl), room.getString(label));
        assertNotNull(room.getString(label), item);
        ((View) item.getParent()).performClick();
        Rooms.settle();
    }

    @Test
    public void introductionShowsDescriptionScheduleAndSpeaker() {
        InitParam param = Rooms.param("viewer");
        // With this number the room carries the title, description, schedule and speaker asserted
        // below; the plain param used by open has no introduction, as the second half shows.
        param.setNumber("20240001");
        room = Rooms.open(LiveMode.WATCH, param);
        assertTrue(Rooms.texts(room.findViewById(R.id.topFloatView)).contains("安卓开发入门"));
        room.findViewById(R.id.lyTab4).performClick();
        Rooms.settle();
        List<String> texts = Rooms.texts(room.findViewById(R.id.introLayout));
        // The two-line description is held as one text, line break included.
        assertTrue(texts.toString(), texts.contains("从零写出第一个安卓应用。\n带上电脑，边听边写。"));
        assertTrue(texts.toString(), texts.contains("每周一 20:00-21:30") && texts.contains("王老师"));

        // a room that the site holds no introduction of has no introduction tab
        RTLive.getIns().leave(false);
        Rooms.settle();
        // A second room from the plain param.
        open();
        assertEquals(View.GONE, room.findViewById(R.id.lyTab4).getVisibility());
    }

    @Test
    public void shareTargetsCallTheHostAppAndCopyPutsTheAddressOnTheClipboard() {
        // The static flag is set before the room opens; tearDown resets it.
        GSRoomManager.isShowShare = true;
        GLiveApplication.setShareCallback(new GSShareCallback() {
            // Each callback records a tag and the share URL at call time; the image variants stay
            // empty because none is tapped.
            public void onShareQQ(Context c) { hostCalls.add("qq " + GSLiveSDK.getShareUrl()); }
            public void onShareWX(Context c) { hostCalls.add("wx " + GSLiveSDK.getShareUrl()); }
            public void onShareWXFriend(Context c) { hostCalls.add("friend " + GSLiveSDK.getShareUrl()); }
            public void onShareSinaWeiboByActivity(Context c, Handler h) { hostCalls.add("wb " + GSLiveSDK.getShareUrl()); }
            public void onShareQQImage(Context c, String p) { }
            public void onShareWXImage(Context c, String p) { }
            public void onShareWXFriendImage(Context c, String p) { }
            public void onShareSinaWeiboImage(Context c, Handler h, String p) { }
        });
        open();
        String url = GSLiveSDK.getShareUrl();
        // The URL must hold the room's domain and number.
        assertTrue(url, url.contains("demo.example.com") && url.contains("12345678"));
        more(R.string.gl_share_wx);
        more(R.string.gl_share_friend);
        more(R.string.gl_share_qq);
        more(R.string.gl_share_wb);
        // Four taps in this order give four entries in the same order, each with the same URL.
        assertEquals("[wx " + url + ", friend " + url + ", qq " + url + ", wb " + url + "]", hostCalls.toString());

        // Copy does not call the host: it puts the URL on the clipboard and shows the copied
        // toast.
        more(R.string.gl_share_copy);
        ClipboardManager cm = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(room.getString(R.string.gl_share_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyAndAgreementLinksCallTheHostApp() {
        GLiveApplication.setInnerCallback(new InnerCallback() {
            public boolean onGotoPay(android.app.Activity a, PayInfo p) { return false; }
            public void onPrivacyPolicyClick(Context c) { hostCalls.add("privacy"); }
            public void onServiceAgreementClick(Context c) { hostCalls.add("agreement"); }
        });
        open();
        room.findViewById(R.id.imgMore).performClick();
        Rooms.settle();
        room.findViewById(R.id.privacy_policy_live_tv).performClick();
        // The More page is opened again before the second link is tapped.
        room.findViewById(R.id.imgMore).performClick();
        Rooms.settle();
        room.findViewById(R.id.service_agreement_live_tv).performClick();
        // Both callbacks ran in tap order, with no settle between the last click and this check.
        assertEquals("[privacy, agreement]", hostCalls.toString());
    }

    @Test
    public void skinSwitchRepaintsTheRoomAndFlipsBack() {
        open();
        // The flag defaults to false; the label tapped depends on it, the night label when day is
        // on and the day label otherwise.
        boolean before = GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);
        more(before ? R.string.gl_pop_more_skin_night : R.string.gl_pop_more_skin_day);
        assertEquals(!before, GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false));
        // The root background is captured after the first switch and compared with the one after
        // switching back, so both must be ColorDrawables of different colours.
        Object painted = room.findViewById(R.id.relRoot).getBackground();
        more(!before ? R.string.gl_pop_more_skin_night : R.string.gl_pop_more_skin_day);
        assertEquals(before, GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false));
        assertFalse(String.valueOf(painted), ((android.graphics.drawable.ColorDrawable) painted).getColor()
                == ((android.graphics.drawable.ColorDrawable) room.findViewById(R.id.relRoot).getBackground()).getColor());
    }

    @Test
    public void hardDecodeAndBackgroundPlayTogglesAreKept() {
        open();
        more(R.string.gl_setting);
        View hard = room.findViewById(R.id.pad_hard_encode_iv);
        View background = room.findViewById(R.id.pad_enable_brackgroun_play_iv);
        // The hard-decode state is read from the icon's selection; one click must store the
        // opposite.
        boolean hardBefore = hard.isSelected();
        hard.performClick();
        background.performClick();
        // Both settings are stored at click time, without a settle.
        assertEquals(!hardBefore, GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type"));
        // Read with default true and asserted false, so one click turned background play off.
        assertFalse(GLiveSharePreferences.getIns().getBoolean("glive.enable.backgroud.play", true));
    }

    /** Taps diagnose on the More page and waits for the toast of its answer. */
    private String diagnose() {
        // Clears earlier toasts so the poll waits for this tap's answer, not a leftover.
        ShadowToast.reset();
        more(R.string.gl_diagnosis);
        for (int i = 0; i < 5 && ShadowToast.getLatestToast() == null; i++) {
            Rooms.settle();
        }
        assertNotNull(ShadowToast.getLatestToast());
        // The answer is the first text in the toast's own view, trimmed.
        return Rooms.texts(ShadowToast.getLatestToast().getView()).get(0).trim();
    }

    @Test
    public void diagnoseSendsTheLogAndShowsItsToast() {
        open();
        // The first diagnose sends the log and reports the end string.
        assertEquals(room.getString(R.string.gl_diagnosis_end), diagnose());
        // nothing was logged since the log was sent
        assertEquals(room.getString(R.string.gl_diagnosis_fail_nofile), diagnose());
    }
}
