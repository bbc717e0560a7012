/*
 * Checks a viewer's document view under Robolectric while the presenter shares, pages, steps and
 * closes a document through the SDK's doc module. It also checks annotation rights being granted
 * and taken back through the user.rostrum room data. Pages are compared by the first text drawn on
 * a shadow canvas, and strokes by the path paints recorded there: their count, color and width.
 * touch turns a list of x,y pairs into one gesture.
 */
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

import org.junit.After;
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

    /** Closes the shown document and leaves the room, so that the next test joins its own. */
    @After
    public void tearDown() {
        if (docs.getCurrentDoc() != null) {
            // Skipped when no document is current, as after the first test closes its own.
            docs.docClose(docs.getCurrentDoc().getDocId(), false, null);
        }
        RTLive.getIns().leave(false);
        Rooms.settle();
    }

    /**
     * Draws onto a 400×300 bitmap and returns the shadow, which records the text and path calls
     * made.
     */
    private ShadowCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadows.shadowOf(canvas);
    }

    /** The text the doc view draws on its page. */
    private String drawn() {
        ShadowCanvas shadow = draw(docView);
        return shadow.getTextHistoryCount() == 0 ? "" : shadow.getDrawnTextEvent(0).text;
    }

    private static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is the down, the last pair the up, and every pair between them a
            // move. With (100,100, 140,120, 180,100) that is a down at 100,100, one move at
            // 140,120 and an up at 180,100. Event times step by the array index, so the events
            // fall 2 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }

    private void click(int id) {
        room.findViewById(id).performClick();
        Rooms.settle();
    }

    @Test
    public void presenterDocumentShowsItsPagesAndStepsUntilClosed() {
        assertEquals(View.VISIBLE, docLayout.findViewById(R.id.relDef).getVisibility());
        // The counts line up with the three-step second page asserted below.
        PduDoc doc = docs.shareDoc("课件.ppt", 1, 3);
        Rooms.settle();
        assertEquals(View.GONE, docLayout.findViewById(R.id.relDef).getVisibility());
        assertEquals("page 1", drawn());

        // Index 1 is the second page, and its first step shows as step 1/3.
        docs.gotoPage(doc.getPages().get(1), true, null);
        Rooms.settle();
        assertEquals("page 2  step 1/3", drawn());
        // Step index 1 is the second step, shown as 2/3.
        docs.gotoAnimation(doc.getPages().get(1), 1, true, null);
        Rooms.settle();
        assertEquals("page 2  step 2/3", drawn());

        docs.docClose(doc.getDocId(), false, null);
        Rooms.settle();
        assertEquals(View.VISIBLE, docLayout.findViewById(R.id.relDef).getVisibility());
        // Once the document is closed, the view draws no text.
        assertEquals("", drawn());
    }

    @Test
    public void grantedViewerDrawsErasesUndoesAndLosesTheToolsWhenTakenBack() {
        docs.shareDoc("板书.ppt", 1);
        Rooms.settle();
        View tools = room.findViewById(R.id.doc_label_first_rl);
        // The annotation tools stay hidden until the viewer is granted the rostrum.
        assertEquals(View.GONE, tools.getVisibility());
        long self = RTLive.getIns().getSelf().getId();
        // Setting user.rostrum to the viewer's own id grants it, and setting 0 at the end takes it
        // back.
        RTLive.getIns().getRtSdk().roomSetData("user.rostrum", self, null);
        Rooms.settle();
        assertEquals(View.VISIBLE, tools.getVisibility());

        click(R.id.doc_videodoc_pen);
        View colors = room.findViewById(R.id.docColorBar);
        int pop = room.getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_radius);
        // The bar may lie across or upright, so the touch runs along its longer side and keeps the
        // other coordinate at 5.
        boolean across = colors.getWidth() > colors.getHeight();
        // Aims at the middle of the second of eight equal slots between the pop-radius margins.
        // For a 400 px wide bar and a radius of 20, that is 20 + 360 × 1.5 / 8 = 87.5.
        float red = pop + ((across ? colors.getWidth() : colors.getHeight()) - 2 * pop) * 1.5f / 8;
        // One down and one up on the same point.
        touch(colors, across ? red : 5, across ? 5 : red, across ? red : 5, across ? 5 : red);
        draw(colors);
        // Size six must give a stroke of 8 times the display density, as checked below.
        click(R.id.doc_videodoc_size_six_iv);
        View undo = room.findViewById(R.id.doc_videodoc_pre);
        View redo = room.findViewById(R.id.doc_videodoc_next);
        assertFalse(undo.isEnabled());
        // A three-point stroke; undo stays off until it is drawn.
        touch(docView, 100, 100, 140, 120, 180, 100);
        Rooms.settle();
        ShadowCanvas page = draw(docView);
        assertEquals(1, page.getPathPaintHistoryCount());
        assertEquals(room.getResources().getColor(R.color.gl_pen_red), page.getDrawnPathPaint(0).getColor());
        assertEquals(8 * room.getResources().getDisplayMetrics().density, page.getDrawnPathPaint(0).getStrokeWidth(), 0.01);
        assertTrue(undo.isEnabled());

        // In this sequence, undo and redo each move the single stroke, and each button is enabled
        // only while it has something to act on.
        click(R.id.doc_videodoc_pre);
        assertEquals(0, draw(docView).getPathPaintHistoryCount());
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        click(R.id.doc_videodoc_next);
        assertEquals(1, draw(docView).getPathPaintHistoryCount());
        assertFalse(redo.isEnabled());

        click(R.id.doc_videodoc_rubber);
        // The rubber touches a point on the stroke, which erases it, and the erase itself can be
        // undone.
        touch(docView, 140, 120, 140, 120);
        Rooms.settle();
        assertEquals(0, draw(docView).getPathPaintHistoryCount());
        assertTrue(undo.isEnabled());

        RTLive.getIns().getRtSdk().roomSetData("user.rostrum", 0, null);
        Rooms.settle();
        assertEquals(View.GONE, tools.getVisibility());
    }
}
