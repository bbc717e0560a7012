/*
 * Forwards card-quiz events from VoteImpl's card listener to one OnCardHolderListener. Publish,
 * result-publish and end events pass through with unchanged arguments, but only while a listener
 * is set. Events that arrive before setOnCardHolderListener is called are dropped, not queued.
 */
package com.gensee.glivesdk.holder.card.impl;

import com.gensee.card.Card;
import com.gensee.glivesdk.holder.vote.impl.VoteImpl;

/**
 * @功能简述 随堂测Impl
 */
public class CardImpl implements VoteImpl.OnCardImplListener {

    /**
     * Null until setOnCardHolderListener is called. Each forwarding callback checks it, so calls
     * made while it is null have no effect.
     */
    private OnCardHolderListener onCardHolderListener;

    @Override
    public void onCardPublish(Card card) {
        if (null != onCardHolderListener) {
            onCardHolderListener.onCardPublish(card);
        }
    }

    @Override
    public void onCardSubmit(long l, int[] ints) {

    }

    @Override
    public void onCardResultPublish(int i, int i1, int[] ints, int[] ints1) {
        if (null != onCardHolderListener) {
            onCardHolderListener.onCardResultPublish(i, i1, ints, ints1);
        }
    }

    @Override
    public void onCardEnd() {
        if (null != onCardHolderListener) {
            onCardHolderListener.onCardEnd();
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops all forwarding.
     */
    public void setOnCardHolderListener(OnCardHolderListener onCardHolderListener) {
        this.onCardHolderListener = onCardHolderListener;
    }

    public interface OnCardHolderListener {

        void onCardPublish(Card card);


        void onCardResultPublish(int i, int i1, int[] ints, int[] ints1);

        void onCardEnd();

    }
}
