/*
 * Displays a received vote group as a scrollable questionnaire, stores the user's choices and text
 * straight into the VoteGroup model, submits it, and then shows a graded summary. VoteImpl
 * delivers groups through onPopVoteGroup. popVoteGroup then builds one block per question, holding
 * a header row (VoteGroupHolder) and answer rows (VoteChildHolder). Rows read and write mVoteGroup
 * and bVoteSubmmit. notifyData re-runs every row's initValue, so a state change such as a
 * single-choice click or a finished submit is redrawn in all rows. commit validates the answers
 * and submits them via RTRoom, and summitSuccess grades the choice questions and locks the rows.
 */
package com.gensee.glivesdk.holder.vote;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.vote.impl.VoteImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.VoteProgressBar;
import com.gensee.room.RTRoom;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import java.util.List;

public class VoteReceiverHolder extends BaseHolder implements VoteImpl.OnVoteReceiverHolderListener {

    private TextView tvVoteName ;
    private ImageView ivVoteClose;

    private Button btnVoteCommit;
    private LinearLayout lyVoteOptions;
    private LinearLayout lyVoteForce;
    private LinearLayout lyVoteCount;
    private ImageView ivVoteCount;
    private TextView tvVoteCount;
    private LinearLayout lyVoteCommit;

    private ScrollView mVoteScrollView;

    /**
     * True once the current group has been submitted and graded, and cleared by popVoteGroup for
     * each new group. Child rows use it to lock their inputs and show correct-answer markers.
     */
    private boolean bVoteSubmmit = false;

    /**
     * Source of vote groups. commit also asks it whether a group is already finished, and close
     * asks it for the next group.
     */
    private VoteImpl voteImpl;

    /**
     * Group currently shown. Rows store choices and text answers directly in its questions and
     * answers, and commit submits this same object.
     */
    private VoteGroup mVoteGroup;

    public VoteReceiverHolder(View rootView, Object o) {
        super(rootView, o);
        // Registers this holder so VoteImpl can push groups to onPopVoteGroup. o must be a
        // VoteImpl or the cast above throws ClassCastException.
        this.voteImpl = (VoteImpl) o ;
        ((VoteImpl) o).setOnVoteReceiverHolderListener(this);
    }

    @Override
    protected void initComp(Object o) {
        tvVoteName = (TextView) findViewById(R.id.vote_name_tv);
        ivVoteClose = (ImageView) findViewById(R.id.vote_close_iv);
        btnVoteCommit = (Button) findViewById(R.id.vote_commit_btn);
        lyVoteCommit = (LinearLayout) findViewById(R.id.vote_bottom_commit_ly);
        // Both clickable views route to onClick, which dispatches on the view id.
        ivVoteClose.setOnClickListener(this);
        btnVoteCommit.setOnClickListener(this);
        lyVoteOptions = (LinearLayout) findViewById(R.id.vote_options_ly);
        lyVoteForce = (LinearLayout) findViewById(R.id.vote_force_ly);
        lyVoteCount = (LinearLayout)findViewById(R.id.vote_bottom_count_ly);
        ivVoteCount = (ImageView) findViewById(R.id.vote_count_iv);
        tvVoteCount = (TextView) findViewById(R.id.vote_count_tv);
        mVoteScrollView = (ScrollView) findViewById(R.id.vote_scrollview_sc);
    }

    @Override
    protected void initData(Object o) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vote_commit_btn) {
            commit();
        } else if (id == R.id.vote_close_iv) {
            close();
        }
    }



    /**
     * Hides the panel, then asks VoteImpl for the next group through popNextVoteGroup(true).
     */
    private void close (){
        rootView.setVisibility(View.GONE);
        if (voteImpl != null) {
            (voteImpl).popNextVoteGroup(true);
        }
    }

    /**
     * 投票提交
     */
    private void commit() {
        // Submission is refused while offline and an error dialog is shown. The model keeps the
        // user's answers, so a later commit sends them unchanged.
        if (!GenseeUtils.isNetEnable(getContext())) {
            ((BaseActivity)getContext()).showCancelErrMsg(getString(R.string.gl_net_disconnect), getString(R.string.gl_i_known));
            return;
        }
        // Nothing can be submitted until popVoteGroup has set a group.
        if (mVoteGroup == null || voteImpl == null)
            return;
        // 收起软键盘
        GenseeUtils.hideSoftInputmethod(getContext());
        // For a forced vote every question needs an answer. curTop sums the heights of the
        // question blocks before the first unanswered one, and the scroll view moves by that
        // amount. For example, blocks of 300 and 250 px answered with the third empty gives
        // scrollTo(0, 550).
        if (mVoteGroup.isM_bForce()) {
            List<VoteQuestion> voteQuestions = mVoteGroup.getM_questions();
            int curTop = 0;
            for (int i = 0; i < voteQuestions.size(); i++) {
                if (!voteQuestions.get(i).haveAnswer()) {
                    ((BaseActivity)getContext()).showCancelErrMsg(getString(R.string.gl_vote_please_dawan_all), getString(R.string.gl_i_known));
                    mVoteScrollView.scrollTo(0, curTop);
                    return;
                } else {
                    View view = lyVoteOptions.getChildAt(i);
                    if (view != null) {
                        curTop += view.getHeight();
                    }
                }
            }
        }
        // If VoteImpl already counts this group as finished, grading is shown without a second
        // submission.
        if (voteImpl.isVoteFinish(mVoteGroup.getM_strId())) {
            summitSuccess();
        } else {
            // The result callback's UI work goes through post, so the error dialog or the grading
            // runs against the holder's views.
            RTRoom.getIns().getRoutine().voteSubmit(mVoteGroup, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean bResult, int i, String s) {
                    if (!bResult) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity)getContext()).showCancelErrMsg(getString(R.string.gl_vote_comment_failure), getString(R.string.gl_i_known));
                            }
                        });
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                summitSuccess();
                            }
                        });

                    }
                }
            });
        }
    }

    /* 检测该投票是否有人回答 */
    private void check(VoteGroup mVoteGroup) {
        // Derives the commit button state from whether the group holds any answer; rows call this
        // after every edit.
        if (mVoteGroup == null)
            return;
        checkCommitStatus(mVoteGroup.haveAnswer());
    }

    /**
     * With no answer the commit button is dimmed to alpha 100 of 255 and disabled; with one it is
     * opaque and enabled.
     */
    private void checkCommitStatus(boolean have) {
        if (!have) {
            btnVoteCommit.getBackground().setAlpha(100);
            btnVoteCommit.setEnabled(false);
        } else {
            btnVoteCommit.getBackground().setAlpha(255);
            btnVoteCommit.setEnabled(true);
        }
    }

    @Override
    public void onPopVoteGroup(final VoteGroup voteGroup) {
        // Delivery is handed to post so that popVoteGroup changes the views from the view's
        // message queue.
        post(new Runnable() {
            @Override
            public void run() {
                popVoteGroup(voteGroup);
            }
        });
    }

    private void popVoteGroup(VoteGroup voteGroup) {
        UserInfo userInfo = UserManager.getIns().getMyUserInfo();
        // Host users never get the receiver panel.
        if (userInfo != null && userInfo.IsHost()) {
            return;
        }
        if (rootView.getVisibility()!= View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        // Commit starts disabled; check re-enables it once a row records an answer.
        checkCommitStatus(false);
        mVoteGroup = voteGroup;
        // Once results are published or the deadline has passed, neither the commit bar nor the
        // score bar is shown; otherwise only the commit bar is. summitSuccess shows the score bar
        // later.
        if (voteGroup.isM_bPublishResult() ||
                voteGroup.isM_bDeadline()) {
            lyVoteCount.setVisibility(View.GONE);
            lyVoteCommit.setVisibility(View.GONE);
        } else {
            lyVoteCount.setVisibility(View.GONE);
            lyVoteCommit.setVisibility(View.VISIBLE);
        }
        // A forced vote that is still open hides the close icon and shows the force notice, so the
        // only way out is submitting. In every other case close is available, and summitSuccess
        // shows it again after a submit.
        ivVoteClose.setVisibility(View.VISIBLE);
        lyVoteForce.setVisibility((voteGroup.isM_bDeadline() ||
                voteGroup.isM_bPublishResult() ||
                !voteGroup.isM_bForce()) ? View.GONE : View.VISIBLE);
        if (!voteGroup.isM_bDeadline() &&
                !voteGroup.isM_bPublishResult() &&
                voteGroup.isM_bForce()) {
            ivVoteClose.setVisibility(View.GONE);
        }
        // Reset before the rows are built, because child rows read it to decide whether their
        // inputs are locked.
        bVoteSubmmit = false;
        tvVoteName.setText(voteGroup.getM_strText());
        processVoteOptions();
    }

    /**
     * Rebuilds all rows from scratch. Each question gets a vertical block in lyVoteOptions holding
     * its header first and then its answer rows. notifyData relies on this order, and commit
     * relies on having exactly one block per question.
     */
    private void processVoteOptions() {
        if (mVoteGroup == null)
            return;
        List<VoteQuestion> questions = mVoteGroup.getM_questions();
        int size = questions.size();
        int groupIndex = -1;
        lyVoteOptions.removeAllViews();
        for (int i = 0; i < size; i++) {
            int childIndex = -1;
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lyVoteOptions.addView(layout, params);
            // groupIndex stays equal to i; it is the question index passed to both holders.
            groupIndex++;
            View gView = LayoutInflater.from(getContext()).inflate(R.layout.gl_vote_group_item_layout, null);
            VoteGroupHolder gHolder = new VoteGroupHolder(gView);
            VoteQuestion group = mVoteGroup.getM_questions().get(i);
            gHolder.initValue(groupIndex);
            int childCount = group.getM_answers().size();
            gView.setTag(gHolder);
            LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Spacing goes only between question blocks, not above the first.
            if (groupIndex > 0)
                lyParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_vote_group_item_padding_top);
            layout.addView(gView, lyParams);
            // Choice questions get one row per answer, with child indices 0 to n-1. A text
            // question gets a single row with index 0 that holds the edit box.
            if (!"text".equals(group.getM_strType())) {
                for (int j = 0; j < childCount; j++) {
                    View cView = LayoutInflater.from(getContext()).inflate(R.layout.gl_vote_child_item_layout, null);
                    childIndex++;
                    VoteChildHolder cHolder = new VoteChildHolder(cView);
                    cHolder.initValue(groupIndex, childIndex);
                    cView.setTag(cHolder);
                    layout.addView(cView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } else {
                    View cView = LayoutInflater.from(getContext()).inflate(R.layout.gl_vote_child_item_layout, null);
                    VoteChildHolder cHolder = new VoteChildHolder(cView);
                    cHolder.initValue(groupIndex, 0);
                    cView.setTag(cHolder);
                    layout.addView(cView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Header row of one question; initValue takes the question's index in the group.
     */
    private class VoteGroupHolder extends AbstractViewHolder {

        private TextView tvQuestionName;

        public VoteGroupHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initValue(int position) {
            VoteQuestion question = mVoteGroup.getM_questions().get(position);
            String value = "";
            if ("single".equals(question.getM_strType())) {
                value = getString(R.string.gl_single_choice);
            }  else if ("multi".equals(question.getM_strType())) {
                value = getString(R.string.gl_multi_choice);
            } else if ("text".equals(question.getM_strType())) {
                value = getString(R.string.gl_text_choice);
            }
            // Question 0 of type single becomes "1.  " plus the single-choice label, two spaces
            // and the question text. Unknown types leave the label part empty.
            value = (position +1) +".  "+ value +"  " ;
            value += question.getM_strText();
            tvQuestionName.setText(value);
        }

        @Override
        public void initView(View rootView) {
            tvQuestionName = (TextView) rootView.findViewById(R.id.vote_question_name_tv);
        }
    }

    /**
     * One answer row, or the text-entry row of a text question. notifyData re-initialises the same
     * holder, so initValue must fully reset visibility and listeners each time.
     */
    private class VoteChildHolder extends AbstractViewHolder {

        /**
         * 选择题类型
         */
        private LinearLayout lyQuestionNotText;
        /**
         * 填空题类型
         */
        private LinearLayout lyQuesionText;
        /**
         * 投票答案结果的进度
         */
        private LinearLayout lyProgressBar;
        private ImageView ivAnswerSuccess;
        private ImageView ivAnswerSingle;
        private ImageView ivAnswerMulti;
        private VoteProgressBar mVoteProgressBar;
        private TextView tvAnswer;
        private EditText edtAnswerText;
        private TextView tvAnswerCount;
        private TextView tvVoteText;

        public VoteChildHolder(View itemView) {
            super(itemView);
        }

        /**
         * Rows need both a question index and an answer index, so setup happens in
         * initValue(group, child).
         */
        @Override
        public void initValue(final int position) {

        }

        /**
         * Sets up the row from the model for question group and answer child. Visibility and
         * enabled flags are first reset and then narrowed, because holders are reused across state
         * changes.
         */
        public void initValue(int group, int child) {
            final VoteQuestion voteQuestion = getGroup(group);
            if ("single".equals(voteQuestion.getM_strType())) {
                lyQuestionNotText.setVisibility(View.VISIBLE);
                lyQuesionText.setVisibility(View.GONE);
                ivAnswerSingle.setVisibility(View.VISIBLE);
                ivAnswerMulti.setVisibility(View.GONE);
            } else if ("multi".equals(voteQuestion.getM_strType())) {
                lyQuestionNotText.setVisibility(View.VISIBLE);
                lyQuesionText.setVisibility(View.GONE);
                ivAnswerSingle.setVisibility(View.GONE);
                ivAnswerMulti.setVisibility(View.VISIBLE);
            } else if ("text".equals(voteQuestion.getM_strType())) {
                lyQuestionNotText.setVisibility(View.GONE);
                lyQuesionText.setVisibility(View.VISIBLE);
            }
            lyProgressBar.setVisibility(View.GONE);
            ivAnswerSuccess.setVisibility(View.GONE);
            ivAnswerSingle.setEnabled(true);
            ivAnswerMulti.setEnabled(true);
            edtAnswerText.setEnabled(true);
            // Inputs lock after a submit, or once results are published or the deadline has
            // passed.
            if (bVoteSubmmit || mVoteGroup.isM_bPublishResult()
                    || mVoteGroup.isM_bDeadline()) {
                ivAnswerMulti.setEnabled(false);
                ivAnswerSingle.setEnabled(false);
                edtAnswerText.setEnabled(false);
            }
            if (!"text".equals(voteQuestion.getM_strType())) {
                final VoteAnswer answer = getChild(group, child);
                // In result mode the row shows only the letter (65 is 'A', so child 2 shows 'C')
                // and a bar of users who picked this answer out of the question's users. With no
                // users the max becomes 100, so the max is never zero. For example, 3 of 12 users
                // gives progress 3 with max 12.
                if (mVoteGroup.isM_bPublishResult() || mVoteGroup.isM_bDeadline()) {
                    tvAnswer.setText("" + (char)(65 +child));
                    lyProgressBar.setVisibility(View.VISIBLE);
                    int anwserCount = answer.getM_users().length;
                    int questionCorrtCOunt = voteQuestion.getM_users().length;
                    tvAnswerCount.setText(""+anwserCount);
                    if (questionCorrtCOunt <= 0) {
                        questionCorrtCOunt = 100;
                    }
                    mVoteProgressBar.setMax(questionCorrtCOunt);
                    mVoteProgressBar.setProgress(anwserCount);
                } else {
                    tvAnswer.setText((char)(child+65) +".  "+ answer.getM_strText());
                }

                // After a submit or in result mode, correct answers get a marker. If any choice
                // question defines a correct answer, wrong rows use INVISIBLE so columns stay
                // aligned and the choice icon remains. Otherwise the markers and icons collapse
                // with GONE.
                if (bVoteSubmmit || mVoteGroup.isM_bPublishResult() || mVoteGroup.isM_bDeadline()) {
                    boolean haveCorrected = isHaveCorrected();
                    if (haveCorrected) {
                        ivAnswerSuccess.setVisibility(answer.isM_bCorrect() ?View.VISIBLE :View.INVISIBLE);
                        ImageView ivAnswer = "single".equals(voteQuestion.getM_strType()) ? ivAnswerSingle : ivAnswerMulti;
                        ivAnswer.setVisibility(View.VISIBLE);
                    } else {
                        ivAnswerSuccess.setVisibility(answer.isM_bCorrect() ?View.VISIBLE : View.GONE);
                        ImageView ivAnswer = "single".equals(voteQuestion.getM_strType()) ? ivAnswerSingle : ivAnswerMulti;
                        ivAnswer.setVisibility(View.GONE);
                    }

                    // In result mode both choice icons are hidden, overriding the branch above.
                    if (mVoteGroup.isM_bPublishResult() || mVoteGroup.isM_bDeadline()) {
                        ivAnswerSingle.setVisibility(View.GONE);
                        ivAnswerMulti.setVisibility(View.GONE);
                    }
                }

                // Selection is reloaded from the model on each call, so a redraw shows the current
                // choices.
                ImageView ivChoose = "single".equals(voteQuestion.getM_strType()) ? ivAnswerSingle : ivAnswerMulti ;
               ivChoose.setSelected(answer.isM_bChoose());
                /* 单选的事件监听 */
                ivAnswerSingle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single choice clears every answer of the question and then toggles this
                        // one, so clicking the chosen answer again leaves none chosen. notifyData
                        // redraws all rows because the other rows' icons must show the cleared
                        // state.
                        for (VoteAnswer answer : voteQuestion.getM_answers()) {
                            if (answer.isM_bChoose()) {
                                answer.setM_bChoose(false);
                            }
                        }
                        ivAnswerSingle.setSelected(!ivAnswerSingle.isSelected());
                        answer.setM_bChoose(ivAnswerSingle.isSelected());
                        notifyData();
                        check(mVoteGroup);
                    }
                });
                /* 多选的事件监听 */
                ivAnswerMulti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Multi choice toggles only this answer, so no full redraw is done; focus
                        // then moves to the root view.
                        ivAnswerMulti.setSelected(!ivAnswerMulti.isSelected());
                        answer.setM_bChoose(ivAnswerMulti.isSelected());
                        check(mVoteGroup);
                        VoteReceiverHolder.this.rootView.requestFocus();

                    }
                });
            } else {
                // notifyData calls initValue again on this holder, so the previous watcher is
                // removed first. Otherwise every redraw would add another watcher writing to the
                // model.
                if (textWatcher != null) {
                    edtAnswerText.removeTextChangedListener(textWatcher);
                }
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each text change stores the text in the question and rechecks whether
                        // commit can be enabled.
                        voteQuestion.setM_strAnwser(s.toString());
                        check(mVoteGroup);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                // The watcher is attached before setText, so restoring the stored answer also
                // fires onTextChanged, which writes the same text back and reruns check.
                edtAnswerText.addTextChangedListener(textWatcher);
                edtAnswerText.setText(voteQuestion.getM_strAnwser());
                // Result mode replaces the edit box with a count of the users recorded on the
                // question.
                if (mVoteGroup.isM_bPublishResult() || mVoteGroup.isM_bDeadline()) {
                    edtAnswerText.setVisibility(View.GONE);
                    tvVoteText.setVisibility(View.VISIBLE);
                    tvVoteText.setText(String.format(getString(R.string.gl_vote_text_join_count), voteQuestion.getM_users().length));
                } else {
                    edtAnswerText.setVisibility(View.VISIBLE);
                    tvVoteText.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Watcher currently attached to edtAnswerText, kept so that a later initValue can detach
         * it.
         */
        private TextWatcher textWatcher;

        @Override
        public void initView(View rootView) {
            lyQuestionNotText = (LinearLayout) rootView.findViewById(R.id.vote_not_text_ly);
            ivAnswerSuccess = (ImageView) rootView.findViewById(R.id.vote_answer_success_iv);
            ivAnswerSingle = (ImageView) rootView.findViewById(R.id.vote_answer_single_iv);
            ivAnswerMulti = (ImageView) rootView.findViewById(R.id.vote_answer_multi_iv);
            tvAnswer = (TextView) rootView.findViewById(R.id.vote_answer_tv);
            lyQuesionText = (LinearLayout) rootView.findViewById(R.id.vote_text_ly);
            edtAnswerText = (EditText) rootView.findViewById(R.id.vote_text_edt);
            tvVoteText = (TextView) rootView.findViewById(R.id.vote_text_tv);
            lyProgressBar = (LinearLayout) rootView.findViewById(R.id.vote_progress_ly);
            mVoteProgressBar = (VoteProgressBar) rootView.findViewById(R.id.vote_progress_bar_pb);
            tvAnswerCount = (TextView) rootView.findViewById(R.id.vote_progree_count_tv);
        }
    }

    /**
     * The indices come from the row layout built by processVoteOptions, so they follow the model's
     * question and answer order.
     */
    private VoteAnswer getChild(int group, int child) {
        return mVoteGroup.getM_questions().get(group).getM_answers().get(child);
    }

    private VoteQuestion getGroup(int group) {
        return mVoteGroup.getM_questions().get(group);
    }

    /**
     * True if at least one non-text question has an answer flagged correct, which means the group
     * has something to grade.
     */
    private boolean isHaveCorrected() {
        boolean result = false;
        for (VoteQuestion question : mVoteGroup.getM_questions()) {
            if ("text".equals(question.getM_strType())) {
                continue;
            }
            boolean temp = false;
            for (VoteAnswer answer : question.getM_answers()) {
                if (answer.isM_bCorrect()) {
                    temp = true;
                    break;
                }
            }
            if (temp) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Re-runs initValue on every row in layout order. A VoteGroupHolder tag advances groupIndex
     * and resets childIndex, and each VoteChildHolder tag advances childIndex. This reproduces the
     * indices processVoteOptions assigned, because each block starts with its header.
     */
    private void notifyData() {
        int group = lyVoteOptions.getChildCount();
        int groupIndex = -1;
        int childIndex = -1;
        for (int i = 0; i < group; i++) {
            LinearLayout gLayout = (LinearLayout) lyVoteOptions.getChildAt(i);
            int childCount = gLayout.getChildCount();
            for (int j = 0; j< childCount; j++) {
                View view = gLayout.getChildAt(j);
                Object obj = view.getTag();
                if (obj instanceof VoteGroupHolder) {
                    groupIndex = groupIndex + 1;
                    VoteGroupHolder holder = (VoteGroupHolder) obj;
                    holder.initValue(groupIndex);
                    childIndex = -1;
                }
                if (obj instanceof VoteChildHolder) {
                    childIndex = childIndex + 1;
                    VoteChildHolder holder = (VoteChildHolder) obj;
                    holder.initValue(groupIndex, childIndex);
                }
            }
        }
    }


    /**
     * Grades only non-text questions that define a correct answer. A question counts as right only
     * when the chosen set equals the correct set exactly, with no missing and no extra choice.
     */
    private void summitSuccess() {
        ivVoteClose.setVisibility(View.VISIBLE);
        lyVoteForce.setVisibility(View.GONE);
        int count = 0;
        int correctCount = 0;
        for (VoteQuestion question : mVoteGroup.getM_questions()) {
            if ("text".equals(question.getM_strType())) {
                continue;
            }
            List<VoteAnswer> answers = question.getM_answers();
            boolean correct = false;
            for (VoteAnswer answer : answers) {
                if (answer.isM_bCorrect()) {
                   correct = true;
                   break;
                }
            }
            if (correct)
                count++;
            else continue;
            boolean temp = true;
            for (VoteAnswer answer : answers) {
                if ((answer.isM_bCorrect() && !answer.isM_bChoose())
                        || (!answer.isM_bCorrect() && answer.isM_bChoose())) {
                    temp = false;
                    break;
                }
            }

            if (temp)
                correctCount++;

        }
        if (count > 0) {
            // Integer percentage: 3 right out of 4 graded gives 75, which falls in 60 to 84 and
            // shows the success text. Below 60 shows the failure text with the icon unselected,
            // and 85 or more shows the good text.
            int per = correctCount * 100 / count;
            String back;
            if (per < 60) {
                back = getString(R.string.gl_vote_count_failure);
                ivVoteCount.setSelected(false);
            } else {
                if (per < 85) {
                    back = getString(R.string.gl_vote_count_success);
                } else {
                    back = getString(R.string.gl_vote_count_good);
                }
                ivVoteCount.setSelected(true);
            }
            lyVoteCommit.setVisibility(View.GONE);
            lyVoteCount.setVisibility(View.VISIBLE);
            tvVoteCount.setText(back);
            // Setting the flag before notifyData makes every row lock its input and show the
            // correct-answer markers.
            bVoteSubmmit = true;
            notifyData();
        } else {
            // With no graded question there is no score to show, so the panel closes instead.
            close();
        }
    }
}
