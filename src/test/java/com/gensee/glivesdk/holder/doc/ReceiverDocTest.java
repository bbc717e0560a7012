package com.gensee.glivesdk.holder.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.pdu.PduDoc;
import com.gensee.room.DocModule;
import com.gensee.view.GSDocViewGx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;

/**
 * A viewer's document view: the presenter's document, its pages and steps, and annotating when granted.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverDocTest {
    private LiveAcitivity room;
    private DocModule docs;
    private View docLayout;
    private GSDocViewGx docView;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        room = Rooms.open(LiveMode.WATCH, Rooms.param("观众"));
        docs = RTLive.getIns().getRtSdk().getDocModule();
        docLayout = room.findViewById(R.id.docLayout);
        docView = docLayout.findViewById(R.id.docView);
    }

    private String drawn() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        docView.draw(canvas);
        ShadowCanvas shadow = Shadows.shadowOf(canvas);
        return shadow.getTextHistoryCount() == 0 ? "" : shadow.getDrawnTextEvent(0).text;
    }

    @Test
    public void presenterDocumentShowsItsPagesAndStepsUntilClosed() {
        assertEquals(View.VISIBLE, docLayout.findViewById(R.id.relDef).getVisibility());
        PduDoc doc = docs.shareDoc("课件.ppt", 1, 3);
        Rooms.settle();
        assertEquals(View.GONE, docLayout.findViewById(R.id.relDef).getVisibility());
        assertEquals("page 1", drawn());

        docs.gotoPage(doc.getPages().get(1), true, null);
        Rooms.settle();
        assertEquals("page 2  step 1/3", drawn());
        docs.gotoAnimation(doc.getPages().get(1), 1, true, null);
        Rooms.settle();
        assertEquals("page 2  step 2/3", drawn());

        docs.docClose(doc.getDocId(), false, null);
        Rooms.settle();
        assertEquals(View.VISIBLE, docLayout.findViewById(R.id.relDef).getVisibility());
        assertEquals("", drawn());
    }
}
