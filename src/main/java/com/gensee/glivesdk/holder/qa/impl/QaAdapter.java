/*
 * Renders question-and-answer entries as list rows: createView inflates the row layout and keeps
 * its Context, createViewHolder wraps the row in a QaViewHolder, and initValue fills the row from
 * the RtQaMsg that getItem returns for a position. A message with an empty answer shows the
 * question-only block, with a colored voice-reply status appended when flags are set. An answered
 * message shows the answer block with a one-line quoted question that can be expanded. Expansion
 * state, voice-reply flags and list width come from onQaAdapterListener, and long-presses reach it
 * only when it is an OnQaWatchAdapterListener. initValue reads the stored Context, so createView
 * must run before any row is bound.
 */
package com.gensee.glivesdk.holder.qa.impl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.routine.UserInfo;
import com.gensee.utils.DateUtil;
import com.gensee.utils.StringUtil;

public class QaAdapter extends BaseQaAdapter {
    /**
     * Set in createView and read by initValue for colors and drawables, so it is null until a row
     * has been inflated.
     */
    private Context context;

    @Override
    protected View createView(Context context) {
        this.context = context;
        return LayoutInflater.from(context).inflate(R.layout.gl_qa_item_layout, null);
    }

    @Override
    protected AbstractViewHolder createViewHolder(View view) {
        return new QaViewHolder(view);
    }

    /**
     * item内容长按监听
     */
    public interface OnQaWatchAdapterListener extends BaseQaAdapter.OnQaAdapterListener {
        /**
         * item内容长按监听
         *
         * @param view
         */
        void onItemContentLongClick(View view, String sContent);

        /**
         * 相同问题
         */
        void sameQuestion(String questionContent);
    }

    /**
     * One holder serves both row variants: initValue shows one layout block and hides the other
     * instead of using two item layouts.
     */
    private class QaViewHolder extends AbstractViewHolder {
        private LinearLayout lyOnlyQuestion;
        private TextView tvOnlyQuestionTip;
        private TextView tvOnlyQuestionTime;
        private TextView tvOnlyQuestionContent;
        private LinearLayout lyAnswer;
        private TextView tvAnswerTip;
        private TextView tvAnswerTime;
        private TextView tvAnswerContent;
        private TextView tvAnswerQuestion;
        /**
         * A TextView despite its prefix; initValue sets the expand arrow as its right compound
         * drawable and uses its selected state for expanded or collapsed.
         */
        private TextView ivAnswerQuestionExpandIv;

        public QaViewHolder(View view) {
            super(view);
        }

        @Override
        public void initView(View view) {
            lyOnlyQuestion = (LinearLayout) view.findViewById(R.id.qa_only_question_ly);
            tvOnlyQuestionTip = (TextView) view.findViewById(R.id.qa_only_question_tip_tv);
            tvOnlyQuestionTime = (TextView) view.findViewById(R.id.qa_only_question_time_tv);
            tvOnlyQuestionContent = (TextView) view.findViewById(R.id.qa_only_question_content_tv);

            lyAnswer = (LinearLayout) view.findViewById(R.id.qa_answer_ly);
            tvAnswerTip = (TextView) view.findViewById(R.id.qa_answer_tip_tv);
            tvAnswerTime = (TextView) view.findViewById(R.id.qa_answer_time_tv);
            tvAnswerContent = (TextView) view.findViewById(R.id.qa_answer_content_tv);
            tvAnswerQuestion = (TextView) view.findViewById(R.id.qa_answer_question_content_tv);
            ivAnswerQuestionExpandIv = (TextView) view.findViewById(R.id.qa_answer_question_expand_iv);
        }

        /**
         * Resolves strings through the Activity that GenseeUtils finds for this row, not through
         * the stored context.
         */
        private String getString(int resId) {
            return GenseeUtils.getActivityFromView(lyOnlyQuestion).getResources().getString(resId);
        }

        @Override
        public void initValue(final int positon) {
            // Without a listener nothing is bound, so a recycled row keeps the content of its
            // previous position.
            if (onQaAdapterListener == null)
                return;
            final RtQaMsg msg = (RtQaMsg) getItem(positon);
            String answer = msg.getAnswer();

            // Colors and the expand drawable are looked up by name through ResManager and
            // reapplied on every bind.
            tvOnlyQuestionTime.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));
            tvAnswerTime.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));

            tvOnlyQuestionTip.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_question_tip")));
            tvAnswerTip.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_question_tip")));

            tvOnlyQuestionContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_content")));
            tvAnswerContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_content")));
            tvAnswerQuestion.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_answer_question")));
            ivAnswerQuestionExpandIv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(ResManager.getDrawableId("gl_selector_qa_expand_iv")), null);

            // An empty answer selects the question-only variant; any non-empty answer selects the
            // answer variant.
            if (StringUtil.isEmpty(answer)) {
                lyOnlyQuestion.setVisibility(View.VISIBLE);
                lyAnswer.setVisibility(View.GONE);

                String sQuestionTimeTip;
                UserInfo userInfo = RTLive.getIns().getSelf();
                // The asker's filtered nickname is used when the current user is unknown or asked
                // someone else's question; only a matching id shows the "me" label.
                if (userInfo == null || msg.getQuestOwnerId() != userInfo.getId()) {
                    sQuestionTimeTip = GenseeUtils.filterNickName(msg.getQuestOwnerName()) + " " + getString(R.string.gl_qa_wen);
                } else {
                    sQuestionTimeTip = getString(R.string.gl_chat_me) + " " + getString(R.string.gl_qa_wen);
                }
                tvOnlyQuestionTip.setText(sQuestionTimeTip);

                long questTimgstamp = msg.getQuestTimgstamp();
                if (questTimgstamp > 0) {
                    // Keeps the formatted date from index 11 onward; a formatted string shorter
                    // than 11 characters would throw StringIndexOutOfBoundsException. A timestamp
                    // of zero or less blanks the field.
                    tvOnlyQuestionTime.setText(DateUtil.getStringDateShort(questTimgstamp).substring(11));
                } else {
                    tvOnlyQuestionTime.setText("");
                }
                tvOnlyQuestionContent.setText(msg.getQuestion());
                // The listener is replaced on every bind so it captures this position's msg;
                // returning true consumes the long-press.
                tvOnlyQuestionContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onQaAdapterListener instanceof OnQaWatchAdapterListener) {
                            ((OnQaWatchAdapterListener) onQaAdapterListener).onItemContentLongClick(v, msg.getQuestion());
                        }
                        return true;
                    }
                });

                // 语音回复状态标记，追加在问题内容之后
                if (onQaAdapterListener != null) {
                    // Flag bits are checked in priority order: 4 (replying) over 2 (replied) over
                    // 1 (reply). For example 6 has bits 4 and 2 set and shows the replying label;
                    // a positive value with none of these bits, such as 8, appends nothing and
                    // gives a zero-length span.
                    byte replyVlaue = onQaAdapterListener.getVoiceReplyVlaue(msg.getQuestId());
                    if (replyVlaue > 0) {
                        String sReplyVoice = msg.getQuestion();
                        String sDotTag = " ";
                        if ((replyVlaue & 4) == 4) {
                            sReplyVoice += sDotTag + getString(R.string.gl_qa_voice_replying);
                        } else if ((replyVlaue & 2) == 2) {
                            sReplyVoice += sDotTag + getString(R.string.gl_qa_voice_replied);
                        } else if ((replyVlaue & 1) == 1) {
                            sReplyVoice += sDotTag + getString(R.string.gl_qa_voice_reply);
                        }

                        SpannableStringBuilder builder = new SpannableStringBuilder(sReplyVoice);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(GenseeUtils.getActivityFromView(tvOnlyQuestionContent).getResources().getColor(R.color.gl_qa_item_question_voice));
                        // The span starts at the end of the original question, so only the
                        // appended space and status take the voice color. A 10-character question
                        // with a 4-character status colors indices 10 to 15.
                        builder.setSpan(redSpan, msg.getQuestion().length(), sReplyVoice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        tvOnlyQuestionContent.setText(builder);
                    }
                }

            } else {
                lyOnlyQuestion.setVisibility(View.GONE);
                lyAnswer.setVisibility(View.VISIBLE);

                // The asker appears after the reply word and becomes the "me" label when the
                // current user asked.
                String answerOwner = GenseeUtils.filterNickName(msg.getQuestOwnerName());
                UserInfo self = RTLive.getIns().getSelf();
                if (self != null && msg.getQuestOwnerId() == self.getId()) {
                    answerOwner = getString(R.string.gl_chat_me);
                }
                // The tip reads as answerer, reply word, then asker.
                String answaerTipTime = GenseeUtils.filterNickName(msg.getAnswerOwner()) + " " + getString(R.string.gl_qa_reply) + " " + answerOwner;
                tvAnswerTip.setText(answaerTipTime);
                long answerTimestamp = msg.getAnswerTimestamp();
                if (answerTimestamp > 0) {
                    tvAnswerTime.setText(DateUtil.getStringDateShort(answerTimestamp).substring(11));
                } else {
                    tvAnswerTime.setText("");
                }
                tvAnswerContent.setText(msg.getAnswer());
                tvAnswerContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onQaAdapterListener instanceof OnQaWatchAdapterListener) {
                            ((OnQaWatchAdapterListener) onQaAdapterListener).onItemContentLongClick(v, msg.getAnswer());
                        }
                        return true;
                    }
                });

                // The quoted question is prefixed with the asker, or the "me" label under the same
                // self check as the tip.
                String sQuestionTip = GenseeUtils.filterNickName(msg.getQuestOwnerName()) + " " + getString(R.string.gl_qa_wen) + ": " + msg.getQuestion();
                if (self != null && msg.getQuestOwnerId() == self.getId()) {
                    sQuestionTip = getString(R.string.gl_chat_me) + " " + getString(R.string.gl_qa_wen) + ": " + msg.getQuestion();
                }

                float textMaxWidth = tvAnswerQuestion.getPaint().measureText(sQuestionTip);
                // The arrow appears only when the unwrapped text is wider than the list width
                // minus the horizontal padding on both sides and 24 px for the icon. For example,
                // with width 720 and padding 30 the limit is 720 − 60 − 24 = 636, so a measured
                // 700 shows the arrow.
                if (textMaxWidth > (onQaAdapterListener.getLvWidth() - GenseeUtils.getActivityFromView(tvAnswerContent).getResources().getDimensionPixelSize(R.dimen.gl_qa_item_hor) * 2 - 24/*展开图标占位*/)) {
                    ivAnswerQuestionExpandIv.setVisibility(View.VISIBLE);
                } else {
                    ivAnswerQuestionExpandIv.setVisibility(View.GONE);
                }
                tvAnswerQuestion.setText(sQuestionTip);
                tvAnswerQuestion.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onQaAdapterListener instanceof OnQaWatchAdapterListener) {
                            ((OnQaWatchAdapterListener) onQaAdapterListener).onItemContentLongClick(v, msg.getQuestion());
                        }
                        return true;
                    }
                });

                // Expansion is stored per answer id in the listener, so it survives row recycling;
                // collapsed rows are single-line.
                boolean isExpand = onQaAdapterListener.isAnswerExpand(msg.getAnswerId());
                tvAnswerQuestion.setSingleLine(!isExpand);
                ivAnswerQuestionExpandIv.setSelected(isExpand);
                ivAnswerQuestionExpandIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // State is re-read at click time because earlier clicks changed it after
                        // this row was bound. The row flips its arrow and line mode, stores the
                        // new state, and then reports the height, which still reflects the last
                        // layout pass.
                        boolean isExpand = onQaAdapterListener.isAnswerExpand(msg.getAnswerId());
                        ivAnswerQuestionExpandIv.setSelected(!isExpand);
                        tvAnswerQuestion.setSingleLine(isExpand);
                        onQaAdapterListener.setAnswerExpand(msg.getAnswerId(), !isExpand);
                        getOuterAdapter().onQaAdapterListener.notifyView(positon, tvAnswerQuestion.getHeight());
                    }
                });
            }
        }

        /**
         * Gives the inner holder an explicit reference to its enclosing adapter, used by the
         * expand click handler.
         */
        private QaAdapter getOuterAdapter() {
            return QaAdapter.this;
        }
    }
}
