/*
 * Base list holder for Q&A messages that turns message ids into adapter updates and pull-list
 * state changes. Each handled id expects obj to be a List of RtQaMsg and the bundle to carry the
 * QALATEST flag. notifyData pushes the list into the adapter, then after 500 ms scrolls to the end
 * if the list was at the bottom.
 */
package com.gensee.glivesdk.holder.qa;

import android.os.Bundle;
import android.view.View;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.holder.LvHolder;
import com.gensee.glivesdk.holder.qa.impl.BaseQaAdapter;

import java.util.List;

public abstract class BaseQaHolder extends LvHolder {

    protected BaseQaAdapter adapter;

    public BaseQaHolder(View root, Object extra) {
        super(root, extra);
    }

    protected void notifyData(final List<RtQaMsg> msgList) {
        if (null != adapter) {
            adapter.notifyData(msgList);
            // The delay lets new rows lay out before setSelection; selecting msgList.size() lands
            // on the last row.
            postDelayed(new Runnable() {
                public void run() {
                    if (getLvBottom()) {
                        lvChat.setSelection(msgList.size());
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onMessage(int msgId, Object obj, Bundle bundle) {
        super.onMessage(msgId, obj, bundle);

        boolean bLatest = true;
        switch (msgId) {
            // Plain refreshes: load the list, then set the footer from QALATEST.
            case 20000:
            case 20002:
                bLatest = bundle.getBoolean("QALATEST");
                notifyData((List<RtQaMsg>) obj);
                updateXListViewUi(bLatest);
                break;
            // Load-more results: stop the footer's loading state first, then clear bRefreshing
            // after the update.
            case 20005:
            case 20007:
                lvChat.stopLoadMore();
                notifyData((List<RtQaMsg>) obj);
                updateXListViewUi(bundle.getBoolean("QALATEST"));
                bRefreshing = false;
                break;
            // Pull results: onLvReLoad resets the pull header after the data lands.
            case 20004:
            case 20006:
                updateXListViewUi(bundle.getBoolean("QALATEST"));
                notifyData((List<RtQaMsg>) obj);
                onLvReLoad();
                bRefreshing = false;
                break;
            case 20001:
            case 20008:
                notifyData((List<RtQaMsg>) obj);
                // For 20001 only, check after 500 ms whether the last row is visible (first
                // visible 10 plus 5 children equals count 15), and if so mark the list as at the
                // bottom.
                if (msgId == 20001) {
                    postDelayed(new Runnable() {
                        public void run() {
                            if (lvChat.getFirstVisiblePosition() + lvChat.getChildCount() == lvChat.getCount()) {
                                setLvBottom(true);
                                onScrollToBottom(true);
                            }
                        }
                    }, 500);
                }
                updateXListViewUi(bundle.getBoolean("QALATEST"));
                break;
        }
    }

}
