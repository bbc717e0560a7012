// Stand-in for the vendor SDK's IVoteCallBack: vote, answer-card and quick-answer events.
package com.gensee.callback;

import com.gensee.card.Card;
import com.gensee.vote.VoteGroup;

public interface IVoteCallBack {
    void onVoteJoinConfirm(boolean bJoin);

    void onVoteAdd(VoteGroup group);

    void onVoteDel(VoteGroup group);

    void onVotePublish(VoteGroup group);

    void onVotePublishResult(VoteGroup group);

    void onVoteSubmit(VoteGroup group);

    void onVoteDeadline(VoteGroup group);

    void onVotePostUrl(String url, long userId);

    void onVoteClose();

    void onVieToAnswerFirstStart(int startValue, int endValue);

    void onVieToAnswerFirstEnd();

    void onVieToAnswerFirstSubmit(long userId, String userName);

    void onCardPublish(Card card);

    void onCardResultPublish(int id, int total, int[] items, int[] nums);

    void onCardEnd();

    void onCardSubmit(long userId, int[] items);
}
