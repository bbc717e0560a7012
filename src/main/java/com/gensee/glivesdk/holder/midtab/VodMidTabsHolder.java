/*
 * Tab bar variant that always shows tab4 without the intro config check. After the base layout, it
 * reapplies a restored tab4 and tells the listener about the active tab once more.
 */
package com.gensee.glivesdk.holder.midtab;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gensee.glivesdk.glivesdk.R;

public class VodMidTabsHolder extends MidTabsHolder {
    protected Button tab4;

    public VodMidTabsHolder(View rootView, Object param) {
        super(rootView, param);
    }

    @Override
    protected void initComp(Object param) {
        super.initComp(param);
        // This field hides the base class's tab4; both are bound to the same button.
        tab4 = (Button) findViewById(R.id.btnTab4);

        lyTab4.setVisibility(View.VISIBLE);
    }

    @Override
    protected void activeTab(View activedView) {
        super.activeTab(activedView);
        // lyTab4 is already handled by the base pass; running it again leaves the same state.
        activeTab(activedView, lyTab4);
    }

    @Override
    public void layout(Bundle savedInstanceState) {
        super.layout(savedInstanceState);

        if (null != savedInstanceState && activeTabId == R.id.lyTab4) {
            // A null title keeps tab4's current label.
            activeTab(ACTIVE_TAB4, null);
        }

        // The base layout has already clicked the active tab, so the listener receives the same
        // tab a second time here.
        if (activeTabId == R.id.lyTab1) {
            if (null != mListener) {
                mListener.onClick(lyTab1);
            }
        } else if (activeTabId == R.id.lyTab2) {
            if (null != mListener) {
                mListener.onClick(lyTab2);
            }
        } else if (activeTabId == R.id.lyTab3) {
            if (null != mListener) {
                mListener.onClick(lyTab3);
            }
        } else if (activeTabId == R.id.lyTab4) {
            if (null != mListener) {
                mListener.onClick(lyTab4);
            }
        }
    }
}
