/*
 * Receives vote and card callbacks and hands vote groups to a listener one at a time. Groups from
 * onVotePublish and onVotePublishResult go into a queue guarded by lock, and _popVoteGroup
 * delivers the head only while bNeedPop is true. Each delivery clears the flag, and only
 * popNextVoteGroup sets it again, so the listener must call it after finishing a group to receive
 * the next one. Group ids are recorded as finished on result publication or deadline, and card
 * events close the popup and are forwarded to onCardImplListener.
 */
package com.gensee.glivesdk.holder.vote.impl;

import com.gensee.callback.IVoteCallBack;
import com.gensee.card.Card;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.vote.VoteGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票组件，需要实现IVoteCallBack接口，处理onVotePublish回调，并调用popNextVoteGroup(false)接口
 * 处理投票分发，并把Card Action从回调分发出去
 */
public class VoteImpl implements IVoteCallBack {

    /**
     * Starts true so the first queued group is delivered at once; while false, newly added groups
     * wait in the queue.
     */
    private boolean bNeedPop;// 标识是否需要弹出
    /**
     * First-in first-out queue, read and written only inside synchronized(lock) blocks.
     */
    private List<VoteGroup> voteGroupList;// 投票组列表
    private OnVoteReceiverHolderListener onVoteReceiverHolderListener;
    private OnCardImplListener onCardImplListener;
    /**
     * Ids of groups whose results were published or whose deadline passed; the contains checks
     * keep each id at most once.
     */
    private List<String> haveFinishList;
    private Object lock = new Object();

    public VoteImpl() {
        voteGroupList = new ArrayList<VoteGroup>();
        bNeedPop = true;
        haveFinishList = new ArrayList<>();
    }

    public void setOnCardImplListener(OnCardImplListener onCardImplListener) {
        this.onCardImplListener = onCardImplListener;
    }

    @Override
    public void onVoteAdd(VoteGroup group) {
    }

    @Override
    public void onVoteDel(VoteGroup group) {
    }


    @Override
    public void onVotePublishResult(VoteGroup group) {
        // 投票公布结果，保存到list中
        if (!haveFinishList.contains(group.getM_strId())) {
            // A published result marks the group finished and also queues it, so the result is
            // shown through the same one-at-a-time path as a new vote.
            haveFinishList.add(group.getM_strId());
        }
        addVoteGroup(group);
    }

    @Override
    public void onVoteJoinConfirm(boolean joinFlag) {
    }

    @Override
    public void onVotePublish(VoteGroup group) {
        // 有新的投票，保存到列表中
        addVoteGroup(group);
    }

    @Override
    public void onVotePostUrl(String s, long l) {
    }

    @Override
    public void onVoteSubmit(VoteGroup group) {

    }

    @Override
    public void onVoteDeadline(VoteGroup group) {
        // A deadline only marks the group finished; nothing is queued or shown.
        if (!haveFinishList.contains(group.getM_strId())) {
            haveFinishList.add(group.getM_strId());
        }
    }

    @Override
    public void onVoteClose() {
    }

    @Override
    public void onVieToAnswerFirstStart(int startValue, int endValue) {
    }

    @Override
    public void onVieToAnswerFirstEnd() {
    }

    @Override
    public void onVieToAnswerFirstSubmit(long userId, String userName) {
    }

    @Override
    public void onCardPublish(Card card) {
        // 关闭查看更多的PopWindow
        dismissPopMoreWindow();
        // Each card event first closes the popup, then forwards only if a listener has been set;
        // otherwise the event is dropped.
        if (onCardImplListener != null)
            onCardImplListener.onCardPublish(card);
    }

    @Override
    public void onCardResultPublish(int id, int total, int[] items, int[] nums) {
        // 关闭查看更多的PopWindow
        dismissPopMoreWindow();
        if (onCardImplListener != null)
            onCardImplListener.onCardResultPublish(id, total, items, nums);
    }

    @Override
    public void onCardEnd() {
        // 关闭查看更多的PopWindow
        dismissPopMoreWindow();
        if (onCardImplListener != null)
            onCardImplListener.onCardEnd();
    }

    @Override
    public void onCardSubmit(long l, int[] ints) {
        // A submit is forwarded without closing the popup.
        if (onCardImplListener != null)
            onCardImplListener.onCardSubmit(l, ints);
    }

    // 加入投票
    private void addVoteGroup(VoteGroup group) {
        // Holding the lock makes the add and the pop attempt one step relative to popNextVoteGroup
        // on another thread.
        synchronized (lock) {
            voteGroupList.add(group);
            _popVoteGroup();
        }
    }

    /**
     * 设置可以弹出的监听
     */
    public void setOnVoteReceiverHolderListener(OnVoteReceiverHolderListener onVoteReceiverHolderListener) {
        this.onVoteReceiverHolderListener = onVoteReceiverHolderListener;
    }

    /**
     * 判断是否已经执行完成
     */
    public boolean isVoteFinish(String id) {
        return haveFinishList.contains(id);
    }

    /**
     * 弹出投票组
     */
    private void _popVoteGroup() {
        // With no listener set, groups pile up and are only delivered by a later add or
        // popNextVoteGroup once one is set. Example: two publishes arrive; the first is delivered
        // and clears bNeedPop, the second stays queued until popNextVoteGroup.
        if (voteGroupList.size() > 0 && onVoteReceiverHolderListener != null) {
            // 关闭查看更多的PopWindow
            if (bNeedPop) {
                dismissPopMoreWindow();
                // Removing index 0 delivers groups in arrival order.
                VoteGroup voteGroup = voteGroupList.remove(0);
                onVoteReceiverHolderListener.onPopVoteGroup(voteGroup);
                bNeedPop = false;
            }
        }
    }

    /**
     * 关闭查看更多PopWindow
     */
    private void dismissPopMoreWindow() {
        RTLive.getIns().dismissPopWindow();
    }

    public void popNextVoteGroup(boolean bDeleteOld) {
        // If the queue is empty the flag stays true, so the next group added is delivered
        // immediately.
        synchronized (lock) {
            // 标识需要弹出
            bNeedPop = true;
            _popVoteGroup();
        }
    }

    /**
     * 可以弹出监听
     */
    public interface OnVoteReceiverHolderListener {
        void onPopVoteGroup(VoteGroup group);
    }

    public interface OnCardImplListener {
        void onCardPublish(Card card);

        void onCardResultPublish(int id, int total, int[] items, int[] nums);

        void onCardEnd();

        void onCardSubmit(long time, int[] nums);
    }

}
