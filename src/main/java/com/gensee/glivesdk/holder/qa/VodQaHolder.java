/*
 * Shows questions and answers for on-demand playback, paging history from the VodPlayerImp into
 * the shared QaMsgQueue. onVodQaHistory stores the page index and an all-loaded flag in
 * GLiveSharePreferences and converts each QAMsg into an RtQaMsg. It then adds the batch to the
 * queue, whose refreshMsg, onLoadMsg and onPullMsg callbacks reach this holder because the
 * constructor registers it. Those callbacks send Messages with what 20000, 20005 or 20004, and
 * history errors send 20009; onMessage updates the adapter and the list's load-more state. refresh
 * and loadMore run on ThreadPool and use the stored page index and flag to choose between fetching
 * another history page and reading from the queue. release clears that state so the next session
 * starts again at page 1.
 */
package com.gensee.glivesdk.holder.qa;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.gensee.entity.QAMsg;
import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.qa.impl.BaseQaAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaAdapter;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.offline.OnHistoryErrCodeListener;
import com.gensee.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodQaHolder extends BaseQaHolder implements BaseQaAdapter.OnQaAdapterListener,
        VodPlayerImp.OnVodQaHistoryListener, QaMsgQueue.OnQaHolderListener {

    /**
     * Synthetic timestamps for converted messages. Each message takes the current value, which
     * then grows by one, so three messages get t, t+1 and t+2, and the next page continues at t+3.
     */
    private long nTempTime = Calendar.getInstance().getTimeInMillis();
    /**
     * Expand state per answer key; a key with no entry counts as collapsed.
     */
    private Map<String, Boolean> answerExpandMap;
    private VodPlayerImp mVodPlayerImp;


    public VodQaHolder(View holderView, Object object) {
        super(holderView, object);

        QaMsgQueue.getIns().setOnQaHolderListener(this);
        answerExpandMap = new HashMap<String, Boolean>();

        // Stays null when object is null; loadMore checks for this before fetching a page.
        mVodPlayerImp = (VodPlayerImp) object;
    }

    /**
     * Requests a page of the qa history from the vod player.
     */
    private void qaHistory(int pageIndex) {
        mVodPlayerImp.getQatHistory(pageIndex, new OnHistoryErrCodeListener() {

            @Override
            public void onErrCode(int errCode) {
                // A failed page is reported as what 20009 with a null list, so onMessage stops
                // loading without touching the adapter.
                refreshMsg(20009,null,QaMsgQueue.getIns().isQaLatest());
            }
        });
    }

    private void refreshMsg(int what, List<RtQaMsg> msgList, boolean isLatest) {
        Message msg = new Message();
        msg.obj = msgList;
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putBoolean("QALATEST", isLatest);
        msg.setData(bundle);
        sendMessage(msg);
    }

    @Override
    protected void initComp(Object object) {
        super.initComp(object);

        View emptyView = (View) findViewById(R.id.ly_qa_empty);
        emptyView.setVisibility(View.VISIBLE);
        lvChat.setEmptyView(emptyView);

        adapter = new QaAdapter();
        lvChat.setAdapter(adapter);
        ((QaAdapter) adapter).setOnQaAdapterListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A stored page index below 1, including the -1 written by release, means no
                // history page has loaded yet, so page 1 is fetched; otherwise the queue is
                // refreshed.
                if (GLiveSharePreferences.getIns().getInt("VOD_QA_PAGE_INDEX") < 1) {
                    refreshQaHistory();
                } else {
                    QaMsgQueue.getIns().onMessageFresh();
                }
            }
        });

    }

    @Override
    protected void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // When the queue is already at its newest message, the next history page is
                // requested, unless VOD_QA_LOADED says all pages are in. A stored index of 2, for
                // example, requests page 3. Otherwise the queue pages through what it already
                // holds.
                if (QaMsgQueue.getIns().isQaLatest()) {
                    if (mVodPlayerImp != null && GLiveSharePreferences.getIns().getBoolean("VOD_QA_LOADED") == false) {
                        qaHistory(GLiveSharePreferences.getIns().getInt("VOD_QA_PAGE_INDEX") + 1);
                    }
                } else {
                    QaMsgQueue.getIns().onMessageLoadMore();
                }
            }
        });

    }

    @Override
    protected void initData(Object object) {
    }

    @Override
    public void onMessage(int what, Object obj, Bundle data) {
        // isQaTemp holds the bundle's latest flag; updateXListViewUi gets true only when the queue
        // is at latest and every history page is loaded.
        boolean isQaTemp = false;
        if (what == 20000) {
            lvChat.stopLoadMore();
            isQaTemp = data.getBoolean("QALATEST");
            notifyData((List<RtQaMsg>) obj);
            updateXListViewUi(isQaTemp && GLiveSharePreferences.getIns().getBoolean("VOD_QA_LOADED"));
        } else if (what == 20005) {
            lvChat.stopLoadMore();
            isQaTemp = data.getBoolean("QALATEST");
            notifyData((List<RtQaMsg>) obj);
            updateXListViewUi(isQaTemp && GLiveSharePreferences.getIns().getBoolean("VOD_QA_LOADED"));
        } else if (what == 20009) {
            lvChat.stopLoadMore();
            onLvReLoad();
            bRefreshing = false;
            isQaTemp = data.getBoolean("QALATEST");
            updateXListViewUi(isQaTemp && GLiveSharePreferences.getIns().getBoolean("VOD_QA_LOADED"));
            return;
        } else if (what == 20004) {
            isQaTemp = data.getBoolean("QALATEST");
            updateXListViewUi(isQaTemp && GLiveSharePreferences.getIns().getBoolean("VOD_QA_LOADED"));
            notifyData((List<RtQaMsg>) obj);
            onLvReLoad();
        } else {
            // Unknown codes return early, leaving bRefreshing unchanged.
            return;
        }
        bRefreshing = false;
    }

    @Override
    protected void notifyData(List<RtQaMsg> msgList) {
        if (adapter != null) {
            adapter.notifyData(msgList);
            // After a 500 ms delay the list jumps to its last row, at count - 1, but only while
            // the holder is marked as at the bottom.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getLvBottom()) {
                        lvChat.setSelection(lvChat.getCount() - 1);
                    }
                }
            }, 500);

        }
    }

    /**
     * Refreshes the qa msg list.
     *
     * @param msgList
     */
    @Override
    public void refreshMsg(List<RtQaMsg> msgList, boolean isLatest) {
        refreshMsg(20000, msgList, isLatest);
    }

    @Override
    public void onLoadMsg(List<RtQaMsg> msgList, boolean isLatest) {
        refreshMsg(20005, msgList, isLatest);
    }

    @Override
    public void onPullMsg(List<RtQaMsg> msgList, boolean isLatest) {
        refreshMsg(20004, msgList, isLatest);
    }

    @Override
    public void onNewMsgCount(int newMsgCount) {

    }

    @Override
    public void onCancelMsg(List<RtQaMsg> msgList, boolean isLatest) {

    }

    @Override
    public void refreshSelfMsg(List<RtQaMsg> msgList, boolean isLatest) {

    }

    @Override
    public void onLoadSelfMsg(List<RtQaMsg> msgList, boolean isLatest) {

    }

    @Override
    public void onPullSelfMsg(List<RtQaMsg> msgList, boolean isLatest) {

    }

    @Override
    public void onCancelSelfMsg(List<RtQaMsg> msgList, boolean isLatest) {

    }

    @Override
    public long getSelfUserId() {
        // The VOD view has no self user, so 0 is returned.
        return 0;
    }

    /**
     * Fetches page 1 when none is stored yet; otherwise it asks the queue for its current list.
     */
    public void refreshQaHistory() {
        if (GLiveSharePreferences.getIns().getInt("VOD_QA_PAGE_INDEX") < 1) {
            qaHistory(1);
        } else {
            QaMsgQueue.getIns().getMsgList();
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void onVodQaHistory(List<QAMsg> msgList, final int pageIndex, boolean hasMore) {
        // hasMore false marks all pages loaded; both values are written before conversion, and
        // loadMore reads them for the next page.
        GLiveSharePreferences.getIns().putBoolean("VOD_QA_LOADED", !hasMore);
        GLiveSharePreferences.getIns().putInt("VOD_QA_PAGE_INDEX", pageIndex);


        List<RtQaMsg> tempList = new ArrayList<RtQaMsg>();
        RtQaMsg tempMsg;
        for (QAMsg msg : msgList) {
            tempMsg = new RtQaMsg();
            tempMsg.setAnswer(msg.getAnswer());
            tempMsg.setAnswerId(msg.getAnswerId());
            tempMsg.setAnswerOwner(msg.getAnswerOwner());
            tempMsg.setAnswerTimestamp(msg.getAnswerTimestamp());
            tempMsg.setQuestId(msg.getQuestId());
            tempMsg.setQuestion(msg.getQuestion());
            tempMsg.setQuestOwnerId(msg.getQuestOwnerId());
            tempMsg.setQuestOwnerName(msg.getQuestOwnerName());
            tempMsg.setQuestTimgstamp(msg.getQuestTimgstamp());
            tempMsg.setTimestamp(nTempTime);
            nTempTime += 1;
            tempList.add(tempMsg);
        }
        // Handing the batch to the queue is what triggers the list callbacks above.
        QaMsgQueue.getIns().addQaMsgList(tempList);
    }

    @Override
    public boolean isAnswerExpand(String key) {
        // A missing or null entry reads as false.
        return answerExpandMap.get(key) == null ? false : answerExpandMap.get(key);
    }

    @Override
    public void setAnswerExpand(String key, boolean isExpand) {
        answerExpandMap.put(key, isExpand);
    }

    @Override
    public int getLvWidth() {
        return lvChat.getWidth();
    }

    @Override
    public byte getVoiceReplyVlaue(String key) {
        return 0;
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    /**
     * Empties the queue and closes its database, then resets the flags so the next refresh fetches
     * page 1.
     */
    public void release() {
        QaMsgQueue.getIns().clear();
        QaMsgQueue.getIns().closedb();

        GLiveSharePreferences.getIns().putBoolean("VOD_QA_LOADED", false);
        GLiveSharePreferences.getIns().putInt("VOD_QA_PAGE_INDEX", -1);
    }

    @Override
    public void notifyView(final int lastIndex, final int adjustHeight) {
        // Scrolls only when the changed item is the last visible row, with its list position
        // offset by one from lastIndex; after 500 ms the list moves by adjustHeight pixels.
        if (lastIndex + 1 == lvChat.getLastVisiblePosition()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvChat.smoothScrollBy(adjustHeight, 0);
                }
            }, 500);
        }

    }

    @Override
    public boolean isSelfLvBottom() {
        return false;
    }
}
