/*
 * Shows a quiz card pushed through CardImpl, collects the user's choice, submits it and then shows
 * the published results. The CardImpl callbacks onCardPublish, onCardResultPublish and onCardEnd
 * only hand their data to post, and the posted runnables do all the view work. selectItemList,
 * bHaveCommited and mCard carry state between phases. cardPublish resets them, option taps edit
 * the list, and a successful commit sets bHaveCommited. cardResultPublish keeps the list as the
 * user's answer only when that flag is set. ivSojin collapses the pane to the optional
 * tvCardExpand tab, which reopens it.
 */
package com.gensee.glivesdk.holder.card;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.card.Card;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.card.impl.CardImpl;
import com.gensee.glivesdk.view.VoteProgressBar;
import com.gensee.taskret.OnTaskRet;

import java.util.ArrayList;
import java.util.List;

public class CardHolder extends BaseHolder implements CardImpl.OnCardHolderListener {
    private ImageView ivClose;
    private ImageView ivSojin;
    private TextView tvCardExpand;
    private LinearLayout lyCardPublish;
    private LinearLayout lyCardPublishOption;
    private Button btnCardCommit;
    private LinearLayout lyCardResult;
    private LinearLayout lyCardResultOptions;
    private TextView tvCardResultMy;
    private ImageView ivCardResultMy;
    private TextView tvCardAllSubmitted;
    private TextView tvCardResultTeach;
    private ImageView ivCardResultTeach;
    private LinearLayout lyCardResultTeach;
    private ImageView ivCardResultCount;
    private TextView tvCardResultTip;
    private LinearLayout lyCareResultTip;
    private CardImpl cardImpl;

    /**
     * Item ids currently chosen. The list drives the commit button state, the ids submitted and
     * the "my answer" line of the results.
     */
    private List<Integer> selectItemList;
    /**
     * Set only after a successful submit and cleared by each new card. Without it,
     * cardResultPublish would treat unsent picks as an answer.
     */
    private boolean bHaveCommited = false;

    private Card mCard;

    public CardHolder(View rootView, Object object) {
        super(rootView, object);
        // The second argument must be a CardImpl, and the holder registers itself as that
        // CardImpl's listener.
        cardImpl = (CardImpl) object;
        cardImpl.setOnCardHolderListener(this);
        selectItemList = new ArrayList<>();
    }

    private void cardEnd() {
        close();
        if (tvCardExpand != null) {
            tvCardExpand.setVisibility(View.GONE);
        }
    }

    /**
     * Handles taps on the lettered option buttons only. The true/false layout manages the list in
     * its own listeners, so every child seen here is a TextView tagged with its Integer item id.
     */
    private void cardOptionsSelect(int nItemId) {
        if (mCard == null) {
            return;
        }
        final int childCount = lyCardPublishOption.getChildCount();
        // Type 1 keeps one pick by replacing the list. Other types toggle the tapped id, so [1, 3]
        // becomes [1] when 3 is tapped again.
        if (1 == mCard.getType()) {
            selectItemList.clear();
            selectItemList.add(nItemId);
        } else {
            if (selectItemList.contains(nItemId)) {
                // Boxing with Integer.valueOf makes remove drop the value; remove(int) would
                // remove by position instead.
                selectItemList.remove(Integer.valueOf(nItemId));
            } else {
                selectItemList.add(nItemId);
            }
        }
        for (int i = 0; i < childCount; i++) {
            TextView tvBg = (TextView) lyCardPublishOption.getChildAt(i);
            Object tg = tvBg.getTag();
            // contains compares the Integer tag with the boxed ids by value, so each button's
            // selected state mirrors the list.
            if (selectItemList.contains(tg)) {
                tvBg.setSelected(true);
            } else {
                tvBg.setSelected(false);
            }
        }
        checkCommitStatus();
    }

    /**
     * Each new card starts unanswered: the commit flag and the list are cleared and the commit
     * button is disabled before the views are rebuilt.
     */
    private void cardPublish(Card card) {
        this.bHaveCommited = false;
        selectItemList.clear();
        checkCommitStatus();
        mCard = card;
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        lyCardPublish.setVisibility(View.VISIBLE);
        lyCardResult.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        ivSojin.setVisibility(View.VISIBLE);
        lyCardPublishOption.removeAllViews();

        int[] mIds = card.getItemIds();
        int nIndex = 0;

        final int total = card.getItemIds().length;
        // A type 1 card with exactly two items uses the true/false layout. The first id backs the
        // confirm button and the second backs the error button. Any other card gets one lettered
        // button per item.
        if (1 == card.getType() && total == 2) {
            View vRoot = LayoutInflater.from(getContext()).inflate(R.layout.gl_card_single_judgment_layout, null);
            final TextView tvSuccess = vRoot.findViewById(R.id.card_judgment_sure_tv);
            final TextView tvError = vRoot.findViewById(R.id.card_judgment_error_tv);
            final int itemId = mIds[0];
            final int itemId1 = mIds[1];
            tvSuccess.setTag(Integer.valueOf(itemId));
            tvError.setTag(Integer.valueOf(itemId1));
            tvSuccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvSuccess.setSelected(!tvSuccess.isSelected());
                    tvError.setSelected(false);
                    selectItemList.clear();
                    // Either button leaves exactly the tapped item in the list while it is selected.
                    if (tvSuccess.isSelected()) {
                        selectItemList.add(itemId);
                    }
                    checkCommitStatus();
                }
            });
            tvError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItemList.clear();
                    // The state is read before the toggle below, so the id is added exactly when
                    // the button is becoming selected.
                    if (!tvError.isSelected()) {
                        selectItemList.add(itemId1);
                    }
                    tvError.setSelected(!tvError.isSelected());
                    tvSuccess.setSelected(false);
                    checkCommitStatus();
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lyCardPublishOption.addView(vRoot, params);
        } else {
            for (final int itemId : mIds) {
                TextView tvBg = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.gl_card_publish_tv, null);
                // Type 1 gets the single-choice background, and every other type gets the
                // multi-choice one.
                tvBg.setBackgroundResource(1 == card.getType() ? R.drawable.gl_selector_card_single_iv : R.drawable.gl_selector_card_multi_iv);
                tvBg.setTag(Integer.valueOf(itemId));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 65 is the character code of 'A', so three items are labelled A, B and C.
                final char textTag = (char) (65 + nIndex);
                String textContent = textTag + "";
                tvBg.setText(textContent);

                // The post-increment compares before counting up, so only the second and later
                // buttons get a left margin.
                if (0 < nIndex++) {
                    params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_card_page_publish_option_item);
                }
                lyCardPublishOption.addView(tvBg, params);

                tvBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardOptionsSelect(itemId);
                    }
                });
            }
        }
    }

    /**
     * submitted must have at least as many entries as results, since both are read for each index
     * below results.length.
     */
    private void cardResultPublish(int nType, int nTotal, int submitted[], int results[]) {
        // An unsubmitted selection is dropped, so it is not reported as the user's answer.
        if (!bHaveCommited) {
            selectItemList.clear();
        }
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        lyCardPublish.setVisibility(View.GONE);
        lyCardResult.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        ivSojin.setVisibility(View.GONE);
        if (tvCardExpand != null) {
            tvCardExpand.setVisibility(View.GONE);
        }

        int cnt = results.length;
        tvCardAllSubmitted.setText(String.format(getString(R.string.gl_card_attent_count), nTotal));
        final boolean bCommited = selectItemList.size() > 0;
        // Judgment mode means type 1 with at most two results, matching the true/false layout of
        // cardPublish.
        final boolean bJudgment = 1 == nType && cnt <= 2;
        if (bCommited) {
            tvCardResultMy.setVisibility(View.VISIBLE);
            if (bJudgment) {
                ivCardResultMy.setVisibility(View.VISIBLE);
                tvCardResultMy.setText(getString(R.string.gl_card_result_publish_my) + " ");
                // The icon is selected when the first chosen id equals 1.
                ivCardResultMy.setSelected(1 == selectItemList.get(0).intValue());
            } else {
                ivCardResultMy.setVisibility(View.GONE);
                String myCommited = "";
                for (int nCommited : selectItemList) {
                    // Ids become letters as 1-based positions: id 1 gives 'A' and id 3 gives 'C'.
                    // The correctness check below uses the same mapping through results[index -
                    // 1].
                    myCommited += (char) (nCommited + 65 - 1);
                }
                tvCardResultMy.setText(getString(R.string.gl_card_result_publish_my) + " " + myCommited);
            }
        } else {
            tvCardResultMy.setVisibility(View.GONE);
            ivCardResultMy.setVisibility(View.GONE);
        }

        boolean hasTeach = false;
        // A positive entry in results marks a correct option, so hasTeach is true only when
        // correct answers were published.
        for (int opResult : results) {
            if (opResult > 0) {
                hasTeach = true;
                break;
            }
        }

        if (hasTeach) {
            lyCardResultTeach.setVisibility(View.VISIBLE);
            tvCardResultTeach.setVisibility(View.VISIBLE);

            if (bJudgment) {
                ivCardResultTeach.setVisibility(View.VISIBLE);
                tvCardResultTeach.setText(getString(R.string.gl_card_result_publish_teach) + " ");
                // A positive second entry overrides the first, so the icon ends selected only when
                // results[0] > 0 and results[1] is not.
                if (results[0] > 0) {
                    ivCardResultTeach.setSelected(true);
                }
                if (results[1] > 0) {
                    ivCardResultTeach.setSelected(false);
                }
            } else {
                ivCardResultTeach.setVisibility(View.GONE);
                String myCommited = "";
                for (int i = 0; i < cnt; i++) {
                    if (results[i] > 0) {
                        // Positions with a positive result become letters, so results {0, 1, 1}
                        // gives "BC".
                        myCommited += (char) (i + 65);
                    }
                }
                tvCardResultTeach.setText(getString(R.string.gl_card_result_publish_teach) + " " + myCommited);
            }
        } else {
            lyCardResultTeach.setVisibility(View.GONE);
            tvCardResultTeach.setVisibility(View.GONE);
            ivCardResultTeach.setVisibility(View.GONE);
        }

        lyCareResultTip.setVisibility(hasTeach && bCommited ? View.VISIBLE : View.GONE);
        if (hasTeach && bCommited) {
            // Success needs an exact match: every chosen id must be correct and every correct
            // position must be chosen. With results {1, 0, 1}, picks [1, 3] succeed, while [1]
            // fails the second loop.
            boolean bSucess = false;
            if (selectItemList.size() > 0) {
                bSucess = true;
                for (int index : selectItemList) {
                    if (results[index - 1] < 1) {
                        bSucess = false;
                        break;
                    }
                }
                for (int i = 0; i < cnt && bSucess; i++) {
                    if (results[i] > 0 && !selectItemList.contains(i + 1)) {
                        bSucess = false;
                        break;
                    }
                }
            }

            ivCardResultCount.setSelected(bSucess);
            tvCardResultTip.setText(getString(bSucess ? R.string.gl_card_result_success : R.string.gl_vote_count_failure));
            tvCardResultTip.setTextColor(getContext().getResources().getColor(bSucess ? R.color.gl_card_page_result_success : R.color.gl_card_page_result_failure));
        }
        lyCardResultOptions.removeAllViews();
        for (int i = 0; i < cnt; i++) {
            View vPublishItem = LayoutInflater.from(getContext()).inflate(R.layout.gl_card_result_publish_item_layout, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_card_page_result_publish_item_top);
            }
            lyCardResultOptions.addView(vPublishItem, params);
            ImageView ivTrueLogo = vPublishItem.findViewById(R.id.card_result_success_iv);
            // INVISIBLE keeps the logo's space on each row when answers exist. GONE removes it
            // when none were published.
            if (hasTeach) {
                ivTrueLogo.setVisibility(results[i] > 0 ? View.VISIBLE : View.INVISIBLE);
            } else {
                ivTrueLogo.setVisibility(View.GONE);
            }
            TextView tvOp = vPublishItem.findViewById(R.id.card_result_options_tv);
            ImageView ivOp = vPublishItem.findViewById(R.id.card_result_options_iv);
            if (bJudgment) {
                ivOp.setVisibility(View.VISIBLE);
                tvOp.setVisibility(View.GONE);
                // In judgment mode the first row shows the selected icon and the second row the
                // unselected one.
                ivOp.setSelected(i < 1);

            } else {
                ivOp.setVisibility(View.GONE);
                tvOp.setVisibility(View.VISIBLE);
                tvOp.setText((char) (65 + i) + "");
            }
            VoteProgressBar voteProgressBar = vPublishItem.findViewById(R.id.card_result_pb);
            // With nTotal 0 the bar uses a max of 100 and the percentage is 0, which avoids a
            // division by zero. Otherwise integer division truncates, so 2 of 3 shows 66%.
            voteProgressBar.setMax(nTotal > 0 ? nTotal : 100);
            voteProgressBar.setProgress(submitted[i]);
            TextView tvResult = vPublishItem.findViewById(R.id.card_result_count_tv);
            int pre = nTotal > 0 ? (submitted[i] * 100 / nTotal) : 0;
            tvResult.setText("" + submitted[i] + " (" + pre + "%)");
        }
    }

    /**
     * An empty selection dims the commit button's background to alpha 100 of 255 and disables it,
     * so the button cannot trigger commit with nothing chosen.
     */
    private void checkCommitStatus() {
        if (selectItemList.isEmpty()) {
            btnCardCommit.getBackground().setAlpha(100);
            btnCardCommit.setEnabled(false);
        } else {
            btnCardCommit.getBackground().setAlpha(255);
            btnCardCommit.setEnabled(true);
        }
    }

    private void close() {
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    private void commit() {
        // Copies the boxed ids, in selection order, into the int array that cardSubmit takes.
        int[] itemIds = new int[selectItemList.size()];
        int nIndex = 0;
        for (int nTg : selectItemList) {
            itemIds[nIndex++] = nTg;
        }
        RTLive.getIns().cardSubmit(itemIds, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean isSuccess, int i, String s) {
                // The outcome is handled through post. Success marks the card as committed, so its
                // results later show this answer. Failure shows an error dialog, which needs the
                // context to be a BaseActivity.
                post(isSuccess ? new Runnable() {
                    @Override
                    public void run() {
                        bHaveCommited = true;
                        close();
                    }
                } : new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_vote_comment_failure), getString(R.string.gl_i_known));
                    }
                });
            }
        });
    }

    /**
     * Collapses rather than closes: the tab is revealed, so its click listener from
     * setTvCardExpand can bring the pane back.
     */
    private void sojin() {
        if (tvCardExpand != null) {
            tvCardExpand.setVisibility(View.VISIBLE);
        }
        close();
    }

    @Override
    protected void initComp(Object arg0) {
        ivClose = (ImageView) findViewById(R.id.card_page_close_iv);
        // The close, collapse and commit buttons all route to onClick below.
        ivClose.setOnClickListener(this);
        ivSojin = (ImageView) findViewById(R.id.card_page_suojin_iv);
        ivSojin.setOnClickListener(this);

        lyCardPublish = (LinearLayout) findViewById(R.id.card_publish_ly);
        lyCardPublishOption = (LinearLayout) findViewById(R.id.card_publish_option_ly);
        btnCardCommit = (Button) findViewById(R.id.card_publish_commit_btn);
        btnCardCommit.setOnClickListener(this);

        lyCardResult = (LinearLayout) findViewById(R.id.card_result_publish_ly);
        lyCardResultOptions = (LinearLayout) findViewById(R.id.card_result_publish_options_ly);
        tvCardResultTeach = (TextView) findViewById(R.id.card_result_publish_teach_tv);
        ivCardResultTeach = (ImageView) findViewById(R.id.card_result_publish_teach_iv);
        lyCardResultTeach = (LinearLayout) findViewById(R.id.card_result_publish_teach_ly);
        tvCardResultMy = (TextView) findViewById(R.id.card_result_publish_my_tv);
        ivCardResultMy = (ImageView) findViewById(R.id.card_result_publish_my_iv);
        tvCardAllSubmitted = (TextView) findViewById(R.id.card_result_publish_total_tv);
        ivCardResultCount = (ImageView) findViewById(R.id.card_result_publish_bottom_iv);
        tvCardResultTip = (TextView) findViewById(R.id.card_result_publish_bottom_tv);
        lyCareResultTip = (LinearLayout) findViewById(R.id.card_result_publish_bottom_tip_ly);
    }

    @Override
    protected void initData(Object arg0) {
    }

    @Override
    public void onCardEnd() {
        post(new Runnable() {
            @Override
            public void run() {
                cardEnd();
            }
        });
    }

    @Override
    public void onCardPublish(Card card) {
        // The final copies let the anonymous Runnable capture the arguments. The card and the
        // arrays are the same objects, not copies.
        final Card fCard = card;
        post(new Runnable() {
            @Override
            public void run() {
                cardPublish(fCard);
            }
        });

    }

    @Override
    public void onCardResultPublish(int nType, int nTotal, int submitted[], int results[]) {
        final int total = nTotal;
        final int fType = nType;
        final int[] fSubmitted = submitted;
        final int[] fResults = results;
        post(new Runnable() {
            @Override
            public void run() {
                cardResultPublish(fType, total, fSubmitted, fResults);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.card_publish_commit_btn) {
            commit();
        } else if (id == R.id.card_page_close_iv) {
            close();
        } else if (id == R.id.card_page_suojin_iv) {
            sojin();
        }
    }

    /**
     * The tab is optional. Every use of tvCardExpand checks for null, so passing null only turns
     * off the collapse tab.
     */
    public void setTvCardExpand(TextView tvCardExpand) {
        this.tvCardExpand = tvCardExpand;
        if (this.tvCardExpand != null) {
            tvCardExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardHolder.this.tvCardExpand.setVisibility(View.GONE);
                    rootView.setVisibility(View.VISIBLE);
                }
            });
        }

    }
}
