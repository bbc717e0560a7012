/*
 * Links annotation undo and redo buttons to the GSDocViewGx passed in as this holder's data.
 * initComp registers the holder for that view's erase-user-id and redo/undo callbacks. The view
 * then enables or disables the two step buttons, and the step methods forward undo and redo back
 * to it. penNextStepIv and penPreStepIv are not assigned in this class, so a subclass must set
 * them before any callback arrives.
 */
package com.gensee.glivesdk.holder.doc;

import android.view.View;
import android.widget.ImageView;

import com.gensee.doc.OnAnnoEraseUserIdListener;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.pdu.OnReAndUndoListener;
import com.gensee.view.GSDocViewGx;

public class DocLabelHolder extends BaseHolder implements OnAnnoEraseUserIdListener, OnReAndUndoListener {
    protected GSDocViewGx mGsDocViewGx;
    protected ImageView penNextStepIv;
    protected ImageView penPreStepIv;

    public DocLabelHolder(View view, Object data) {
        super(view, data);
    }

    /**
     * Gives the view the local user's id for erase operations, or 0 while there is no local user.
     */
    public long getAnnoEraseUserId() {
        if (RTLive.getIns().getSelf() != null) {
            return RTLive.getIns().getSelf().getId();
        }
        return 0L;
    }

    protected void initComp(Object data) {
        // The holder's data must be the GSDocViewGx itself, or this cast fails.
        this.mGsDocViewGx = ((GSDocViewGx) data);
        this.mGsDocViewGx.setOnAnnoEraseUserIdListener(this);
        this.mGsDocViewGx.setOnReAndUndoListener(this);
    }

    protected void initData(Object data) {

    }

    public void onClick(View view) {
    }

    public void onNextStepEnable(boolean enable) {
        this.penNextStepIv.setEnabled(enable);
    }

    public void onPreStepEnable(boolean enable) {
        this.penPreStepIv.setEnabled(enable);
    }

    /**
     * Switching document or page disables both step buttons until the view reports enabled steps
     * again.
     */
    public void onSwitchDocOrPage() {
        this.penNextStepIv.setEnabled(false);
        this.penPreStepIv.setEnabled(false);
    }

    protected void penNextStep() {
        this.mGsDocViewGx.redoStep();
    }

    protected void penPreStep() {
        this.mGsDocViewGx.undoStep();
    }

    /**
     * Clears the view's state and disables both step buttons, since no steps remain to undo or
     * redo.
     */
    protected void resetStatus() {
        this.mGsDocViewGx.resetStatus();
        this.penNextStepIv.setEnabled(false);
        this.penPreStepIv.setEnabled(false);
    }
}
