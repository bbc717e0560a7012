// Stand-in for the vendor SDK's MsgQueue: keeps every chat message in memory and pages it for the public, own and private lists.
package com.gensee.holder.chat.impl;

import android.content.Context;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.PrivateMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgQueue {

    public interface OnPublicChatHolderListener {
        void refreshMsg(List<AbsChatMessage> msgList, boolean latest);

        void onPullMsg(List<AbsChatMessage> msgList, boolean latest);

        void onLoadMsg(List<AbsChatMessage> msgList, boolean latest);

        void onCancelMsg(List<AbsChatMessage> msgList, boolean latest);

        void refreshSelfMsg(List<AbsChatMessage> msgList, boolean latest);

        void onPullSelfMsg(List<AbsChatMessage> msgList, boolean latest);

        void onLoadSelfMsg(List<AbsChatMessage> msgList, boolean latest);

        void onSelfCancelMsg(List<AbsChatMessage> msgList, boolean latest);

        void onNewMsgCount(int count);

        boolean isLvBottom();

        boolean isSelfLvBottom();
    }

    public interface OnPrivateChatHolderListener {
        void refreshMsg(List<AbsChatMessage> msgList, boolean latest, long toUserId);

        void onPullMsg(List<AbsChatMessage> msgList, boolean latest, long toUserId);

        void onLoadMsg(List<AbsChatMessage> msgList, boolean latest, long toUserId);

        boolean isLvBottom();

        long getToUserId();
    }

    private static final MsgQueue INS = new MsgQueue();

    private final List<AbsChatMessage> msgs = new ArrayList<AbsChatMessage>();
    private final MsgWindow<AbsChatMessage> pubWin = new MsgWindow<AbsChatMessage>();
    private final MsgWindow<AbsChatMessage> selfWin = new MsgWindow<AbsChatMessage>();
    private final MsgWindow<AbsChatMessage> privWin = new MsgWindow<AbsChatMessage>();
    private long selfId = -1;
    private long privSelfId = -1;
    private long privToId = -1;
    private int msgCount;
    private long readTime;
    private OnPublicChatHolderListener publicListener;
    private OnPrivateChatHolderListener privateListener;

    public static MsgQueue getIns() {
        return INS;
    }

    /** A new room starts with an empty store. */
    public synchronized void initMsgDb(Context context) {
        clear();
    }

    public void setOnPublicChatHolderListener(OnPublicChatHolderListener listener) {
        publicListener = listener;
    }

    public void setOnPrivateChatHolderListener(OnPrivateChatHolderListener listener) {
        privateListener = listener;
    }

    synchronized void clear() {
        msgs.clear();
        pubWin.reset();
        selfWin.reset();
        privWin.reset();
        msgCount = 0;
        readTime = 0;
    }

    private List<AbsChatMessage> mine() {
        List<AbsChatMessage> list = new ArrayList<AbsChatMessage>();
        for (AbsChatMessage m : msgs) {
            if (m.getSendUserId() == selfId) {
                list.add(m);
            }
        }
        return list;
    }

    private static boolean isPair(AbsChatMessage m, long me, long to) {
        if (!(m instanceof PrivateMessage)) {
            return false;
        }
        long send = m.getSendUserId();
        long recv = ((PrivateMessage) m).getReceiveUserId();
        return (send == me && recv == to) || (send == to && recv == me);
    }

    private List<AbsChatMessage> pair() {
        List<AbsChatMessage> list = new ArrayList<AbsChatMessage>();
        for (AbsChatMessage m : msgs) {
            if (isPair(m, privSelfId, privToId)) {
                list.add(m);
            }
        }
        return list;
    }

    synchronized void addMsg(AbsChatMessage msg) {
        if (msg == null) {
            return;
        }
        msgs.add(msg);
        OnPublicChatHolderListener pl = publicListener;
        boolean seen = false;
        if (pubWin.follow(msgs, 1)) {
            seen = pl != null && pl.isLvBottom();
            if (pl != null) {
                pl.refreshMsg(pubWin.slice(msgs), true);
            }
        } else if (!pubWin.active) {
            pubWin.latest(msgs);
            seen = pl != null && pl.isLvBottom();
            if (pl != null) {
                pl.refreshMsg(pubWin.slice(msgs), true);
            }
        }
        if (seen) {
            readTime = Math.max(readTime, msg.getTime());
        } else {
            msgCount++;
            if (pl != null) {
                pl.onNewMsgCount(msgCount);
            }
        }
        if (selfWin.active && msg.getSendUserId() == selfId && selfWin.follow(mine(), 1) && pl != null) {
            pl.refreshSelfMsg(selfWin.slice(mine()), true);
        }
        OnPrivateChatHolderListener vl = privateListener;
        if (privWin.active && isPair(msg, privSelfId, privToId) && privWin.follow(pair(), 1)
                && vl != null && vl.getToUserId() == privToId) {
            vl.refreshMsg(privWin.slice(pair()), true, privToId);
        }
    }

    /** Removes a censored message (sender and message id) from every list. */
    public synchronized void removeMsg(long userId, String msgId) {
        boolean removed = false;
        Iterator<AbsChatMessage> it = msgs.iterator();
        while (it.hasNext()) {
            AbsChatMessage m = it.next();
            if (m.getSendUserId() == userId && msgId != null && msgId.equals(m.getId())) {
                it.remove();
                removed = true;
            }
        }
        if (!removed) {
            return;
        }
        OnPublicChatHolderListener pl = publicListener;
        if (pl != null) {
            pl.onCancelMsg(pubWin.slice(msgs), pubWin.isLatest(msgs));
            if (selfWin.active) {
                List<AbsChatMessage> own = mine();
                pl.onSelfCancelMsg(selfWin.slice(own), selfWin.isLatest(own));
            }
        }
        OnPrivateChatHolderListener vl = privateListener;
        if (vl != null && privWin.active) {
            List<AbsChatMessage> list = pair();
            vl.refreshMsg(privWin.slice(list), privWin.isLatest(list), privToId);
        }
    }

    public synchronized void getLatestMsgsList() {
        List<AbsChatMessage> page = pubWin.latest(msgs);
        if (publicListener != null) {
            publicListener.onLoadMsg(page, true);
        }
    }

    public synchronized void getMsgList() {
        if (!pubWin.active) {
            pubWin.latest(msgs);
        }
        if (publicListener != null) {
            publicListener.refreshMsg(pubWin.slice(msgs), pubWin.isLatest(msgs));
        }
    }

    public synchronized void onMessageFresh() {
        List<AbsChatMessage> page = pubWin.older(msgs);
        if (publicListener != null) {
            publicListener.onPullMsg(page, pubWin.isLatest(msgs));
        }
    }

    public synchronized void onMessageLoadMore() {
        List<AbsChatMessage> page = pubWin.newer(msgs);
        if (publicListener != null) {
            publicListener.onLoadMsg(page, pubWin.isLatest(msgs));
        }
    }

    public synchronized boolean isPublicLatest() {
        return pubWin.isLatest(msgs);
    }

    public synchronized void getSelfLatestMsg(long userId) {
        selfId = userId;
        List<AbsChatMessage> page = selfWin.latest(mine());
        if (publicListener != null) {
            publicListener.refreshSelfMsg(page, true);
        }
    }

    public synchronized void onSelfMessageFresh(long userId) {
        selfId = userId;
        List<AbsChatMessage> own = mine();
        List<AbsChatMessage> page = selfWin.older(own);
        if (publicListener != null) {
            publicListener.onPullSelfMsg(page, selfWin.isLatest(own));
        }
    }

    public synchronized void onSelfMessageLoadMore(long userId) {
        selfId = userId;
        List<AbsChatMessage> own = mine();
        List<AbsChatMessage> page = selfWin.newer(own);
        if (publicListener != null) {
            publicListener.onLoadSelfMsg(page, selfWin.isLatest(own));
        }
    }

    public synchronized boolean isSelfLatest() {
        return selfWin.isLatest(mine());
    }

    public synchronized void resetSelfList() {
        selfWin.reset();
    }

    public synchronized void getPrivateLatestMsg(long selfUserId, long toUserId) {
        privSelfId = selfUserId;
        privToId = toUserId;
        List<AbsChatMessage> page = privWin.latest(pair());
        if (privateListener != null) {
            privateListener.refreshMsg(page, true, toUserId);
        }
    }

    public synchronized void onPrivateMessageFresh(long selfUserId, long toUserId) {
        privSelfId = selfUserId;
        privToId = toUserId;
        List<AbsChatMessage> list = pair();
        List<AbsChatMessage> page = privWin.older(list);
        if (privateListener != null) {
            privateListener.onPullMsg(page, privWin.isLatest(list), toUserId);
        }
    }

    public synchronized void onPrivateMessageLoadMore(long selfUserId, long toUserId) {
        privSelfId = selfUserId;
        privToId = toUserId;
        List<AbsChatMessage> list = pair();
        List<AbsChatMessage> page = privWin.newer(list);
        if (privateListener != null) {
            privateListener.onLoadMsg(page, privWin.isLatest(list), toUserId);
        }
    }

    public synchronized boolean isPrivateLatest() {
        return privWin.isLatest(pair());
    }

    public synchronized void resetToUserList() {
        privWin.reset();
        privToId = -1;
    }

    public synchronized int getMsgCount() {
        return msgCount;
    }

    public synchronized void setMsgCount(int count) {
        msgCount = count;
    }

    /** Marks every message up to the given time as read; the unread count keeps only later ones. */
    public synchronized void updateRtChatMsgReadFlag(long time) {
        readTime = Math.max(readTime, time);
        int unread = 0;
        for (AbsChatMessage m : msgs) {
            if (m.getTime() > readTime) {
                unread++;
            }
        }
        msgCount = unread;
    }
}
