// Stand-in for the vendor SDK's GSDocViewGx: shows a plain placeholder page where the real view renders the document, with working pen annotations, undo/redo, zoom and page swipes.
package com.gensee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.gensee.doc.CtrlMode;
import com.gensee.doc.DrawMode;
import com.gensee.doc.LINE_SIZE;
import com.gensee.doc.OnAnnoEraseUserIdListener;
import com.gensee.doc.OnDocViewEventListener;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.AnnoFreepenEx;
import com.gensee.pdu.IGSDocView;
import com.gensee.pdu.OnReAndUndoListener;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GSDocViewGx extends View implements IGSDocView {
    /** Handler message that shows the PduPage in obj. */
    public static final int MSG_SHOW_PAGE = 138;
    private static final int PAGE_W = 800;
    private static final int PAGE_H = 600;

    private final Map<PduPage, List<AbsAnno>> annos = new HashMap<PduPage, List<AbsAnno>>();
    private final List<AbsAnno[][]> undo = new ArrayList<AbsAnno[][]>();
    private final List<AbsAnno[][]> redo = new ArrayList<AbsAnno[][]>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_PAGE && msg.obj instanceof PduPage) {
                showPage((PduPage) msg.obj);
            }
        }
    };
    private PduPage page;
    private CtrlMode ctrlMode = CtrlMode.SIGHT;
    private DrawMode drawMode = DrawMode.PEN;
    private int paintColor = Color.BLACK;
    private float strokeWidth = 4;
    private boolean endAnimation;
    private int fit;
    private float scale = 1;
    private float panX;
    private float panY;
    private AnnoFreepenEx drawing;
    private OnDocViewEventListener eventListener;
    private OnPageOpenListener pageOpenListener;
    private OnReAndUndoListener reAndUndoListener;
    private OnAnnoEraseUserIdListener eraseUserIdListener;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;

    public GSDocViewGx(Context context) {
        this(context, null);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return eventListener != null && eventListener.onSingleClicked(GSDocViewGx.this);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return eventListener != null && eventListener.onDoubleClicked(GSDocViewGx.this);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1) {
                    panX -= dx;
                    panY -= dy;
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (scale <= 1 && Math.abs(vx) > Math.abs(vy) && eventListener != null) {
                    return eventListener.onEndHDirection(GSDocViewGx.this, vx < 0 ? 2 : 1, 2);
                }
                return false;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scale = Math.max(1, Math.min(4, scale * d.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /** Shows the page (the last animation step when setEndAnimation(true)) and reports it open. */
    private void showPage(PduPage p) {
        page = p;
        if (endAnimation) {
            p.setAniStep(p.getFrameCount() - 1);
        }
        undo.clear();
        redo.clear();
        if (reAndUndoListener != null) {
            reAndUndoListener.onSwitchDocOrPage();
        }
        invalidate();
        if (pageOpenListener != null) {
            pageOpenListener.onPageOpenComplete(p.hashCode(), 0);
        }
    }

    /** Answers the next animation step of the page, or 0 when the page has none left. */
    public void nextAnimation(OnTaskRet ret) {
        int step = 0;
        if (page != null && page.getAniStep() + 1 < page.getFrameCount()) {
            step = page.getAniStep() + 1;
            page.setAniStep(step);
            invalidate();
        }
        if (ret != null) {
            ret.onTaskRet(true, step, "");
        }
    }

    public void setEndAnimation(boolean end) {
        endAnimation = end;
    }

    public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
        eventListener = listener;
    }

    public void setOnPageOpenListener(OnPageOpenListener listener) {
        pageOpenListener = listener;
    }

    public void setOnReAndUndoListener(OnReAndUndoListener listener) {
        reAndUndoListener = listener;
    }

    public void setOnAnnoEraseUserIdListener(OnAnnoEraseUserIdListener listener) {
        eraseUserIdListener = listener;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setCtrlMode(CtrlMode mode) {
        ctrlMode = mode;
    }

    public void setAnnoMakeType(DrawMode mode) {
        drawMode = mode;
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setStrokeWidth(LINE_SIZE size) {
        strokeWidth = size.getDp() * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean isDragScale() {
        return scale > 1 || panX != 0 || panY != 0;
    }

    public void showAdaptView() {
        fit(0);
    }

    @Override
    public void showAdaptViewWidthAlignTop() {
        fit(1);
    }

    @Override
    public void showAdaptViewHeightAlignLeft() {
        fit(2);
    }

    private void fit(int mode) {
        fit = mode;
        scale = 1;
        panX = panY = 0;
        invalidate();
    }

    /** Scale from page to view coordinates. */
    private float base() {
        float sw = getWidth() / (float) PAGE_W;
        float sh = getHeight() / (float) PAGE_H;
        return (fit == 1 ? sw : fit == 2 ? sh : Math.min(sw, sh)) * scale;
    }

    private float left() {
        return (fit == 2 ? 0 : (getWidth() - PAGE_W * base()) / 2) + panX;
    }

    private float top() {
        return (fit == 1 ? 0 : (getHeight() - PAGE_H * base()) / 2) + panY;
    }

    private List<AbsAnno> pageAnnos() {
        List<AbsAnno> list = annos.get(page);
        if (list == null) {
            list = new ArrayList<AbsAnno>();
            annos.put(page, list);
        }
        return list;
    }

    /** Records a change of the page's annotations as one undo step. */
    private void change(List<AbsAnno> added, List<AbsAnno> removed) {
        if (added.isEmpty() && removed.isEmpty()) {
            return;
        }
        List<AbsAnno> list = pageAnnos();
        list.removeAll(removed);
        list.addAll(added);
        undo.add(new AbsAnno[][]{added.toArray(new AbsAnno[0]), removed.toArray(new AbsAnno[0])});
        redo.clear();
        stacksChanged();
    }

    private void stacksChanged() {
        invalidate();
        if (reAndUndoListener != null) {
            reAndUndoListener.onPreStepEnable(!undo.isEmpty());
            reAndUndoListener.onNextStepEnable(!redo.isEmpty());
        }
    }

    private void step(List<AbsAnno[][]> from, List<AbsAnno[][]> to, boolean back) {
        if (page == null || from.isEmpty()) {
            return;
        }
        AbsAnno[][] s = from.remove(from.size() - 1);
        List<AbsAnno> list = pageAnnos();
        for (AbsAnno a : s[back ? 0 : 1]) {
            list.remove(a);
        }
        for (AbsAnno a : s[back ? 1 : 0]) {
            list.add(a);
        }
        to.add(s);
        stacksChanged();
    }

    public void undoStep() {
        step(undo, redo, true);
    }

    public void redoStep() {
        step(redo, undo, false);
    }

    public int getUndoStackSize() {
        return undo.size();
    }

    public int getRedoStackSize() {
        return redo.size();
    }

    private boolean mayErase(AbsAnno a) {
        long user = eraseUserIdListener == null ? 0 : eraseUserIdListener.getAnnoEraseUserId();
        return user == 0 || a.getOwner() == user;
    }

    public void eraseAll() {
        if (page == null) {
            return;
        }
        List<AbsAnno> gone = new ArrayList<AbsAnno>();
        for (AbsAnno a : pageAnnos()) {
            if (mayErase(a)) {
                gone.add(a);
            }
        }
        change(new ArrayList<AbsAnno>(), gone);
    }

    /** Back to viewing with the pen, and no undo history. */
    public void resetStatus() {
        ctrlMode = CtrlMode.SIGHT;
        drawMode = DrawMode.PEN;
        undo.clear();
        redo.clear();
        stacksChanged();
    }

    public void resetDocPage() {
        page = null;
        undo.clear();
        redo.clear();
        invalidate();
    }

    public void onPause() {
        drawing = null;
    }

    public void closeDoc() {
        annos.clear();
        resetDocPage();
    }

    public void destroy() {
        closeDoc();
        handler.removeCallbacksAndMessages(null);
        eventListener = null;
        pageOpenListener = null;
        reAndUndoListener = null;
        eraseUserIdListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (ctrlMode != CtrlMode.EDIT || page == null) {
            scaler.onTouchEvent(e);
            gestures.onTouchEvent(e);
            return true;
        }
        float s = base();
        float x = (e.getX() - left()) / s;
        float y = (e.getY() - top()) / s;
        if (drawMode == DrawMode.ERASE) {
            List<AbsAnno> gone = new ArrayList<AbsAnno>();
            for (AbsAnno a : pageAnnos()) {
                if (mayErase(a) && a.hit(x, y, 10 / s)) {
                    gone.add(a);
                }
            }
            change(new ArrayList<AbsAnno>(), gone);
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = new AnnoFreepenEx(paintColor, strokeWidth / s);
                drawing.setOwner(eraseUserIdListener == null ? 0 : eraseUserIdListener.getAnnoEraseUserId());
                pageAnnos().add(drawing);
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (drawing != null) {
                    drawing.addPoint(x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing != null) {
                    pageAnnos().remove(drawing);
                    List<AbsAnno> added = new ArrayList<AbsAnno>();
                    added.add(drawing);
                    change(added, new ArrayList<AbsAnno>());
                    drawing = null;
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (page == null) {
            return;
        }
        float s = base();
        float l = left();
        float t = top();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(l, t, l + PAGE_W * s, t + PAGE_H * s, paint);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(40 * s);
        String label = "page " + page.getPageId()
                + (page.getFrameCount() > 1 ? "  step " + (page.getAniStep() + 1) + "/" + page.getFrameCount() : "");
        canvas.drawText(label, l + PAGE_W * s / 2, t + PAGE_H * s / 2, paint);
        for (AbsAnno a : pageAnnos()) {
            a.draw(canvas, s, l, t);
        }
    }
}
