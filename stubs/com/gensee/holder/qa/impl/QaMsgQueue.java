// Stand-in for the vendor SDK's QaMsgQueue: keeps every Q&A message in memory and pages it for the full list and the user's own questions.
package com.gensee.holder.qa.impl;

import android.content.Context;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.holder.chat.impl.MsgWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QaMsgQueue {

    public interface OnQaHolderListener {
        void refreshMsg(List<RtQaMsg> msgList, boolean latest);

        void onPullMsg(List<RtQaMsg> msgList, boolean latest);

        void onLoadMsg(List<RtQaMsg> msgList, boolean latest);

        void onCancelMsg(List<RtQaMsg> msgList, boolean latest);

        void refreshSelfMsg(List<RtQaMsg> msgList, boolean latest);

        void onPullSelfMsg(List<RtQaMsg> msgList, boolean latest);

        void onLoadSelfMsg(List<RtQaMsg> msgList, boolean latest);

        void onCancelSelfMsg(List<RtQaMsg> msgList, boolean latest);

        void onNewMsgCount(int count);

        boolean isLvBottom();

        boolean isSelfLvBottom();

        long getSelfUserId();

        void clear();
    }

    private static final QaMsgQueue INS = new QaMsgQueue();

    private final List<RtQaMsg> msgs = new ArrayList<RtQaMsg>();
    private final List<Long> times = new ArrayList<Long>();
    private final MsgWindow<RtQaMsg> win = new MsgWindow<RtQaMsg>();
    private final MsgWindow<RtQaMsg> selfWin = new MsgWindow<RtQaMsg>();
    private long selfId = -1;
    private int msgCount;
    private long readTime;
    private OnQaHolderListener listener;

    public static QaMsgQueue getIns() {
        return INS;
    }

    public synchronized void initMsgDb(Context context) {
        release();
    }

    public void setOnQaHolderListener(OnQaHolderListener l) {
        listener = l;
    }

    /** Nothing is kept on disk, so there is nothing to close. */
    public void closedb() {
    }

    public synchronized void release() {
        msgs.clear();
        times.clear();
        win.reset();
        selfWin.reset();
        msgCount = 0;
        readTime = 0;
    }

    public synchronized void clear() {
        release();
        if (listener != null) {
            listener.clear();
        }
    }

    private List<RtQaMsg> mine() {
        List<RtQaMsg> list = new ArrayList<RtQaMsg>();
        for (RtQaMsg m : msgs) {
            if (m.getQuestOwnerId() == selfId) {
                list.add(m);
            }
        }
        return list;
    }

    synchronized void addMsg(RtQaMsg msg) {
        List<RtQaMsg> one = new ArrayList<RtQaMsg>();
        one.add(msg);
        add(one, false);
    }

    /** History pages (recorded playback) are appended and shown as a loaded page. */
    public synchronized void addQaMsgList(List<RtQaMsg> list) {
        if (list != null) {
            add(list, true);
        }
    }

    private void add(List<RtQaMsg> list, boolean page) {
        long now = System.currentTimeMillis();
        for (RtQaMsg m : list) {
            msgs.add(m);
            times.add(now);
        }
        OnQaHolderListener l = listener;
        boolean shown = win.follow(msgs, list.size());
        if (!win.active) {
            win.latest(msgs);
            shown = true;
        }
        boolean seen = page;
        if (shown && l != null) {
            seen |= l.isLvBottom();
            if (page) {
                l.onLoadMsg(win.slice(msgs), win.isLatest(msgs));
            } else {
                l.refreshMsg(win.slice(msgs), true);
            }
        }
        if (seen) {
            readTime = now;
        } else {
            msgCount += list.size();
            if (l != null) {
                l.onNewMsgCount(msgCount);
            }
        }
        if (selfWin.active && l != null) {
            int added = 0;
            for (RtQaMsg m : list) {
                if (m.getQuestOwnerId() == selfId) {
                    added++;
                }
            }
            List<RtQaMsg> own = mine();
            if (added > 0 && selfWin.follow(own, added)) {
                l.refreshSelfMsg(selfWin.slice(own), true);
            }
        }
    }

    /** Drops every entry of a cancelled question. */
    private boolean remove(String questId) {
        boolean removed = false;
        for (int i = msgs.size() - 1; i >= 0; i--) {
            if (questId != null && questId.equals(msgs.get(i).getQuestId())) {
                msgs.remove(i);
                times.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    public synchronized void addCancelMsg(RtQaMsg msg) {
        if (msg != null) {
            remove(msg.getQuestId());
        }
    }

    public synchronized void cancelQaMsg(String questId, boolean self) {
        remove(questId);
        if (listener != null) {
            listener.onCancelMsg(win.slice(msgs), win.isLatest(msgs));
            if (self && selfWin.active) {
                List<RtQaMsg> own = mine();
                listener.onCancelSelfMsg(selfWin.slice(own), selfWin.isLatest(own));
            }
        }
    }

    public synchronized void getLatestQaMsgsList() {
        List<RtQaMsg> page = win.latest(msgs);
        if (listener != null) {
            listener.onLoadMsg(page, true);
        }
    }

    public synchronized void getMsgList() {
        if (!win.active) {
            win.latest(msgs);
        }
        if (listener != null) {
            listener.refreshMsg(win.slice(msgs), win.isLatest(msgs));
        }
    }

    public synchronized void onMessageFresh() {
        List<RtQaMsg> page = win.older(msgs);
        if (listener != null) {
            listener.onPullMsg(page, win.isLatest(msgs));
        }
    }

    public synchronized void onMessageLoadMore() {
        List<RtQaMsg> page = win.newer(msgs);
        if (listener != null) {
            listener.onLoadMsg(page, win.isLatest(msgs));
        }
    }

    public synchronized boolean isQaLatest() {
        return win.isLatest(msgs);
    }

    public synchronized void getSelfQaLatestMsg(long userId) {
        selfId = userId;
        List<RtQaMsg> page = selfWin.latest(mine());
        if (listener != null) {
            listener.refreshSelfMsg(page, true);
        }
    }

    public synchronized void onSelfMessageFresh(long userId) {
        selfId = userId;
        List<RtQaMsg> own = mine();
        List<RtQaMsg> page = selfWin.older(own);
        if (listener != null) {
            listener.onPullSelfMsg(page, selfWin.isLatest(own));
        }
    }

    public synchronized void onSelfMessageLoadMore(long userId) {
        selfId = userId;
        List<RtQaMsg> own = mine();
        List<RtQaMsg> page = selfWin.newer(own);
        if (listener != null) {
            listener.onLoadSelfMsg(page, selfWin.isLatest(own));
        }
    }

    public synchronized boolean isSelfQaLatest() {
        return selfWin.isLatest(mine());
    }

    public synchronized void resetSelfList() {
        selfWin.reset();
    }

    public synchronized int getMsgCount() {
        return msgCount;
    }

    public synchronized void setMsgCount(int count) {
        msgCount = count;
    }

    /** Marks every message that arrived up to the given time as read. */
    public synchronized void updateRtQaMsgReadFlag(long time) {
        readTime = Math.max(readTime, time);
        int unread = 0;
        for (long t : times) {
            if (t > readTime) {
                unread++;
            }
        }
        msgCount = unread;
    }
}
