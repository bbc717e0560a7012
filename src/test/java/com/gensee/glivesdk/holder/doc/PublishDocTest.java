/*
 * Plays the host of a video-plus-document room. It shares a picture through the phone's picker and
 * slides through the SDK's doc module, switches between them in the document grid, jumps pages and
 * steps, and deletes the picture. What the doc view shows is checked by drawing it onto a bitmap
 * and taking the first text the shadow canvas recorded. Each page state is therefore compared as a
 * string, such as a page number with a step counter. tearDown leaves the room after each test.
 */
package com.gensee.glivesdk.holder.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.pdu.PduDoc;
import com.gensee.room.DocModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The host of a video+doc room: sharing a picture from the phone, turning pages and steps, picking
 * among the open documents and closing one.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishDocTest {
    private LiveAcitivity room;
    /**
     * The SDK's document module, used to share slides and to read which document is current.
     */
    private DocModule docs;
    private View docLayout;
    private View docView;

    @Before
    public void setUp() {
        Rooms.prepareDevice();
        room = Rooms.open(LiveMode.PUBLISH_VIDEO_DOC, Rooms.param("主持人"));
        docs = RTLive.getIns().getRtSdk().getDocModule();
        docLayout = room.findViewById(R.id.docLayout);
        docView = docLayout.findViewById(R.id.docView);
    }

    @After
    public void tearDown() {
        RTLive.getIns().leave(false);
        Rooms.settle();
    }

    /** The text the doc view draws on its page. */
    private String drawn() {
        // Draws onto a 400×300 bitmap, because the shadow canvas records the text calls made on
        // it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        docView.draw(canvas);
        ShadowCanvas shadow = Shadows.shadowOf(canvas);
        // Only the first text drawn counts, and an empty string means the view drew no text.
        return shadow.getTextHistoryCount() == 0 ? "" : shadow.getDrawnTextEvent(0).text;
    }

    private void click(View parent, int id) {
        parent.findViewById(id).performClick();
        Rooms.settle();
    }

    /** The cell of the grid whose label is the text. */
    private static View cell(ViewGroup grid, int labelId, String text) {
        // Scans the grid's children in order and returns the first whose label matches exactly.
        // Labels carry no file extension, so slides shared from a .ppt name are found by their
        // base name.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (text.equals(((TextView) child.findViewById(labelId)).getText().toString())) {
                return child;
            }
        }
        // On failure the message lists every text in the grid, showing what was there instead.
        throw new AssertionError(text + " not in " + Rooms.texts(grid));
    }

    /** A quick swipe from right to left over the doc view. */
    private void swipeToNext() {
        // Down at x 250, four moves 50 px apart every 10 ms down to x 50, and up at x 40 after 50
        // ms: a short, fast leftward swipe.
        long t = SystemClock.uptimeMillis();
        docView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
        for (int i = 1; i <= 4; i++) {
            docView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 250 - 50 * i, 100, 0));
        }
        docView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 100, 0));
        Rooms.settle();
    }

    /** Picks a picture in the phone's album as the picker answers it. */
    private void pickPicture() throws IOException {
        // Writes a 64×48 JPEG into the activity's cache dir with the JVM's ImageIO, so the picked
        // file exists as an image.
        File picture = new File(room.getCacheDir(), "album.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Opens the document panel, then its publish option and the picture entry, which must
        // start an ACTION_PICK activity for a result.
        click(docLayout, R.id.doc_publish_doc_select_bottom_iv);
        View select = room.findViewById(R.id.doc_select_rl);
        click(select, R.id.doc_publish_tv);
        click(select, R.id.doc_picture_item_ly);
        Intent pick = Shadows.shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers that request as the album would, with RESULT_OK and the file's URI.
        Shadows.shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Rooms.settle();
        Rooms.settle();
    }

    @Test
    public void hostSharesAPictureTurnsPagesPicksAndClosesDocuments() throws IOException {
        // The default cover shows until a document is shared.
        assertEquals(View.VISIBLE, docLayout.findViewById(R.id.relDef).getVisibility());
        pickPicture();
        assertEquals(View.GONE, docLayout.findViewById(R.id.relDef).getVisibility());
        assertEquals("page 1", drawn());
        // The picture's document is named from the gl_photo string with a _00 suffix. The grid
        // shows it without .jpg, and the module reports it with .jpg.
        String photo = room.getString(R.string.gl_photo) + "_00";

        // The three counts line up with what is asserted below: three pages, the second with two
        // steps.
        PduDoc slides = docs.shareDoc("课件.ppt", 1, 2, 1);
        Rooms.settle();
        assertEquals("page 1", drawn());
        View select = room.findViewById(R.id.doc_select_rl);
        click(docLayout, R.id.doc_publish_doc_select_bottom_iv);
        ViewGroup docGrid = select.findViewById(R.id.doc_gd);
        // Clicking the thumbnail picks the document and must make it the module's current one.
        cell(docGrid, R.id.doc_tv, "课件").findViewById(R.id.doc_iv).performClick();
        Rooms.settle();
        assertEquals(slides, docs.getCurrentDoc());
        assertEquals("page 1", drawn());

        click(docLayout, R.id.doc_publish_page_select_bottom_iv);
        android.widget.GridView pageGrid = room.findViewById(R.id.page_select_rl).findViewById(R.id.page_gd);
        // The grid has one cell per page.
        assertEquals(3, pageGrid.getAdapter().getCount());
        cell(pageGrid, R.id.page_index_tv, "2").findViewById(R.id.page_index_tv).performClick();
        // The loading cover shows as soon as the page is clicked and is gone after settling.
        assertEquals(View.VISIBLE, docLayout.findViewById(R.id.doc_loading_ly).getVisibility());
        Rooms.settle();
        assertEquals(View.GONE, docLayout.findViewById(R.id.doc_loading_ly).getVisibility());
        assertEquals("page 2  step 1/2", drawn());
        // Each swipe moves one step, and past the last step it moves to the next page.
        swipeToNext();
        assertEquals("page 2  step 2/2", drawn());
        swipeToNext();
        assertEquals("page 3", drawn());

        click(docLayout, R.id.doc_publish_doc_select_bottom_iv);
        cell(docGrid, R.id.doc_tv, photo).findViewById(R.id.doc_iv).performClick();
        Rooms.settle();
        assertEquals(photo + ".jpg", docs.getCurrentDoc().getDocName());
        assertEquals("page 1", drawn());

        click(docLayout, R.id.doc_publish_doc_select_bottom_iv);
        // A long press puts the grid into delete mode, which shows the cell's delete icon.
        cell(docGrid, R.id.doc_tv, photo).findViewById(R.id.doc_iv).performLongClick();
        Rooms.settle();
        cell(docGrid, R.id.doc_tv, photo).findViewById(R.id.doc_select_delete_iv).performClick();
        // Deleting takes three clicks: the cell's delete icon, the confirm text in the panel, then
        // the dialog's positive button.
        click(select, R.id.doc_select_delete_sure_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Rooms.settle();
        // After the delete, the cover shows again and the grid lists the slides but not the
        // picture.
        assertEquals(View.VISIBLE, docLayout.findViewById(R.id.relDef).getVisibility());
        List<String> left = Rooms.texts(docGrid);
        assertTrue(left.toString(), left.contains("课件") && !left.contains(photo));
    }
}
