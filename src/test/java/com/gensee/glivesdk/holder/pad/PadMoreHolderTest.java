/*
 * Checks the entries of the pad room's More panel under an extra-large landscape configuration.
 * The room sits in a static field and is opened once by setUp, so all the tests share one
 * PadReceiverActivity and whatever state they leave in it. openMore taps imgMore, asserts that
 * pad_more_ly is shown, and then taps the entry. Most tests end by tapping pad_more_left, and the
 * copy-link entry closes the panel itself, so the next test starts with the panel shut.
 */
package com.gensee.glivesdk.holder.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The More panel of the pad room, opened from its title bar; the tests share one room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PadMoreHolderTest {
    /**
     * Static because JUnit creates a new instance for each test; without it every test would open
     * another room.
     */
    private static PadReceiverActivity room;

    @Before
    public void setUp() {
        // Only the first setUp opens the room. No teardown leaves it.
        if (room == null) {
            Rooms.prepareDevice();
            room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        }
    }

    private String texts(int id) {
        return Rooms.texts(room.findViewById(id)).toString();
    }

    private int visibility(int id) {
        return room.findViewById(id).getVisibility();
    }

    private void click(int id) {
        room.findViewById(id).performClick();
        Rooms.settle();
    }

    private void openMore(int entry) {
        click(R.id.imgMore);
        assertEquals(View.VISIBLE, visibility(R.id.pad_more_ly));
        click(entry);
    }

    @Test
    public void moreMenuShowsTheNetworkLines() {
        openMore(R.id.pad_net_btn_ly);
        assertEquals(View.VISIBLE, visibility(R.id.pad_idc_ly));
        // The network-line panel must list the host the room was opened against.
        assertTrue(texts(R.id.pad_idc_ly), texts(R.id.pad_idc_ly).contains("demo.example.com"));
        click(R.id.pad_more_left);
    }

    @Test
    public void moreMenuShowsMyRedPacketRecords() {
        openMore(R.id.pad_hb_btn_ly);
        assertEquals(View.VISIBLE, visibility(R.id.hongbao_received_ly));
        assertEquals(View.VISIBLE, visibility(R.id.received_hb_empty_ll));
        click(R.id.pad_more_left);
    }

    @Test
    public void moreMenuCopiesTheRoomLink() {
        openMore(R.id.pad_copy_link_ly);
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("http://demo.example.com/training/site/s/12345678", link);
        // Copying the link closes the panel itself, so this test does not tap pad_more_left.
        assertEquals(View.GONE, visibility(R.id.pad_more_ly));
    }

    @Test
    public void moreMenuLocksAndUnlocksTheOrientation() {
        // Read with the default true. Toggling twice must return to this value, which puts the
        // shared preference back the way it was for the other tests.
        boolean before = GLiveSharePreferences.getIns().getBoolean("FIXORIENTATION", true);
        openMore(R.id.pad_oriention_switch_rl);
        assertEquals(!before, GLiveSharePreferences.getIns().getBoolean("FIXORIENTATION", true));
        openMore(R.id.pad_oriention_switch_rl);
        assertEquals(before, GLiveSharePreferences.getIns().getBoolean("FIXORIENTATION", true));
    }
}
