// Stand-in for the vendor SDK's OnReAndUndoListener: whether annotation undo and redo are possible.
package com.gensee.pdu;

public interface OnReAndUndoListener {
    void onPreStepEnable(boolean enable);

    void onNextStepEnable(boolean enable);

    void onSwitchDocOrPage();
}
