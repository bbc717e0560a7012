/*
 * Base holder for a document view. initComp finds the GSDocViewGx, configures it and registers
 * this holder for its click events. Single clicks dismiss the video float buttons. A double click
 * that passes a time gate either refits a dragged or zoomed page or asks the subclass to go full
 * screen. The root view's initial layout params are kept in the root's tag, so getLayoutParam can
 * return them after layout swaps in others. Subclasses supply the button and screen-mode actions.
 */
package com.gensee.glivesdk.holder.doc;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.doc.OnDocViewEventListener;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.pdu.AnnoFreepenEx;
import com.gensee.pdu.AnnoPointerEx;
import com.gensee.pdu.IGSDocView;
import com.gensee.view.GSDocViewGx;

import java.util.Calendar;

public abstract class AbstractDocHolder extends BaseHolder implements OnDocViewEventListener {
    /**
     * The double-click gate in processDocDoubleClicked compares against the literal 500L, not this
     * field.
     */
    public final int DOUBLE_CLICK_TIME_INTERVAL;
    /**
     * Starts at construction time, so a double click within 500 ms of construction is ignored.
     */
    public long nLastTime = Calendar.getInstance().getTimeInMillis();
    protected GSDocViewGx docViewGx;
    protected IVDClickListener listener;
    private RelativeLayout.LayoutParams bottomParam;

    public AbstractDocHolder(View view, Object data) {
        super(view, data);
        DOUBLE_CLICK_TIME_INTERVAL = 500;
    }

    /**
     * Drops a double click that comes less than 500 ms after the last handled one, and leaves
     * nLastTime unchanged. With the last handled at 1000 ms, one at 1300 ms is ignored; one at
     * 1600 ms is handled and nLastTime becomes 1600.
     */
    private void processDocDoubleClicked(IGSDocView docView) {
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - this.nLastTime < 500L) {
            return;
        }
        // A dragged or zoomed page is refit instead of changing mode. Orientation 1 is portrait,
        // which fits width aligned top; any other orientation fits height aligned left.
        if (docView.isDragScale()) {
            if (getContext().getResources().getConfiguration().orientation == 1) {
                docView.showAdaptViewWidthAlignTop();
            } else {
                docView.showAdaptViewHeightAlignLeft();
            }
        } else {
            onSwitchToFullScreen();
        }
        this.nLastTime = now;
    }

    public abstract void continueShowBtn();

    public abstract void delayDismissFloatBtns();

    public abstract void dismissOwnBtn();

    public abstract void dismissVideoFloatButtons();

    public abstract void dismisssFloatBtns();

    public GSDocViewGx getDocView() {
        return this.docViewGx;
    }

    /**
     * initComp already fills bottomParam. The tag read is a fallback that returns the same initial
     * params stored there, not whatever layout has applied since.
     */
    public RelativeLayout.LayoutParams getLayoutParam() {
        if (this.bottomParam == null) {
            this.bottomParam = ((RelativeLayout.LayoutParams) this.rootView.getTag());
        }
        return this.bottomParam;
    }

    protected void initComp(Object data) {
        // Captures the root's original params in both the field and the tag before any layout call
        // can replace them.
        this.bottomParam = ((RelativeLayout.LayoutParams) this.rootView.getLayoutParams());
        this.rootView.setTag(this.bottomParam);
        this.docViewGx = ((GSDocViewGx) findViewById(R.id.docView));

        this.docViewGx.setEndAnimation(false);
        // Starts in the same width-fit, top-aligned mode that the portrait double-click branch
        // restores.
        this.docViewGx.showAdaptViewWidthAlignTop();
        this.docViewGx.setOnDocViewClickedListener(this);
        // Loads the typeface for document text from the app's assets at font/SimSun.ttf.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/SimSun.ttf");
        this.docViewGx.setTypeface(typeface);
        // The pointer and free-pen drawables are set through static calls on the annotation
        // classes, not on this view instance.
        AnnoPointerEx.setPointerCircleDrawable((BitmapDrawable) this.getContext().getResources().getDrawable(R.drawable.anno_pointer));
        AnnoPointerEx.setPointerCrossDrawable((BitmapDrawable) this.getContext().getResources().getDrawable(R.drawable.anno_pointer_cross));
        AnnoFreepenEx.setFreepenExDrawable((BitmapDrawable) this.getContext().getResources().getDrawable(R.drawable.freepen_ex));
    }

    public void layout(RelativeLayout.LayoutParams layoutParams) {
        this.rootView.setLayoutParams(layoutParams);
    }

    /**
     * Always reports the back press as handled.
     */
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Returns true so the double click counts as consumed, even when the time gate ignored it.
     */
    public boolean onDoubleClicked(IGSDocView docView) {
        processDocDoubleClicked(docView);
        return true;
    }

    @Override
    public boolean onEndHDirection(IGSDocView iGSDocView, int left, int top) {
        return false;
    }

    public boolean onSingleClicked(IGSDocView docView) {
        dismissVideoFloatButtons();
        return true;
    }

    public abstract void onSwitchToFullScreen();

    /**
     * Pauses, closes the document, then destroys the view, in that order. docViewGx must already
     * be set by initComp.
     */
    public void release() {
        this.docViewGx.onPause();
        this.docViewGx.closeDoc();
        this.docViewGx.destroy();
    }

    public void setVDLisener(IVDClickListener listener) {
        this.listener = listener;
    }

    /**
     * 显示和隐藏所有
     */
    public void show(boolean visible) {
        super.show(visible);
    }

    /**
     * Default does nothing; subclasses override to react to the visibility option.
     */
    public void showDocFloatBtn(int visibleOption) {
    }

    public abstract void showFullScreen();

    public abstract void showLandScapeDocFullScreen();

    public abstract void showNormalScreen();

    public abstract void showPortraitDocFullScreen();

    public abstract void showPortraitDocNorScreen();
}
