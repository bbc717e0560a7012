/*
 * Shows a tipping panel where the user picks one of up to six preset amounts or opens a
 * custom-amount dialog, then sends a reward request through the RTLive SDK. In initComp it
 * registers itself as the SDK's tip callback, so payment info, tip notices, total amounts and top
 * lists all arrive here. Payment info goes to the application's inner callback. A tip notice adds
 * a chat message and a tip effect. Totals and top lists go to the TipBoardHolder and
 * LiveTopFloatHolder, which must be set through the setters beforehand or they are dropped. The
 * state shared between the click handlers and payment is fixedMoney, plus btnNumbs, which decides
 * whether show(true) opens the panel or the dialog.
 */
package com.gensee.glivesdk.holder.reward;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.callback.ITipInfoCallBack;
import com.gensee.entity.PayInfo;
import com.gensee.entity.Reward;
import com.gensee.entity.RewardResult;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.topfloat.LiveTopFloatHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.ResizeLayout;
import com.gensee.hongbao.TipInfo;
import com.gensee.utils.GenseeLog;

import java.util.List;

public class RewardHolder extends BaseHolder implements ITipInfoCallBack {
    protected View viewCover;

    /**
     * Amount sent by the commit button. initFixedMoneyPanel sets it to the capped first preset, a
     * preset click sets it by parsing that button's text, and init resets it to initialMoeny.
     */
    private int fixedMoney = 0;

    protected View llSponsorContent;

    private LiveTopFloatHolder liveTopFloatHolder;
    private View llSponsorLineLand;
    private View llSponsorAll;
    private RelativeLayout rlSum1;
    private View rlSum5;
    private View rlSum10;
    private View rlSum20;
    private View rlSum50;
    private View rlSum100;
    private View rlSum1_1;
    private View rlSum5_1;
    private View rlSum10_1;
    private View rlSum20_1;
    private View rlSum50_1;
    private View rlSum100_1;
    private View llSponsorLine2;
    private RelativeLayout rlSponsorCustom;
    private ImageView ivSponsor;

    private TextView tvSponsorNickName;
    private TextView tvAlipayCommit;
    private TextView tvAlipayCustom;

    private TextView tvSum1;
    private TextView tvSum5;
    private TextView tvSum10;
    private TextView tvSum20;
    private TextView tvSum50;
    private TextView tvSum100;
    private TextView tvSum1_1;
    private TextView tvSum5_1;
    private TextView tvSum10_1;
    private TextView tvSum20_1;
    private TextView tvSum50_1;
    private TextView tvSum100_1;

    private static final String TAG = "RewardHolder";

    private ChatImpl chatImpl;
    private int contentViewPortraitH;
    /**
     * Both the builder and the dialog are replaced on every createAmountDialog call, so
     * layoutByOrientation, show(false) and onDestroy only reach the most recently created dialog.
     */
    protected CustomAmountDialog.Builder builder;
    protected CustomAmountDialog dialog;
    private TipEffectHolder tipEffectHolder;//特效

    /**
     * The constructor casts obj to ChatImpl, so obj must be a ChatImpl or null; with null,
     * onTipNotify skips the chat message and the effect and only forwards the total.
     */
    public RewardHolder(View rootView, Object obj) {
        super(rootView, obj);
        chatImpl = (ChatImpl) obj;
    }

    /**
     * Number of presets from the last non-empty list read by initFixedMoneyPanel. It stays 0 until
     * then, and while it is 0, show(true) opens the custom dialog instead of the panel.
     */
    private int btnNumbs;
    /**
     * Capped first preset, saved by initFixedMoneyPanel so that init can restore the default
     * selection.
     */
    private int initialMoeny;

    /**
     * Deselects all six preset buttons; each click handler then selects exactly one, so only one
     * preset ever appears chosen.
     */
    private void clearSumStatus() {
        tvSum1.setSelected(false);
        tvSum5.setSelected(false);
        tvSum10.setSelected(false);
        tvSum20.setSelected(false);
        tvSum50.setSelected(false);
        tvSum100.setSelected(false);
    }

    /**
     * Inflates a new dialog layout each time, attaches an AmountInputHolder to it and keeps the
     * builder and dialog in fields; the returned dialog is not shown yet.
     */
    protected CustomAmountDialog createAmountDialog() {
        builder = new CustomAmountDialog.Builder(getContext());
        ResizeLayout dialogView = (ResizeLayout) LayoutInflater.from(getContext()).inflate(R.layout.gl_gs_amount_dialog, null);

        builder.setResizeLayout(dialogView);
        AmountInputHolder amountInputHolder = new AmountInputHolder(dialogView, null);
        builder.setAmountInputHolder(amountInputHolder);
        dialog = builder.create();
        return dialog;
    }

    /**
     * Caps a preset at 200000; for example, 250000 becomes 200000 and 500 stays 500.
     */
    private int maxLimited(int money) {
        int amount = 200000;
        return money > amount ? amount : money;
    }

    /**
     * Resets the selection to the first button and the amount to initialMoeny, then rereads the
     * presets. If the list is not empty, fixedMoney is set again to the current capped first
     * preset, which may differ from the saved one.
     */
    public void init() {
        clearSumStatus();
        tvSum1.setSelected(true);
        fixedMoney = initialMoeny;
        initFixedMoneyPanel();
    }

    @Override
    protected void initComp(Object obj) {
        viewCover = findViewById(R.id.gs_view_cover);
        tvSponsorNickName = (TextView) findViewById(R.id.gs_tv_sponsor_nickname);
        tvAlipayCommit = (TextView) findViewById(R.id.gs_tv_alipay_commit);
        tvAlipayCustom = (TextView) findViewById(R.id.gs_tv_custom_sum);

        tvSum1 = (TextView) findViewById(R.id.gs_tv_sum1);
        tvSum5 = (TextView) findViewById(R.id.gs_tv_sum5);
        tvSum10 = (TextView) findViewById(R.id.gs_tv_sum10);
        tvSum20 = (TextView) findViewById(R.id.gs_tv_sum20);
        tvSum50 = (TextView) findViewById(R.id.gs_tv_sum50);
        tvSum100 = (TextView) findViewById(R.id.gs_tv_sum100);

        rlSum1 = (RelativeLayout) findViewById(R.id.gs_rl_sum1);
        rlSum5 = findViewById(R.id.gs_rl_sum5);
        rlSum10 = findViewById(R.id.gs_rl_sum10);
        rlSum20 = findViewById(R.id.gs_rl_sum20);
        rlSum50 = findViewById(R.id.gs_rl_sum50);
        rlSum100 = findViewById(R.id.gs_rl_sum100);

        llSponsorContent = findViewById(R.id.gs_ll_sponsor);
        llSponsorLine2 = findViewById(R.id.gs_ll_sponsor_line2);
        llSponsorAll = findViewById(R.id.gs_ll_sponsor_all);

        // The commit, custom, preset and cover views all route to onClick, which tells them apart
        // by view id.
        tvAlipayCommit.setOnClickListener(this);
        tvAlipayCustom.setOnClickListener(this);

        tvSum1.setOnClickListener(this);
        tvSum5.setOnClickListener(this);
        tvSum10.setOnClickListener(this);
        tvSum20.setOnClickListener(this);
        tvSum50.setOnClickListener(this);
        tvSum100.setOnClickListener(this);

        viewCover.setOnClickListener(this);

        tvSum1.setSelected(true);
        // From here on, the SDK delivers onGotoPay, onTipNotify and the query results to this
        // holder.
        RTLive.getIns().getRtSdk().setTipInfoCallback(this);

    }

    @Override
    protected void initData(Object obj) {

    }

    public void initFixedMoneyPanel() {
        List<Integer> fixedMoneys;
        fixedMoneys = RTLive.getIns().getFixedMoneyArray();

        // A null or empty list returns at once and leaves the button texts, visibility, btnNumbs
        // and fixedMoney as they were.
        if (fixedMoneys == null || fixedMoneys.size() == 0) return;
        btnNumbs = fixedMoneys.size();
        if ((btnNumbs) <= 0) {
            RTLive.getIns().setShowFixMoneyPanel(false);
            fixedMoney = 100;
            return;
        } else {
            RTLive.getIns().setShowFixMoneyPanel(true);
        }
        // Only the first six entries are used. Each button shows "¥" plus the formatted capped
        // amount, and onClick parses that text back into fixedMoney, so text and amount must stay
        // in step.
        tvSum1.setText("¥" + GenseeUtils.getRMBText(maxLimited(fixedMoneys.get(0))));
        fixedMoney = maxLimited(fixedMoneys.get(0));
        initialMoeny = fixedMoney;
        if (btnNumbs > 1) {
            tvSum5.setText("¥" + GenseeUtils.getRMBText(maxLimited(fixedMoneys.get(1))));
        }
        if (btnNumbs > 2) {
            tvSum10.setText("¥" + GenseeUtils.getRMBText(maxLimited(fixedMoneys.get(2))));
        }
        if (btnNumbs > 3) {
            tvSum20.setText("¥" + GenseeUtils.getRMBText(maxLimited(fixedMoneys.get(3))));
        }
        if (btnNumbs > 4) {
            tvSum50.setText("¥" + GenseeUtils.getRMBText(maxLimited(fixedMoneys.get(4))));
        }
        if (btnNumbs > 5) {
            tvSum100.setText("¥" + GenseeUtils.getRMBText(maxLimited(fixedMoneys.get(5))));
        }

        // The second line and the 5, 10, 50 and 100 rows are first made visible, so a later call
        // with more presets restores rows that an earlier call hid.
        if (llSponsorLine2 != null) {
            llSponsorLine2.setVisibility(View.VISIBLE);
        }
        rlSum5.setVisibility(View.VISIBLE);
        rlSum10.setVisibility(View.VISIBLE);
        rlSum50.setVisibility(View.VISIBLE);
        rlSum100.setVisibility(View.VISIBLE);
        // With 3 or fewer presets the second line is hidden. With 2, the 10 slot is also dropped
        // and the first row is centred; with 1, only the first button remains.
        if (btnNumbs > 0 && btnNumbs <= 3) {
            if (llSponsorLine2 != null) {
                llSponsorLine2.setVisibility(View.GONE);
            }

            if (btnNumbs <= 2) {
                rlSum1.setGravity(Gravity.CENTER);
                rlSum10.setVisibility(View.GONE);
            }
            if (btnNumbs == 1) {
                rlSum5.setVisibility(View.GONE);
            }
        }

        // With 4 presets the second line shows only the fourth button.
        if (btnNumbs == 4) {
            rlSum50.setVisibility(View.GONE);
            rlSum100.setVisibility(View.GONE);
        }

        // With 5 presets the sixth slot is INVISIBLE rather than GONE, so it still takes its space
        // and the fourth and fifth buttons keep their positions.
        if (btnNumbs == 5) {
            rlSum100.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Passes the new orientation to an open dialog first, then swaps the root between horizontal
     * and vertical. The casts require rootView to be a LinearLayout and the cover and content to
     * have LinearLayout params. Any other orientation value leaves the params unchanged, though
     * they are still reapplied.
     */
    public void layoutByOrientation(int orientation) {
        if (dialog != null && dialog.isShowing() && builder != null) {
            builder.onConfigChanged(orientation);
        }
        LinearLayout.LayoutParams cdParams = (LinearLayout.LayoutParams) viewCover.getLayoutParams();
        LinearLayout.LayoutParams scParams = (LinearLayout.LayoutParams) llSponsorContent.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            ((LinearLayout) rootView).setOrientation(LinearLayout.HORIZONTAL);
            cdParams.width = 0;
            cdParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            // In landscape the content column is fixed at 330dp wide and full height, next to the
            // cover.
            scParams.width = GenseeUtils.dp2px(getContext(), 330);
            scParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((LinearLayout) rootView).setOrientation(LinearLayout.VERTICAL);

            cdParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cdParams.height = 0;

            scParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            scParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        viewCover.setLayoutParams(cdParams);
        llSponsorContent.setLayoutParams(scParams);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.gs_tv_alipay_commit) {
            GenseeLog.i(TAG, "alipay fixed amount onClick");
            // The message " " is only logged by startAliPay; the reward itself always carries
            // fixed comment and desc strings.
            startAliPay(fixedMoney, " ");
        } else if (view.getId() == R.id.gs_tv_custom_sum) {
            // Hiding the panel also dismisses any earlier dialog before a new one is built and
            // shown.
            show(false);
            createAmountDialog().show();
        } else if (view.getId() == R.id.gs_tv_sum1) {
            // The button text is "¥" plus the amount, so substring(1) drops the sign and
            // multiplying by 100 gives integer units again: "¥5.00" becomes 500. The result is
            // rounded to the nearest unit.
            fixedMoney = (int) Math.round(Double.valueOf(tvSum1.getText().toString().substring(1)) * 100);
            clearSumStatus();
            tvSum1.setSelected(true);
        } else if (view.getId() == R.id.gs_tv_sum5) {
            fixedMoney = (int) Math.round(Double.valueOf(tvSum5.getText().toString().substring(1)) * 100);
            clearSumStatus();
            tvSum5.setSelected(true);
        } else if (view.getId() == R.id.gs_tv_sum10) {
            fixedMoney = (int) Math.round(Double.valueOf(tvSum10.getText().toString().substring(1)) * 100);
            clearSumStatus();
            tvSum10.setSelected(true);
        } else if (view.getId() == R.id.gs_tv_sum20) {
            fixedMoney = (int) Math.round(Double.valueOf(tvSum20.getText().toString().substring(1)) * 100);
            clearSumStatus();
            tvSum20.setSelected(true);
        } else if (view.getId() == R.id.gs_tv_sum50) {
            fixedMoney = (int) Math.round(Double.valueOf(tvSum50.getText().toString().substring(1)) * 100);
            clearSumStatus();
            tvSum50.setSelected(true);
        } else if (view.getId() == R.id.gs_tv_sum100) {
            fixedMoney = (int) Math.round(Double.valueOf(tvSum100.getText().toString().substring(1)) * 100);
            clearSumStatus();
            tvSum100.setSelected(true);
        } else if (view.getId() == R.id.gs_view_cover) {
            GenseeLog.i(TAG, "gs_view_cover onClick");
            // A tap on the cover area around the content closes the panel.
            show(false);
        }
    }

    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void show(boolean show) {
        // When there are no presets, show(true) opens the custom dialog and leaves the panel and
        // its layout untouched. Every show(false) hides the panel and also dismisses an open
        // dialog.
        if (btnNumbs <= 0 && show) {
            createAmountDialog().show();
        } else {
            super.show(show);
            // Layout is recomputed from the current configuration each time visibility changes.
            int orientation = getContext().getResources().getConfiguration().orientation;
            layoutByOrientation(orientation);
        }
        if (!show) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Starts the loading indicator before the request. If reward returns false, loading stops and
     * an error is shown; otherwise loading stays on until onGotoPay stops it.
     */
    public void startAliPay(int money, String message) {
        ((BaseActivity) getContext()).startLoading();
        GenseeLog.i(TAG, "startAliPay money:" + money + ",info:" + message);
        Reward reward = new Reward();
        reward.setMoney(money);
        reward.setComment("congratulation");
        reward.setDesc("goodluck");

        if (!RTLive.getIns().getRtSdk().reward(reward)) {
            ((BaseActivity) getContext()).stopLoading();
            ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_gs_tip_server_fail), getString(R.string.gl_i_known));
        }
    }

    @Override
    public void onGotoPay(final PayInfo payInfo) {
        GenseeLog.i(TAG, "onGotoPay payInfo:" + payInfo);
        post(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getContext()).stopLoading();
            }
        });

        if (payInfo == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_gs_tip_server_fail), getString(R.string.gl_i_known));
                }
            });
            return;
        }

        if (GLiveApplication.getInnerCallback() != null
                && GLiveApplication.getInnerCallback().onGotoPay(getActivity(), payInfo)) {
            post(new Runnable() {
                @Override
                public void run() {
                    show(false);
                    GenseeLog.i(TAG, "alipay success");
                }
            });
        }
    }

    public void setTipEffectHolder(TipEffectHolder tipEffectHolder) {
        this.tipEffectHolder = tipEffectHolder;
    }

    @Override
    public void onTipNotify(final RewardResult rewardResult, int totalAmount) {
        if (chatImpl != null) {
            String content = rewardResult.getName() + " ";
            chatImpl.addTipMessage(content, rewardResult.getUserId());
            post(new Runnable() {
                @Override
                public void run() {
                    String name = GenseeUtils.formatText(rewardResult.getName(), 5);
                    if (rewardResult.getUserId() == RTLive.getIns().getSelf().getUserId()) {
                        name = getContext().getResources().getString(R.string.gl_chat_me);
                    }
                    tipEffectHolder.addTipEffect(name);
                }
            });

        }
        if (liveTopFloatHolder != null) {
            liveTopFloatHolder.onTotalAmountChange(totalAmount);
        }
    }

    @Override
    public void onTipQueryTotalAmount(int reason, int totalAmount) {
        if (tipBoardHolder != null) {
            tipBoardHolder.onTipQueryTotalAmount(totalAmount);
        }
        if (liveTopFloatHolder != null) {
            liveTopFloatHolder.onTotalAmountChange(totalAmount);
        }
    }

    @Override
    public void onTipQueryTopList(int reason, TipInfo[] amountArray) {
        if (tipBoardHolder != null) {
            tipBoardHolder.onTipQueryTopList(amountArray);
        }
    }

    public void setLiveTopFloatHolder(LiveTopFloatHolder liveTopFloatHolder) {
        this.liveTopFloatHolder = liveTopFloatHolder;
    }

    public void setTipBoardHolder(TipBoardHolder tipBoardHolder) {
        this.tipBoardHolder = tipBoardHolder;
    }

    /**
     * Set through setTipBoardHolder; while it is null, query results for the board are dropped.
     */
    private TipBoardHolder tipBoardHolder;
}
