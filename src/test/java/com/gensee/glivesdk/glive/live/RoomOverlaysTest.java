/*
 * Drives a watching room through what is laid over it and checks each result from what the user
 * would see or what the system receives. Each test starts from Rooms.prepareDevice, opens a room
 * (through Rooms.open, or for the marquee through the Flutter plugin channel of MainActivity),
 * pushes events into the RTLive singleton as the server would, and calls Rooms.settle so queued
 * work has run before asserting. The two upgrade tests serve the package from a local HttpServer
 * on a free loopback port and stop it in finally whatever the outcome. The marquee, watermark and
 * queued-notice tests end by leaving the room through leave.
 */
package com.gensee.glivesdk.glive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.room.DocModule;
import org.robolectric.android.controller.ActivityController;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GSGuardUtils;
import com.ixdalio.app.shitu.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/**
 * What shows over the room: the marquee, the upgrade notice and download, the watermark, and the
 * background toast.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomOverlaysTest {

    @Before
    public void setUp() {
        // Runs before each test; every test then opens its own room.
        Rooms.prepareDevice();
    }

    /**
     * Leaves through the RTLive singleton, then settles so the work the leave queues has run
     * before the test ends.
     */
    private static void leave() {
        RTLive.getIns().leave(false);
        Rooms.settle();
    }

    @Test
    public void marqueeFromTheFlutterConfigScrollsOverTheVideo() {
        // The marquee path starts in the host app: the room is launched by the plugin's startLive
        // call on MainActivity's Flutter engine, not by Rooms.open.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> marquee = new HashMap<>();
        marquee.put("content", "请勿录屏");
        marquee.put("textSize", 20);
        Map<String, Object> config = new HashMap<>();
        // Every feature switch in this list is set to true; only the marquee map is checked
        // afterwards.
        for (String key : new String[]{"isHardDecode", "isShowDoc", "isShowChat", "isShowQa", "isShowIntro",
                "isBackGroudPlay", "isShowPIP", "isShowHand", "isShownetSwitch", "isShowDanmuBtn",
                "isShowCloseVideo", "isShowCameraSwitch"}) {
            config.put(key, true);
        }
        config.put("marquee", marquee);
        Map<String, Object> params = new HashMap<>();
        params.put("domain", "demo.example.com");
        params.put("number", "12345678");
        params.put("nickName", "观众");
        params.put("liveId", "");
        // The account fields are present but empty.
        for (String key : new String[]{"account", "pwd", "joinPwd", "k", "userId"}) {
            params.put(key, "");
        }
        Map<String, Object> args = new HashMap<>();
        args.put("config", config);
        args.put("params", params);
        // Sends the method call on the plugin's channel as Dart would; the reply is ignored, and
        // the effect is the activity start that Rooms.startNext turns into the room.
        main.getFlutterEngine().getDartExecutor().send("icu.bughub.plugins/flt_gensee_fastsdk",
                new MethodCall("startLive", args), reply -> { });
        LiveAcitivity room = (LiveAcitivity) Rooms.startNext(main);

        ViewGroup view = room.findViewById(R.id.marquee_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        TextView text = (TextView) view.getChildAt(0);
        assertEquals("请勿录屏", text.getText().toString());
        // No colour was given in the marquee map, yet the text must be red.
        assertEquals(Color.RED, text.getCurrentTextColor());
        // textSize 20 is read as sp, so the expected pixel size is converted with the room's
        // display metrics and compared within half a pixel.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, room.getResources().getDisplayMetrics()),
                text.getTextSize(), 0.5f);
        // Margins read before and after one settle must differ, which shows the text moves.
        int at = margin(text);
        Rooms.settle();
        assertNotEquals(at, margin(text));
        leave();
    }

    /**
     * Packs both margins into one int so a change in either is seen; left 12 and right 34 give
     * 1200034.
     */
    private static int margin(View text) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
        return lp.leftMargin * 100000 + lp.rightMargin;
    }

    @Test
    public void upgradeNoticeDownloadsFromItsAddressAndAsksToInstall() throws Exception {
        // Any bytes do; they are only compared byte for byte with what the install intent points
        // at.
        byte[] apk = "PK-apk-bytes".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The response length is the exact byte count, so the body is sent with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            LiveAcitivity room = Rooms.open(LiveMode.WATCH, Rooms.param("viewer"));
            RTLive.getIns().OnUpgradeNotify("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
            Rooms.settle();
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(Rooms.texts(notice.getWindow().getDecorView()).contains(room.getString(R.string.gl_upgrade_download_tip1)));
            // The negative button of the upgrade notice starts the download.
            notice.findViewById(R.id.negativeButton).performClick();
            Intent install = null;
            // The download is not done at once, so up to 20 rounds of settling are tried; each
            // round drains started activities until one with ACTION_VIEW turns up, skipping any
            // other intents.
            for (int i = 0; i < 20 && install == null; i++) {
                Rooms.settle();
                install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
                    install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
            }
            assertNotNull(install);
            // The install intent must carry the package-archive type, a content URI and read
            // permission, and reading that URI through the room's resolver must give back exactly
            // the served bytes.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertArrayEquals(apk, room.getContentResolver().openInputStream(install.getData()).readAllBytes());
            // the room then makes way for the installer
            assertTrue(room.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void upgradeFromAnAddressThatAnswersNothingShowsTheFailure() throws Exception {
        // No context is created, so any path on this server answers 404.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        try {
            LiveAcitivity room = Rooms.open(LiveMode.WATCH, Rooms.param("viewer"));
            RTLive.getIns().OnUpgradeNotify("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.apk");
            Rooms.settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
            boolean failed = false;
            // Polls up to 20 settles for a showing dialog whose texts include the failure string.
            for (int i = 0; i < 20 && !failed; i++) {
                Rooms.settle();
                Dialog d = ShadowDialog.getLatestDialog();
                failed = d.isShowing() && Rooms.texts(d.getWindow().getDecorView()).contains(room.getString(R.string.gl_upgrade_fail));
            }
            assertTrue(failed);
            // Passes when no activity was started or when the started one is not an ACTION_VIEW
            // install.
            assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null
                    || !Intent.ACTION_VIEW.equals(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction()));
            // leaving the failure closes the room
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            assertTrue(room.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void watermarkShowsOverTheDocumentWhenTheSiteTurnsItOn() {
        LiveAcitivity room = Rooms.open(LiveMode.WATCH, Rooms.param("viewer"));
        View mark = room.findViewById(R.id.waterMarkTv);
        // Both settings come through onSettingSet as the site would push them; the level is given
        // before the switch is turned on.
        RTLive.getIns().onSettingSet("anti.record.screen.level", 2);
        RTLive.getIns().onSettingSet("anti.record.screen", 1);
        Rooms.settle();
        // no document yet: nothing to mark
        assertEquals(View.GONE, mark.getVisibility());
        // the presenter shares a picture and shows its page
        DocModule docs = RTLive.getIns().getRtSdk().getDocModule();
        // A picture document is opened through the SDK's doc module and its first page shown; the
        // mark is asserted visible only after the page.
        docs.openDoc("board.jpg", new byte[]{1, 2, 3}, 4, 3);
        Rooms.settle();
        docs.gotoPage(docs.getCurrentDoc().getPages().get(0), true, null);
        Rooms.settle();
        assertEquals(View.VISIBLE, mark.getVisibility());
        // the user's name and id are what it draws, filled at level 2, the strongest
        List<String> drawn = new ArrayList<>();
        List<Integer> colours = new ArrayList<>();
        // The background drawable is drawn into a 400x300 bitmap through a canvas that records
        // drawText calls instead of painting; only FILL paints are kept, so stroked text is left
        // out.
        mark.getBackground().setBounds(0, 0, 400, 300);
        mark.getBackground().draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getStyle() == Paint.Style.FILL) {
                    drawn.add(text);
                    colours.add(paint.getColor());
                }
            }
        });
        // The first filled text must be "viewer_" followed by the self user id, in the asserted
        // translucent fill colour.
        assertEquals("viewer_" + RTLive.getIns().getSelf().getUserId(), drawn.get(0));
        assertEquals(Color.parseColor("#1Bffffff"), (int) colours.get(0));
        // Turning the switch off hides the mark again.
        RTLive.getIns().onSettingSet("anti.record.screen", 0);
        Rooms.settle();
        assertEquals(View.GONE, mark.getVisibility());
        leave();
    }

    @Test
    public void guardToastsWhenTheAppGoesToTheBackground() {
        // The guard toast is enabled on the singleton before any room exists.
        GSGuardUtils.getinstance().enableToastWhenOnBackground();
        // A plain Activity hosts GSLiveSDK.join, which only starts the room activity; the started
        // intent is then built into a LiveAcitivity by hand so it can be paused.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        GSLiveSDK.join(host, Rooms.param("viewer"), new GSLiveConfig(LiveMode.WATCH));
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<LiveAcitivity> c = Robolectric.buildActivity(LiveAcitivity.class, intent).setup();
        Rooms.settle();
        // Pausing the room is the app going to the background; the toast may arrive after some
        // settles, so up to 5 are tried.
        c.pause();
        for (int i = 0; i < 5 && ShadowToast.getLatestToast() == null; i++) {
            Rooms.settle();
        }
        // The toast text doubles as the failure message; only its ending is checked.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("切换至后台运行"));
    }

    @Test
    public void queuedNoticesShowOneAfterAnotherAsEachIsClosed() {
        LiveAcitivity room = Rooms.open(LiveMode.WATCH, Rooms.param("viewer"));
        for (String notice : new String[]{"一", "二", "三"}) {
            // All three are queued before any is closed.
            room.showQueueDialog(notice);
        }
        // Each round the latest dialog must hold the next notice in queue order; its positive
        // button closes it and brings on the next.
        for (String notice : new String[]{"一", "二", "三"}) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(Rooms.texts(dialog.getWindow().getDecorView()).contains(notice));
            dialog.findViewById(R.id.positiveButton).performClick();
        }
        // After the third close nothing is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        leave();
    }
}
