/*
 * Three independent checks outside a running room. SettingActivity shows and flips the stored
 * hard-decode preference and finishes on back. The about button of a landscape pure-video room
 * opens AboutActivity with the app name and version. LogCatService, once created, writes one
 * logcat-*.log file under the app's external files directory. The first two tests prepare the
 * device through Rooms; the service test needs only the application.
 */
package com.gensee.glivesdk.glive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

/**
 * The settings page, the about page opened from the pure-video room, and the log capture service.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAboutLogTest {

    @Test
    public void settingActivityShowsAndKeepsHardDecode() {
        Rooms.prepareDevice();
        // Reads the stored value first so the test holds whichever way the preference starts.
        boolean hard = GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type");
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = c.get();
        assertEquals(hard, setting.findViewById(R.id.setting_harddecode_iv).isSelected());
        assertFalse(setting.findViewById(R.id.skin_mode_day_ly).isSelected());
        // The click writes the flipped value to the preferences, not only to the view's selected
        // state.
        setting.findViewById(R.id.setting_harddecode_iv).performClick();
        assertEquals(!hard, GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type"));
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void aboutFromThePureVideoRoomShowsTheVersion() {
        Rooms.prepareDevice();
        Activity room = Rooms.open(LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE, Rooms.param("host"));
        room.findViewById(R.id.iv_about_us).performClick();
        Activity about = Rooms.startNext(room);
        assertTrue(about instanceof AboutActivity);
        // The about text is the app's name followed by " V1.0".
        assertEquals(GenseeUtils.getAppName(about) + " V1.0",
                ((TextView) about.findViewById(R.id.about_tip_tv)).getText().toString());
    }

    @Test
    public void logCatServiceOpensItsLogWhileItRuns() {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir(null), "log");
        ServiceController<LogCatService> c = Robolectric.buildService(LogCatService.class, new Intent(app, LogCatService.class)).create();
        File[] logs = null;
        // The service writes on its own, so the loop settles up to 50 times, each round sleeping
        // 150 ms of real time, until a matching file appears.
        for (int i = 0; i < 50 && (logs == null || logs.length == 0); i++) {
            Rooms.settle();
            logs = dir.listFiles((d, name) -> name.startsWith("logcat-") && name.endsWith(".log"));
        }
        // Exactly one logcat-*.log file must exist; a second file would fail this check.
        assertTrue(logs != null && logs.length == 1);
        // Destroys the service at the end.
        c.destroy();
    }
}
