/*
 * Tracks question-and-answer state for a live session and turns server callbacks into RtQaMsg
 * entries. In onQaQuestion, states 0–2 record unseen question and answer ids in QaSharePerference
 * so each is added once through addMsg, states 6 and 7 only refresh voice-reply flags, and state 3
 * clears stored ids and queues a cancel message. voiceReplyMap holds each question's voice-reply
 * flag byte, which row rendering reads through getVoiceReplyVlaue. Setting callbacks update the
 * atomic enable flags and notify the bottom listener; reconnection and release clear queued
 * messages and flags. UI listeners are optional and null-checked before each call.
 */
package com.gensee.glivesdk.holder.qa.impl;

import com.gensee.callback.IQACallback;
import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.holder.qa.impl.AbstractQaImpl;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class QaImpl extends AbstractQaImpl implements IQACallback, OnQaSelfEnableListener, RTLive.OnQaImplListener {
    /**
     * Gates sendQaMsg; it starts true and changes only in onQaSettingUpdate.
     */
    private AtomicBoolean isQaEnalbe = new AtomicBoolean(true);// 设置问答是否可以问答
    /**
     * Chooses in sendQaMsg between sending to the server and adding a local-only entry.
     */
    private AtomicBoolean selfQaEnable = new AtomicBoolean(true);// 问答是否可以提问
    private AtomicBoolean isAutoDispatchQuestion = new AtomicBoolean(false);// 设置是否可以自动下发问题
    private AtomicBoolean isAutoPublishQuestion = new AtomicBoolean(false);// 设置是否可以自动发布被回答问题
    /**
     * Set by onQaJoinConfirm and consumed by the next onQaSettingUpdate, so the preference sync
     * runs at most once per confirm.
     */
    private boolean bQaUpdateSetting;  //这里设置是否更新问答面板上的设置

    @Override
    public void onQaQuestion(QaQuestion qaQuestion, int state) {
        // 自己问题 和 发布的问题
        switch (state) {
            // States 0, 1 and 2 share one path; only state 0 gets the extra publish filter.
            case 1:
            case 2:
            case 0:
                UserInfo self = RTLive.getIns().getSelf();
                if (self == null) {
                    return;
                }
                // In state 0, an unpublished question from another user is dropped; published
                // questions and the user's own questions continue.
                if (state == 0 && !qaQuestion.isbPublished() && qaQuestion.getLlQuestionOwnerId() != self.getId()) {
                    return;
                }

                voiceReplay(qaQuestion);

                String strQuestionId = qaQuestion.getStrQuestionId();
                // A non-empty stored id means the question is already listed; state 3 writes an
                // empty string so the question can be added again later.
                String questionId = QaSharePerference.getIns().getQuestionId(strQuestionId);
                if (questionId == null || "".equals(questionId)) {
                    QaSharePerference.getIns().putQuestionId(strQuestionId, strQuestionId);
                    addMsg(qaQuestion.getStrQuestionId(), qaQuestion.getStrQuestionContent(), qaQuestion.getStrQuestionOwnerName(),
                            "", "", "", qaQuestion.getDwQuestionTime(),
                            0, qaQuestion.getLlQuestionOwnerId(), false);
                }

                // Answers are listed only for published questions, unless RTLive reports the
                // initial host join; the question entry itself was already handled above.
                if (!qaQuestion.isbPublished() && !RTLive.getIns().isInitHostJoin()) {
                    return;
                }

                // Each answer becomes its own entry carrying the question text, which gives
                // answered rows their quoted question; stored answer ids prevent duplicates.
                for (QaAnswer qa : qaQuestion.getQaAnswerList()) {
                    if (qa == null) {
                        continue;
                    }
                    String answerId = qa.getStrAnswerId();
                    String id = QaSharePerference.getIns().getAnswerId(answerId);
                    if (id != null && !"".equals(id)) {
                        continue;
                    }
                    QaSharePerference.getIns().putAnswerId(answerId, answerId);
                    addMsg(qaQuestion.getStrQuestionId(), qaQuestion.getStrQuestionContent(), qaQuestion.getStrQuestionOwnerName(), qa.getStrAnswerId(),
                            qa.getStrAnswerContent(), qa.getStrAnswerOwnerName(), qaQuestion.getDwQuestionTime(),
                            qa.getDwAnswerTime(), qaQuestion.getLlQuestionOwnerId(), false);

                    // Only answers to the current user's own question notify the bottom listener,
                    // passing the answerer's name.
                    if (self != null && self.getId() == qaQuestion.getLlQuestionOwnerId()) {
                        if (onQaMsgBottomListener != null) {
                            onQaMsgBottomListener.onQaReplaySelf(qa.getStrAnswerOwnerName());
                        }
                    }
                }
                break;
            // These states only refresh the voice-reply flags and tips; no entries are added.
            case 6:
            case 7:
                voiceReplay(qaQuestion);
                break;
            case 3:
                // The flag is read before it is removed: if bit 4 (replying) was set and the
                // question still reports replying by voice, the top tip is stopped.
                Byte value = voiceReplyMap.get(qaQuestion.getStrQuestionId());
                if (value != null && value > 0 && (value & 4) == 4) {

                    if (onQaTopMsgTipListener != null && qaQuestion.isNowReplyingByVoice()) {
                        onQaTopMsgTipListener.onQaReplyStop();
                    }
                }

                // 问题被取消
                voiceReplyMap.remove(qaQuestion.getStrQuestionId());
                if (onQaVoiceReplyListener != null) {
                    onQaVoiceReplyListener.updateVoiceReplyValue();
                }
                UserInfo userInfo = RTLive.getIns().getSelf();
                boolean isSelf = userInfo != null && userInfo.getId() == qaQuestion.getLlQuestionOwnerId();
                // Other users' question ids are cleared so their entry can return; the user's own
                // question id stays marked, while every answer id is cleared.
                if (!isSelf) {
                    QaSharePerference.getIns().putQuestionId(qaQuestion.getStrQuestionId(), "");
                }

                List<QaAnswer> qaAnswerList = qaQuestion.getQaAnswerList();
                for (QaAnswer qa : qaAnswerList) {
                    if (qa == null) {
                        continue;
                    }
                    QaSharePerference.getIns().putAnswerId(qa.getStrAnswerId(), "");
                }
                // The cancel entry carries only the question id, owner id and question time; its
                // text fields are empty.
                RtQaMsg qaMsg = new RtQaMsg();
                qaMsg.setAnswer("");
                qaMsg.setAnswerId("");
                qaMsg.setAnswerOwner("");
                qaMsg.setAnswerTimestamp(0);
                qaMsg.setQuestId(qaQuestion.getStrQuestionId());
                qaMsg.setQuestion("");
                qaMsg.setQuestOwnerId(qaQuestion.getLlQuestionOwnerId());
                qaMsg.setQuestOwnerName("");
                qaMsg.setQuestTimgstamp(qaQuestion.getDwQuestionTime());
                qaMsg.setTimestamp(Calendar.getInstance().getTimeInMillis());

                QaMsgQueue.getIns().addCancelMsg(qaMsg);
                if (onQaVoiceReplyListener != null) {
                    onQaVoiceReplyListener.cancelQuestion(qaQuestion.getStrQuestionId(), isSelf);
                }
                break;
        }
    }

    /**
     * Does nothing while QA is disabled. When self-asking is enabled the text goes through RTLive;
     * otherwise it is added locally under a random id ending in "_self", with the current user's
     * name and id, or "" and -1 when the user is unknown.
     */
    public void sendQaMsg(String content) {
        if (!isQaEnalbe.get()) {
            return;
        }
        if (selfQaEnable.get()) {
            RTLive.getIns().sendQaMsg(content);
        } else {
            UserInfo sefl = RTLive.getIns().getSelf();
            addMsg(UUID.randomUUID().toString() + "_self", content, sefl == null ? "" : sefl.getName(), "", "", "",
                    Calendar.getInstance().getTimeInMillis(), 0, sefl == null ? -1 : sefl.getId(), false);
        }
    }

    /**
     * A cancel request adds nothing; otherwise the fields go into a new RtQaMsg stamped with the
     * current time and passed to the single-argument addMsg.
     */
    public void addMsg(String sQuestId, String sQuestion, String sQuestOwnerName, String sAnswerId,
                       String sAnswer, String sAnswerOwner, long lQuestTime, long lAnswerTime, long userId, boolean isCancel) {
        if (!isCancel) {
            RtQaMsg msg = new RtQaMsg();
            msg.setAnswer(sAnswer);
            msg.setAnswerId(sAnswerId);
            msg.setAnswerOwner(sAnswerOwner);
            msg.setAnswerTimestamp(lAnswerTime);
            msg.setQuestId(sQuestId);
            msg.setQuestion(sQuestion);
            msg.setQuestOwnerId(userId);
            msg.setQuestOwnerName(sQuestOwnerName);
            msg.setQuestTimgstamp(lQuestTime);
            msg.setTimestamp(Calendar.getInstance().getTimeInMillis());
            addMsg(msg);
        }
    }

    public interface OnQaHolderReconnectListener {
        /**
         * 房间重连之后回调
         */
        void onRoomReconnect();
    }

    public interface OnQaVoiceReplyListener {
        void updateVoiceReplyValue();

        /**
         *
         * @param questionId
         * @param isSelf 是否为本人的问题
         */
        void cancelQuestion(String questionId, boolean isSelf);
    }

    /**
     * 设置问答发送状态的监听，控制发送框的enable状态
     */
    public interface OnQaMsgBottomListener {
        /**
         * 问答是否可以发送
         *
         * @param bEnable
         */
        void onQaEnable(boolean bEnable);

        /**
         * 收到本人的回答
         *
         * @param sAnswerer 回答人的名称
         */
        void onQaReplaySelf(String sAnswerer);
    }

    /**
     * 问答需要置顶的消息监听
     */
    public interface OnQaTopMsgTipListener {
        /**
         * 正在回答，text要显示的文本
         *
         * @param text
         */
        void onQaReplying(String text);

        /**
         * 停止回答
         */
        void onQaReplyStop();
    }

    // 音频回复属性值
    protected Map<String, Byte> voiceReplyMap = new HashMap<String, Byte>();

    /**
     * Unknown question ids give 0, which row rendering treats as no voice status.
     */
    public byte getVoiceReplyVlaue(String questionId) {
        return voiceReplyMap.get(questionId) == null ? 0 : voiceReplyMap.get(questionId);
    }

    public void setOnQaHolderReconnectListener(OnQaHolderReconnectListener listener) {
        this.onQaHolderReconnectListener = listener;
    }

    public void setOnQaVoiceReplyListener(OnQaVoiceReplyListener listener) {
        this.onQaVoiceReplyListener = listener;
    }

    public void setOnQaMsgBottomListener(OnQaMsgBottomListener onQaMsgBottomListener) {
        this.onQaMsgBottomListener = onQaMsgBottomListener;
    }

    public void setOnQaTopMsgTipListener(OnQaTopMsgTipListener onQaTopMsgTipListener) {
        this.onQaTopMsgTipListener = onQaTopMsgTipListener;
    }

    public boolean getQaEnable() {
        return isQaEnalbe.get();
    }

    public boolean isAutoDispatchQuestion() {
        return isAutoDispatchQuestion.get();
    }

    public boolean isAutoPublishQuestion() {
        return isAutoPublishQuestion.get();
    }

    @Override
    public void onQaSelfEnable(boolean bEnable) {
        selfQaEnable.set(bEnable);
    }

    private OnQaHolderReconnectListener onQaHolderReconnectListener;
    protected OnQaVoiceReplyListener onQaVoiceReplyListener;
    protected OnQaMsgBottomListener onQaMsgBottomListener;
    protected OnQaTopMsgTipListener onQaTopMsgTipListener;


    /**
     * Only start state 1 during the initial host join arms the one-time preference sync.
     */
    @Override
    public void onQaJoinConfirm(int startState) {
        if (startState == 1 && RTLive.getIns().isInitHostJoin()) {
            // 说明问答可用
            bQaUpdateSetting = true;
        }
    }

    @Override
    public void onQaSettingUpdate(boolean isAutoDispatchQuestion, boolean isAutoPublishQuestion, boolean isQAEnable) {
        this.isAutoDispatchQuestion.set(isAutoDispatchQuestion);
        this.isAutoPublishQuestion.set(isAutoPublishQuestion);

        // RTLive and the bottom listener are told only when the enable value changes; the
        // comparison must run before the new value is stored.
        if (this.isQaEnalbe.get() != isQAEnable) {
            RTLive.getIns().onQaEnable(isQAEnable);
            if (onQaMsgBottomListener != null) {
                onQaMsgBottomListener.onQaEnable(isQAEnable);
            }
        }
        this.isQaEnalbe.set(isQAEnable);

        // On the first update after join confirm, if the server's auto-publish differs from the
        // saved "KEY_QA_AUTO_PUBLISH" preference, the preference is pushed back. For example,
        // server false and saved true calls qaSetState with the current dispatch value, true and
        // the enable value.
        if (bQaUpdateSetting) {
            boolean bTrue = GLiveSharePreferences.getIns().getBoolean("KEY_QA_AUTO_PUBLISH");
            GenseeLog.d("qaSetState isAutoDispatchQuestion = " + isAutoDispatchQuestion + " isAutoPublishQuestion = " + isAutoPublishQuestion + " bTrue = " + bTrue + " isQAEnable = " + isQAEnable);
            if (isAutoPublishQuestion != bTrue) {
                RTLive.getIns().qaSetState(isAutoDispatchQuestion, bTrue, isQAEnable);
            }
            bQaUpdateSetting = false;
        }

    }

    /**
     * Clears the message queue, its database and the voice flags, stops any top tip, and then lets
     * listeners refresh, with the reconnect listener called last.
     */
    @Override
    public void onRoomReconnection() {
        QaMsgQueue.getIns().release();
        QaMsgQueue.getIns().closedb();
        voiceReplyMap.clear();
        if (onQaTopMsgTipListener != null) {
            onQaTopMsgTipListener.onQaReplyStop();
        }

        if (onQaVoiceReplyListener != null) {
            onQaVoiceReplyListener.updateVoiceReplyValue();
        }

        if (onQaHolderReconnectListener != null) {
            onQaHolderReconnectListener.onRoomReconnect();
        }
    }

    /**
     * Clears the voice flags after the inherited release so no stale status survives.
     */
    @Override
    public void release() {
        super.release();
        voiceReplyMap.clear();
    }

    /**
     * Stores the question's tagged-audio byte as its flag and refreshes listeners. The top tip
     * shows the question while it is being replied to by voice and stops once the voice reply is
     * done; in other cases the tip is left unchanged.
     */
    protected void voiceReplay(QaQuestion question) {
        voiceReplyMap.put(question.getStrQuestionId(), question.getTaggedAudio());

        if (onQaVoiceReplyListener != null) {
            onQaVoiceReplyListener.updateVoiceReplyValue();
        }

        if (onQaTopMsgTipListener != null) {
            if (question.isNowReplyingByVoice()) {
                onQaTopMsgTipListener.onQaReplying(question.getStrQuestionContent());
            } else if (question.isRepliedByVoice()) {
                onQaTopMsgTipListener.onQaReplyStop();
            }
        }
    }
}
