/*
 * Renders each Q&A question as a list row for the publishing view. A question whose latest answer
 * has no text shows a question-only block; otherwise it shows an answer block with a nested list
 * of all answers. createView builds the row view, and QaPublishViewHolder.initValue binds it and
 * wires the publish, reply and long-press actions. Every user action and the voice-reply status
 * lookup go through the one OnQaPublishAdapterListener; with none set, clicks do nothing and no
 * voice status is shown. Binding reads the context captured in createView, so a row must be
 * created before it is bound.
 */
package com.gensee.glivesdk.holder.qa.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.FastClickUtil;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.RoundCornerButton;
import com.gensee.glivesdk.view.nestlistview.NestFullListView;
import com.gensee.glivesdk.view.nestlistview.NestFullListViewAdapter;
import com.gensee.glivesdk.view.nestlistview.NestFullViewHolder;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.utils.DateUtil;
import com.gensee.utils.StringUtil;

public class QaPublishAdapter extends BaseQaAdapter {

    /**
     * Captured in createView and read in initValue for resource lookups; it stays null until the
     * first row is created.
     */
    private Context context;
    private OnQaPublishAdapterListener onQaPublishAdapterListener;

    @Override
    protected View createView(Context context) {
        this.context = context;
        // Inflated with a null parent, so no parent layout params are applied to the root view.
        return LayoutInflater.from(context).inflate(R.layout.gl_qa_publish_item_layout, null);

    }

    @Override
    protected AbstractViewHolder createViewHolder(View convertView) {
        return new QaPublishViewHolder(convertView);
    }

    /**
     * Holds one row's views: initView looks them up once, and initValue rebinds them for each
     * position. Every listener and visibility is set again on each bind, so nothing is left over
     * from a question shown earlier in a reused row.
     */
    private class QaPublishViewHolder extends AbstractViewHolder {
        private LinearLayout lyOnlyQuestion;
        private TextView tvOnlyQuestionTip;
        private TextView tvOnlyQuestionTime;
        private TextView tvOnlyQuestionContent;
        private LinearLayout lyAnswer;
        private TextView tvAnswerQuestion;
        private TextView qa_answer_question_tip_tv;
        private TextView qa_answer_question_time_tv;
        private View qa_answer2_ly;
        private RoundCornerButton btnSameQ;
        private RoundCornerButton btnPublishQ;
        private RoundCornerButton btnReplyQ;
        private NestFullListView answerList;

        public QaPublishViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void initView(View convertView) {
            lyOnlyQuestion = convertView.findViewById(R.id.qa_only_question_ly);
            tvOnlyQuestionTip = convertView.findViewById(R.id.qa_only_question_tip_tv);
            tvOnlyQuestionTime = convertView.findViewById(R.id.qa_only_question_time_tv);
            tvOnlyQuestionContent = convertView.findViewById(R.id.qa_only_question_content_tv);
            lyAnswer = convertView.findViewById(R.id.qa_answer_ly);
            tvAnswerQuestion = convertView.findViewById(R.id.qa_answer_question_content_tv);
            qa_answer_question_tip_tv = convertView.findViewById(R.id.qa_answer_question_tip_tv);
            qa_answer_question_time_tv = convertView.findViewById(R.id.qa_answer_question_time_tv);
            qa_answer2_ly = convertView.findViewById(R.id.qa_answer2_ly);

            btnSameQ = convertView.findViewById(R.id.btnSameQ);
            btnPublishQ = convertView.findViewById(R.id.btnPublishQ);
            btnReplyQ = convertView.findViewById(R.id.btnReplyQ);
            answerList = convertView.findViewById(R.id.answerList);
        }

        /**
         * Resolves strings through the activity hosting the row rather than through the captured
         * context.
         */
        private String getString(int stringResId) {
            return GenseeUtils.getActivityFromView(lyOnlyQuestion).getResources().getString(stringResId);
        }

        @Override
        public void initValue(int position) {
            final QaQuestion item = (QaQuestion) getItem(position);
            // Only the latest answer's text decides which block is shown; it is read without a
            // null check, so each item must have a latest answer object.
            QaAnswer qaAnswer = item.getLatestAnswer();
            String answer = qaAnswer.getStrAnswerContent();

            //颜色设置
            tvOnlyQuestionTime.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));
            // Colours and backgrounds are looked up by name through ResManager on every bind and
            // applied to both blocks, whichever one ends up visible.
            tvOnlyQuestionTip.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_question_tip")));
            tvOnlyQuestionContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_content")));
            tvAnswerQuestion.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_answer_question")));
            qa_answer_question_tip_tv.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_question_tip")));
            qa_answer_question_time_tv.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));
            qa_answer2_ly.setBackgroundResource(ResManager.getDrawableId("gl_shape_grey_bg_corner_2"));

            btnSameQ.setNormalColor(context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_black")));
            btnSameQ.setPressedColor(context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_black")));
            // The publish button gets white text and a blue stroke; its selected state, not its
            // colours, marks a published question.
            btnPublishQ.setTextColorList(Color.WHITE, context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_blue")));
            btnPublishQ.setNormalColor(context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_blue")));
            btnPublishQ.setStrokeColorList(context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_blue")), context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_blue")));
            btnReplyQ.setNormalColor(context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_blue")));
            btnReplyQ.setPressedColor(context.getResources().getColor(ResManager.getColorId("gl_qa_btn_bg_blue")));

            //按钮设置
            btnPublishQ.setSelected(item.isbPublished());
            // Selection mirrors isbPublished: selected shows the cancel text, unselected shows the
            // publish text.
            btnPublishQ.setText(item.isbPublished() ? R.string.gl_qa_cancel_q : R.string.gl_qa_publish_q);
            // A click asks the listener for the opposite of the current selection, then flips the
            // button at once without waiting for a result. For example, an unselected button calls
            // publishQA(id, true) and becomes selected with the cancel text. Clicks that
            // FastClickUtil judges too fast, or clicks made with no listener set, change nothing.
            btnPublishQ.setOnClickListener(v -> {
                if (FastClickUtil.isFastClick()) return;
                if (onQaPublishAdapterListener != null) {
                    onQaPublishAdapterListener.publishQA(item.getStrQuestionId(), !btnPublishQ.isSelected());
                    btnPublishQ.setSelected(!btnPublishQ.isSelected());
                    btnPublishQ.setText(btnPublishQ.isSelected() ? R.string.gl_qa_cancel_q : R.string.gl_qa_publish_q);
                }
            });
            btnReplyQ.setOnClickListener(v -> {
                if (onQaPublishAdapterListener != null) {
                    // Concatenating with an empty string passes the id as text, so a null id
                    // becomes "null".
                    onQaPublishAdapterListener.replyQuestion("" + item.getStrQuestionId());
                }
            });


            // Latest-answer text that StringUtil counts as empty selects the question-only block;
            // any other text selects the answer block with its nested list.
            if (StringUtil.isEmpty(answer)) {
                lyOnlyQuestion.setVisibility(View.VISIBLE);
                lyAnswer.setVisibility(View.GONE);
                String name;
                UserInfo userInfo = RTLive.getIns().getSelf();
                // Ownership is matched by user id against the local user from RTLive; when that
                // user is unknown, the filtered owner nickname is used instead.
                if (userInfo != null && item.getLlQuestionOwnerId() == userInfo.getId()) {
                    name = getString(R.string.gl_chat_me);
                } else {
                    name = GenseeUtils.filterNickName(item.getStrQuestionOwnerName());
                }
                name += " " + getString(R.string.gl_qa_wen);
                tvOnlyQuestionTip.setText(name);
                long time = item.getDwQuestionTime();
                if (time > 0) {
                    String timeStr = DateUtil.getStringDateShort(time);
                    // Shows the formatted date from index 11 onward, so the formatted string must
                    // be at least 11 characters long; a time of zero or less leaves the field
                    // blank.
                    tvOnlyQuestionTime.setText(timeStr.substring(11));
                } else {
                    tvOnlyQuestionTime.setText("");
                }
                tvOnlyQuestionContent.setText(item.getStrQuestionContent());
                // Returning true consumes the long press, so no click follows it.
                tvOnlyQuestionContent.setOnLongClickListener(view -> {
                    if (onQaPublishAdapterListener != null) {
                        onQaPublishAdapterListener.onItemContentLongClick(view, item.getStrQuestionContent());
                    }
                    return true;
                });

                if (onQaPublishAdapterListener != null) {
                    // The voice-reply state is a bit set checked in the order 0x04, 0x02, 0x01, so
                    // at most one suffix is appended. For example, 6 (0x04|0x02) gets the replying
                    // text. A positive value with none of these bits set leaves the text
                    // unchanged.
                    byte voiceReplyState = onQaPublishAdapterListener.getVoiceReplyVlaue(item.getStrQuestionId());
                    if (voiceReplyState > 0) {
                        String qaVoice = item.getStrQuestionContent();
                        if ((voiceReplyState & 0x04) == 0x04) {
                            qaVoice += " " + getString(R.string.gl_qa_voice_replying);
                        } else if ((voiceReplyState & 0x02) == 0x02) {
                            qaVoice += " " + getString(R.string.gl_qa_voice_replied);
                        } else if ((voiceReplyState & 0x01) == 0x01) {
                            qaVoice += " " + getString(R.string.gl_qa_voice_reply);
                        }
                        // The span runs from the end of the question text to the end of the
                        // string, so it colours only the appended suffix; with no suffix the range
                        // is empty.
                        SpannableStringBuilder ssb = new SpannableStringBuilder(qaVoice);
                        ssb.setSpan(new ForegroundColorSpan(GenseeUtils.getActivityFromView(tvOnlyQuestionContent).getResources().getColor(R.color.gl_qa_item_question_voice)),
                                item.getStrQuestionContent().length(),
                                qaVoice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvOnlyQuestionContent.setText(ssb);
                    }
                }
            } else {
                lyOnlyQuestion.setVisibility(View.GONE);
                lyAnswer.setVisibility(View.VISIBLE);

                // The same owner rule as the other block, except that the nickname is filtered
                // first and then replaced by the "me" string when the local user asked.
                String name = GenseeUtils.filterNickName(item.getStrQuestionOwnerName());
                UserInfo userInfo = RTLive.getIns().getSelf();
                if (userInfo != null && item.getLlQuestionOwnerId() == userInfo.getId()) {
                    name = getString(R.string.gl_chat_me);
                }
                name += " " + getString(R.string.gl_qa_wen);
                qa_answer_question_tip_tv.setText(name);

                long time = item.getDwQuestionTime();
                if (time > 0) {
                    String timeStr = DateUtil.getStringDateShort(time);
                    qa_answer_question_time_tv.setText(timeStr.substring(11));
                } else {
                    qa_answer_question_time_tv.setText("");
                }
                tvAnswerQuestion.setText(item.getStrQuestionContent());
                tvAnswerQuestion.setOnLongClickListener(v -> {
                    if (onQaPublishAdapterListener != null) {
                        onQaPublishAdapterListener.onItemContentLongClick(v, item.getStrQuestionContent());
                    }
                    return true;
                });
                // position1 indexes this item's getQaAnswerList, the same list handed to the
                // nested adapter below, so the pressed row and its answer stay aligned.
                answerList.setOnNestItemLongClickListener((view, position1) -> {
                    if (onQaPublishAdapterListener != null) {

                        View tvConten = view.findViewById(R.id.qa_answer_content_tv);
                        onQaPublishAdapterListener.onItemContentLongClick(tvConten, item.getQaAnswerList().get(position1).getStrAnswerContent());
                    }
                });
                // Copied into an effectively final local so the nested adapter's callback can read
                // it.
                final UserInfo userInfoTmp = userInfo;
                // A fresh nested adapter is built on every bind and lists all answers, not only
                // the latest one.
                answerList.setAdapter(new NestFullListViewAdapter<QaAnswer>(R.layout.gl_qa_publish_answer_item, item.getQaAnswerList()) {
                    @Override
                    public void onBind(int pos, QaAnswer QaAnswer, NestFullViewHolder holder) {
                        // Answer owner names are shown unfiltered, unlike question owner names;
                        // the local user's own answers show the "me" string.
                        String name = QaAnswer.getStrAnswerOwnerName();
                        if (userInfoTmp != null && QaAnswer.getLlAnswerOwnerId() == userInfoTmp.getId()) {
                            name = getString(R.string.gl_chat_me);
                        }
                        holder.setText(R.id.qa_answer_tip_tv, name);
                        long time = QaAnswer.getDwAnswerTime();
                        if (time > 0) {
                            String timeStr = DateUtil.getStringDateShort(time);
                            holder.setText(R.id.qa_answer_time_tv, timeStr.substring(11));
                        } else {
                            holder.setText(R.id.qa_answer_time_tv, "");
                        }
                        holder.setText(R.id.qa_answer_content_tv, QaAnswer.getStrAnswerContent());

                        //颜色设置
                        ((TextView) holder.getView(R.id.qa_answer_tip_tv)).setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_question_tip")));
                        ((TextView) holder.getView(R.id.qa_answer_time_tv)).setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));
                        ((TextView) holder.getView(R.id.qa_answer_content_tv)).setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_content")));
                    }
                });
            }
        }
    }

    /**
     * Callbacks through which a row reports user actions and queries voice status; the adapter
     * never acts on a question itself.
     */
    public interface OnQaPublishAdapterListener {
        void replyQuestion(String questionId);

        void publishQA(String questionId, boolean bPublish);

        void onItemContentLongClick(View v, String content);

        /**
         * Returns the voice-reply bit set for a question; zero or a negative value means no suffix
         * is added.
         */
        byte getVoiceReplyVlaue(String questionId);
    }

    public void setOnQaPublishAdapterListener(OnQaPublishAdapterListener onQaPublishAdapterListener) {
        this.onQaPublishAdapterListener = onQaPublishAdapterListener;
    }
}
