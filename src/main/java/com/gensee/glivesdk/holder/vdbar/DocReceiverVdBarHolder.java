/*
 * Viewer control bar for the document view. A numeric window state picks which button layout is
 * shown, and the floating bar is suppressed in one fullscreen mode. Floating-title changes are
 * forwarded to the bar listener, and the fullscreen and content-switch hooks do nothing here.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;

import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;

public class DocReceiverVdBarHolder extends ReceiverVDBarHolder {
    public DocReceiverVdBarHolder(View root, Object object) {
        super(root, object);
    }

    public void showDocFloatBtn(int docSwitch) {
        // Values other than 1, 2 or 3 leave the current buttons unchanged.
        switch (docSwitch) {
            case 3://全屏状态
                showFullBtn();//全屏状态时，全部显示
                break;
            case 2://窗口大状态
                showNorBtn(false, false);//窗口大时不显示举手
                break;
            case 1://小窗口则显示正常状态
                showNorBtn(true, false);
                break;
        }
    }

    @Override
    protected void showFloat() {
        IVDClickListener listener = getListener();
        if (listener != null) {
            int uiMode = listener.getUIMode();
            // All three flags must be set together. For example, fullscreen with video shown but
            // no small view still shows the bar. With no listener set, the bar is always shown.
            if (((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) && ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) && (uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) == TopFloatHolder.UI_FULLSCREEN_SHOW_SMALL_VIEW) {
                return;
            }
        }
        super.showFloat();
    }

    @Override
    protected void onSwitchToFullScreen() {

    }

    @Override
    protected void onContentSwitchClick() {

    }

    @Override
    protected void onShowFloatTitle(int show) {
        if (onVdBarListener != null) {
            onVdBarListener.onShowFloatTitle(show);
        }
    }
}
