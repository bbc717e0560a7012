/*
 * Base bar of four tabs, each a RelativeLayout whose first child is the label Button and whose
 * second child is the selection underline. A click records the tab's view id in activeTabId, moves
 * the selected state and underline to that tab, then forwards the click to the listener passed as
 * the constructor param. activeTabId holds view ids such as R.id.lyTab1, while ACTIVE_TAB1 to
 * ACTIVE_TAB4 are the selectors 1 to 4 taken by activeTab(int, String) and updateTabText. The
 * active id is saved to the instance Bundle by onSaveInstence and restored by layout.
 */
package com.gensee.glivesdk.holder.midtab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class MidTabsHolder extends BaseHolder {
    protected static final String ACTIVE_ID = "activeid_key";

    public static final byte ACTIVE_TAB1 = 1;
    public static final byte ACTIVE_TAB2 = 2;
    public static final byte ACTIVE_TAB3 = 3;
    public static final byte ACTIVE_TAB4 = 4;

    protected int activeTabId;

    protected View.OnClickListener mListener;
    protected RelativeLayout lyTab1, lyTab2, lyTab3, lyTab4;
    protected Button tab1;
    protected Button tab2;
    protected Button tab3;
    protected Button tab4;

    public MidTabsHolder(LayoutInflater inflater, int layoutId, Object param) {
        super(inflater, layoutId, param);
    }

    public MidTabsHolder(View rootView, Object param) {
        super(rootView, param);
    }

    @Override
    protected void initComp(Object param) {
        // The listener is optional; any other param is ignored, and clicks then only change the
        // selection.
        if (param instanceof View.OnClickListener) {
            mListener = (View.OnClickListener) param;
        }
        tab1 = (Button) findViewById(R.id.btnTab1);
        tab2 = (Button) findViewById(R.id.btnTab2);
        tab3 = (Button) findViewById(R.id.btnTab3);
        tab4 = (Button) findViewById(R.id.btnTab4);

        lyTab1 = (RelativeLayout) findViewById(R.id.lyTab1);
        lyTab2 = (RelativeLayout) findViewById(R.id.lyTab2);
        lyTab3 = (RelativeLayout) findViewById(R.id.lyTab3);
        lyTab4 = (RelativeLayout) findViewById(R.id.lyTab4);

        lyTab1.setOnClickListener(this);
        lyTab2.setOnClickListener(this);
        lyTab3.setOnClickListener(this);
        lyTab4.setOnClickListener(this);

        // Tab4 starts hidden; showTab4 turns it on later, subject to the intro config.
        showTab4(false);
    }

    @Override
    protected void initData(Object param) {

    }

    @Override
    public void layout(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            // Fresh start: label the doc tab and click it, which also tells the listener that the
            // doc tab is active.
            activeTabId = R.id.lyTab1;
            activeTab(ACTIVE_TAB1, getString(R.string.gl_doc));
            onClick(lyTab1);
        } else {
            // Restored: replay a click on the saved tab; an id that matches none of the four
            // clicks nothing.
            activeTabId = savedInstanceState.getInt(ACTIVE_ID, R.id.lyTab1);
            if (activeTabId == R.id.lyTab1) {
                onClick(lyTab1);
            } else if (activeTabId == R.id.lyTab2) {
                onClick(lyTab2);
            } else if (activeTabId == R.id.lyTab3) {
                onClick(lyTab3);
            } else if (activeTabId == R.id.lyTab4) {
                onClick(lyTab4);
            }
        }
    }

    @Override
    public void show(boolean isShow) {
        rootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveInstence(Bundle outState) {
        outState.putInt(ACTIVE_ID, activeTabId);
    }

    protected void activeTab(View activedView) {
        // The hook runs first so that a subclass override can stop tab animations before the
        // selection moves.
        cancelAnimation();
        activeTab(activedView, lyTab1);
        activeTab(activedView, lyTab2);
        activeTab(activedView, lyTab3);
        activeTab(activedView, lyTab4);
    }

    protected void cancelAnimation() {
    }

    public int getAcitiveId() {
        return activeTabId;
    }

    protected void activeTab(View activedView, RelativeLayout v) {
        int norColor = getContext().getResources().getColor(R.color.gl_mid_tab_text_nor);
        int selectColor = getContext().getResources().getColor(R.color.gl_white);
        if (activedView.equals(v)) {
            // A tab that is already selected is left untouched; every other tab is cleared on each
            // pass.
            if (!v.isSelected()) {
                v.setSelected(true);
                ((Button) v.getChildAt(0)).setSelected(true);
                v.getChildAt(1).setVisibility(View.VISIBLE);
            }
        } else {
            v.setSelected(false);
            ((Button) v.getChildAt(0)).setSelected(false);
            v.getChildAt(1).setVisibility(View.GONE);
        }
    }

    protected void activeTab(int actTabId, String title) {
        // Unknown selectors do nothing; a null or empty title keeps the current label.
        switch (actTabId) {
            case ACTIVE_TAB1:
                activeTab(lyTab1);
                if (null != title && !"".equals(title)) {
                    tab1.setText(title);
                }
                break;
            case ACTIVE_TAB2:
                activeTab(lyTab2);
                if (null != title && !"".equals(title)) {
                    tab2.setText(title);
                }
                break;
            case ACTIVE_TAB3:
                if (null != title && !"".equals(title)) {
                    tab3.setText(title);
                }
                activeTab(lyTab3);
                break;
            case ACTIVE_TAB4:
                if (null != title && !"".equals(title)) {
                    tab4.setText(title);
                }
                activeTab(lyTab4);
                break;
            default:
                break;
        }
    }

    public void showTab4(boolean isShow) {
        // Shown only when requested and when the config allows the intro tab.
        lyTab4.setVisibility(isShow && GenseeLive.shows(GSFastConfig::isShowIntro) ? View.VISIBLE : View.GONE);
    }

    public void updateTabText(int actTabId, String title) {
        // Unlike activeTab, the title is set even when null or empty, and the animation hook runs
        // for any selector.
        if (actTabId == ACTIVE_TAB1 || actTabId == ACTIVE_TAB2 || actTabId == ACTIVE_TAB3 || actTabId == ACTIVE_TAB4) {
            (actTabId == ACTIVE_TAB1 ? tab1 : actTabId == ACTIVE_TAB2 ? tab2 : actTabId == ACTIVE_TAB3 ? tab3 : tab4).setText(title);
        }
        cancelAnimation();
    }

    @Override
    public void onClick(View v) {
        View activedView = v;
        // The id is stored before activeTab so that overrides of cancelAnimation see the new tab;
        // LiveMidTabsHolder depends on this to stop the pulse when the doc tab is clicked.
        activeTabId = v.getId();
        activeTab(activedView);
        if (null != mListener) {
            mListener.onClick(v);
        }
    }

    public void setTabsDefault() {
        // Clears only the layouts' selected state; buttons and underlines keep theirs, and
        // activeTabId is unchanged.
        lyTab1.setSelected(false);
        lyTab2.setSelected(false);
        lyTab3.setSelected(false);
        lyTab4.setSelected(false);
    }
}
