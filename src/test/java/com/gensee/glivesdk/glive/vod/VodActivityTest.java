/*
 * Exercises VodActivity, the recorded-playback screen opened for LiveMode.VOD. Most tests open a
 * fresh activity through Rooms.open, and tearDown exits whichever one vod last held. Playback is
 * driven as a user would drive it: clicks on the play-bar icons, the SeekBar's own change
 * listener, touch drags over the video, tab switches, and lifecycle steps through an
 * ActivityController. Results are read back from the bar's progress in milliseconds, from view
 * texts and visibility, and from the text Robolectric's shadow canvas records when the document
 * view draws. The player object is read through reflection to check whether it is playing.
 */
package com.gensee.glivesdk.glive.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.content.res.Configuration;
import android.view.WindowManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gensee.entity.InitParam;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glivesdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Recorded playback: LiveMode.VOD opens VodActivity, which plays the site's recording of the
 * number (12345678: one hour, with chapters, each a page of its document, chat and questions) through the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VodActivityTest {
    /**
     * Holds the last activity opened or built by a test; tearDown exits only that one.
     */
    private VodActivity vod;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
    }

    @After
    public void tearDown() {
        // vod stays null if a test fails before opening a screen.
        if (vod != null) {
            vod.exit();
        }
    }

    private VodActivity open(InitParam param) {
        vod = Rooms.open(LiveMode.VOD, param);
        return vod;
    }

    private String text(int id) {
        return ((TextView) vod.findViewById(id)).getText().toString();
    }

    private SeekBar bar() {
        return vod.findViewById(R.id.player_seekbar_sk);
    }

    /**
     * Reads the private mVodPlayerImp field. A reflection failure becomes an AssertionError, so
     * callers need no throws clause.
     */
    private VodPlayerImp player() {
        try {
            Field f = VodActivity.class.getDeclaredField("mVodPlayerImp");
            f.setAccessible(true);
            return (VodPlayerImp) f.get(vod);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty list when no dialog exists or the latest one is closed, so callers can
        // assert that nothing is showing.
        return dialog == null || !dialog.isShowing() ? Collections.<String>emptyList() : Rooms.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void anUnknownOrMissingNumberShowsItsErrorAndTheButtonLeaves() {
        InitParam param = Rooms.param("viewer");
        // Two passes: an unknown number shows gl_vod_err_vod_num_unexist, and an empty number
        // shows gl_vod_play_failure. Each pass opens a new activity into vod, and its positive
        // button must finish it.
        for (String number : new String[]{"99999999", ""}) {
            param.setNumber(number);
            open(param);
            List<String> texts = dialogTexts();
            int error = number.isEmpty() ? R.string.gl_vod_play_failure : R.string.gl_vod_err_vod_num_unexist;
            assertTrue(texts.toString(), texts.contains(vod.getString(error)));
            assertFalse(player().isOnPlaying());
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            assertTrue(vod.isFinishing());
        }
        // started with no join parameter at all: the screen opens and plays nothing
        vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        assertFalse(player().isOnPlaying());
    }

    /** Drags the play bar to the position and lets go. */
    private void seekWithTheBar(int position) {
        // The listener comes from Robolectric's SeekBar shadow. Calling start, progress with
        // fromUser true, then stop reproduces a finger drag; setProgress alone would report
        // fromUser false.
        SeekBar.OnSeekBarChangeListener l = Shadows.shadowOf(bar()).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar());
        bar().setProgress(position);
        l.onProgressChanged(bar(), bar().getProgress(), true);
        l.onStopTrackingTouch(bar());
    }

    /** Player positions as the bar shows them, a clock tick apart. */
    private int progressAfterSettle() {
        Rooms.settle();
        return bar().getProgress();
    }

    @Test
    public void pauseResumeAndSpeedThroughThePlayBar() {
        open(Rooms.param("viewer"));
        // While paused the icon is selected and the progress must stay the same across another
        // settle.
        vod.findViewById(R.id.pause_play_iv).performClick();
        Rooms.settle();
        assertTrue(vod.findViewById(R.id.pause_play_iv).isSelected());
        int paused = bar().getProgress();
        assertEquals(paused, progressAfterSettle());

        vod.findViewById(R.id.pause_play_iv).performClick();
        int resumed = progressAfterSettle();
        assertFalse(vod.findViewById(R.id.pause_play_iv).isSelected());
        assertTrue(resumed > paused);

        vod.findViewById(R.id.speed_rate_iv).performClick();
        // The speed popup is the latest PopupWindow the application shadow recorded;
        // speed_rate20_ly picks double speed.
        View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.speed_rate20_ly).performClick();
        int from = progressAfterSettle();
        Rooms.settle();
        int to = progressAfterSettle();
        // 3 s of the clock (2 or 3 ticks) at double speed
        assertTrue((to - from) + "", to - from >= 3500);
    }

    @Test
    public void seekWithTheBarAndByDraggingOverTheVideo() {
        open(Rooms.param("viewer"));
        // 30 min is 1,800,000 ms. The elapsed-time label is compared from its fourth character on,
        // and after one tick the progress must stay inside the 30th minute.
        seekWithTheBar(30 * 60 * 1000);
        assertEquals("30:00", text(R.id.player_have_time_tv).substring(3));
        int afterBar = progressAfterSettle();
        assertTrue(afterBar + "", afterBar >= 30 * 60 * 1000 && afterBar < 31 * 60 * 1000);

        View touch = vod.findViewById(R.id.touch_rl);
        View root = vod.findViewById(R.id.topFloatView);
        // The root must be wider than 200 px so a quarter-width drag is a real gesture.
        int width = root.getWidth();
        assertTrue(width > 200);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x=10, moves right to 40, then left to 10 - width/4. The net move
        // is a quarter of the width to the left; with an 800 px root it ends at x=-190. From 30:00
        // that lands near 15:00, with 2 s of slack below.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 50, 0));
        // a drag over a quarter of the width goes back a quarter of the recording
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10 - width / 4f, 50, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10 - width / 4f, 50, 0));
        int afterDrag = progressAfterSettle();
        assertTrue(afterDrag + "", afterDrag >= 15 * 60 * 1000 - 2000 && afterDrag < 16 * 60 * 1000);
    }

    @Test
    public void fullScreenButtonAndBackReturn() {
        open(Rooms.param("viewer"));
        // Robolectric does not rotate the screen on the click, so the landscape configuration is
        // passed in by hand. Full screen must then set bit 0 of the UI mode and the window's
        // FLAG_FULLSCREEN, and hide the tabs.
        vod.findViewById(R.id.full_screen_play_iv).performClick();
        Configuration land = new Configuration(vod.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        vod.onConfigurationChanged(land);
        assertEquals(1, vod.getUIMode() & 1);
        assertTrue((vod.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, vod.findViewById(R.id.midTabs).getVisibility());

        vod.onBackPressed();
        Configuration port = new Configuration(land);
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        vod.onConfigurationChanged(port);
        assertEquals(0, vod.getUIMode() & 1);
        assertEquals(View.VISIBLE, vod.findViewById(R.id.midTabs).getVisibility());
        // Back from full screen only returns to portrait; no dialog may be showing.
        assertTrue(dialogTexts().isEmpty());
    }

    @Test
    public void leavingPausesAndReturningResumesAtThePosition() {
        // Starts the screen the way a host app does. GSLiveSDK.join on a plain activity records an
        // intent, which is then used to build VodActivity with the same extras.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GSLiveSDK.join(host, Rooms.param("viewer"), new GSLiveConfig(LiveMode.VOD));
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<VodActivity> c = Robolectric.buildActivity(VodActivity.class, intent).setup();
        vod = c.get();
        int playing = progressAfterSettle();
        // After pause and stop the position must not move across a settle.
        c.pause().stop();
        Rooms.settle();
        int left = bar().getProgress();
        assertTrue(left >= playing);
        assertEquals(left, progressAfterSettle());
        // Restarting must play on from where it stopped.
        c.restart().start().resume();
        assertTrue(progressAfterSettle() > left);

        // the system takes the screen down and builds it again from its saved state
        Bundle saved = new Bundle();
        // The state saved while stopping is handed to the new activity, which must resume at or
        // after the position where it was left.
        c.pause().saveInstanceState(saved).stop().destroy();
        vod = Robolectric.buildActivity(VodActivity.class, intent).setup(saved).get();
        int again = progressAfterSettle();
        assertTrue(again + " " + left, again >= left);
    }

    /** The text the document view draws on its page. */
    private String drawnPage() {
        // Draws the document view onto a 400×300 bitmap. The shadow canvas keeps a history of
        // drawn text, and the first entry is taken, or "" if nothing was drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        vod.findViewById(R.id.docView).draw(canvas);
        return Shadows.shadowOf(canvas).getTextHistoryCount() == 0 ? "" : Shadows.shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    /** The colour of the chapter's title in the list. */
    private int titleColor(ListView list, String title) {
        // Only rows currently laid out as children are searched; a miss fails and lists the texts
        // that were found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.chapter_title);
            if (t != null && title.contentEquals(t.getText())) {
                return t.getCurrentTextColor();
            }
        }
        throw new AssertionError(title + " " + Rooms.texts(list));
    }

    @Test
    public void chaptersChatQuestionsAndPagesOfTheRecording() {
        open(Rooms.param("viewer"));
        assertEquals("安卓开发入门 第一课", text(R.id.txtTitle));
        vod.findViewById(R.id.lyTab4).performClick();
        Rooms.settle();
        View chapters = vod.findViewById(R.id.vod_chapter_ly);
        assertTrue(Rooms.texts(chapters).toString(), Rooms.texts(chapters).containsAll(Arrays.asList("开场", "第二章", "00:20:00", "总结")));
        ListView list = vod.findViewById(R.id.vod_chapter_xlv);
        // the list's first row is its header
        list.performItemClick(null, 2, 2);
        int at = progressAfterSettle();
        assertTrue(at + "", at >= 20 * 60 * 1000 && at < 21 * 60 * 1000);

        // the chat said before the position, and at 20:01
        vod.findViewById(R.id.lyTab2).performClick();
        Rooms.settle();
        String chat = Rooms.texts(vod.findViewById(R.id.vod_chat_ly)).toString();
        assertTrue(chat, chat.contains("大家好") && chat.contains("第二章开始了"));

        vod.findViewById(R.id.lyTab3).performClick();
        Rooms.settle();
        List<String> qa = Rooms.texts(vod.findViewById(R.id.vod_qa_ly));
        assertTrue(qa.toString(), qa.toString().contains("能回放吗") && qa.toString().contains("可以"));

        vod.findViewById(R.id.lyTab1).performClick();
        // On the document tab the default placeholder is gone and the document view draws the
        // chapter's page.
        assertEquals(View.GONE, vod.findViewById(R.id.docLayout).findViewById(R.id.relDef).getVisibility());
        assertTrue(vod.findViewById(R.id.docView).isShown());
        assertEquals("page 2", drawnPage());

        // playback passes 40:00, where 总结 starts: its page is shown and its row highlighted
        seekWithTheBar(40 * 60 * 1000 - 500);
        Rooms.settle();
        assertEquals("page 3", drawnPage());
        vod.findViewById(R.id.lyTab4).performClick();
        Rooms.settle();
        // The current chapter's title uses gl_chapter_cur_color, and the previous chapter must no
        // longer use it.
        int current = vod.getResources().getColor(R.color.gl_chapter_cur_color);
        assertEquals(current, titleColor(list, "总结"));
        assertTrue(titleColor(list, "第二章") != current);
    }

    @Test
    public void diagnoseFromTheMorePopupSendsTheLog() {
        open(Rooms.param("viewer"));
        vod.findViewById(R.id.imgMore).performClick();
        // Toasts are reset just before the click, so any toast seen afterwards comes from the
        // diagnosis. Up to five settles are allowed for it to appear.
        ShadowToast.reset();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtDiagnose).performClick();
        for (int i = 0; i < 5 && ShadowToast.getLatestToast() == null; i++) {
            Rooms.settle();
        }
        assertEquals(vod.getString(R.string.gl_diagnosis_end), Rooms.texts(ShadowToast.getLatestToast().getView()).get(0).trim());
    }
}
