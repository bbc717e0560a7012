/*
 * Runs the custom-amount panel shown inside a CustomAmountDialog. It checks the typed amount,
 * enables the commit button only for values from 0.01 to 2000, and keeps the amount in hundredths
 * in customMoney. The commit button passes that value to the activity's reward holder to start an
 * Alipay payment. OnResize callbacks track whether the soft keyboard is up, so a tap on the top
 * area first hides the keyboard and a later tap dismisses the dialog. setAmountDialog must run
 * before any click or tap, because those paths call mDialog directly.
 */
package com.gensee.glivesdk.holder.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.ResizeLayout;
import com.gensee.utils.GenseeLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AmountInputHolder extends BaseHolder implements ResizeLayout.OnResizeListener {
    private static final String TAG = "AmountInputHolder";
    private View ivCustomSumBack;
    private EditText editText;
    /**
     * Last valid amount in hundredths, such as 12.34 giving 1234. Out-of-range input disables
     * commit but leaves the previous value here.
     */
    private int customMoney;
    private TextView tvAlipayCustomCommit;
    private CustomAmountDialog mDialog;
    private InputMethodManager inputMethodManager;
    protected View lyBottomTop;
    protected View llSponsorContent;

    protected final static int KEYBOARD_SHOW = 0x1;
    protected final static int KEYBOARD_HIDE = 0x0;
    /**
     * Written by OnResize and hideKeyBoard, and read by processDialogStatus to decide between
     * hiding the keyboard and dismissing the dialog.
     */
    protected int keyBoradStatus = KEYBOARD_HIDE;

    public AmountInputHolder(View val, Object rootId) {
        super(val, rootId);
    }


    @Override
    protected void initComp(Object o) {
        // Without this registration OnResize never fires, and keyBoradStatus stays KEYBOARD_HIDE.
        if (rootView != null && rootView instanceof ResizeLayout) {
            ((ResizeLayout) rootView).setOnResizeListener(this);
        }


        ivCustomSumBack = findViewById(R.id.gs_iv_custom_sum_back);
        ivCustomSumBack.setOnClickListener(this);

        List<Integer> moneys = RTLive.getIns().getFixedMoneyArray();
        // A null or empty fixed-amount list hides the back control.
        if (moneys == null || moneys.size() == 0) {
            ivCustomSumBack.setVisibility(View.GONE);
        }

        tvAlipayCustomCommit = (TextView) findViewById(R.id.gs_tv_custom_commit);
        tvAlipayCustomCommit.setOnClickListener(this);
        // Commit stays disabled until onTextChanged sees an amount in range.
        tvAlipayCustomCommit.setEnabled(false);


        editText = (EditText) findViewById(R.id.gs_et_sponsor_sum);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String moneyStr = charSequence.toString();
                double money = 0;
                // Empty text keeps money at 0, so the range check below disables commit. Text that
                // cannot be parsed, such as a lone ".", returns early and leaves the button state
                // unchanged.
                if (!TextUtils.isEmpty(moneyStr)) {
                    try {
                        money = Double.parseDouble(moneyStr);
                    } catch (Exception e) {
                        GenseeLog.e(TAG, "edit text input a empty string,return");
                        return;
                    }
                }
                // 最多保留两位小数
                if (moneyStr.contains(".")) {
                    // Cuts the text to two decimals. For "12.345", length 6 minus 1 minus index 2
                    // gives 3, which is more than 2, so the text becomes subSequence(0, 5),
                    // "12.34". setText fires onTextChanged again on the shortened text, so this
                    // pass returns without validating.
                    if (charSequence.length() - 1 - moneyStr.indexOf(".") > 2) {
                        charSequence = moneyStr.subSequence(0,
                                moneyStr.indexOf(".") + 3);
                        editText.setText(charSequence);
                        editText.setSelection(charSequence.length());
                        return;
                    }
                }

                int maxMoney = 2000;
                // Both bounds are inclusive. Rounding instead of casting keeps a product such as
                // 0.29 * 100, which comes out just under 29, from losing a cent.
                if (money < 0.01 || money > maxMoney) {
                    tvAlipayCustomCommit.setEnabled(false);
                } else {
                    tvAlipayCustomCommit.setEnabled(true);
                    customMoney = (int) Math.round(money * 100);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lyBottomTop = findViewById(R.id.input_bottom_top_ly);
        lyBottomTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP. Returning false leaves the event free for other
                // handlers.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    processDialogStatus();
                }
                return false;
            }
        });

        llSponsorContent = findViewById(R.id.gs_ll_sponsor_custom);
    }


    @Override
    protected void initData(Object o) {

    }

    /**
     * Dismisses only a dialog that exists and is showing, so it is harmless to call repeatedly.
     */
    private void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * Only a hide notice has an effect: it closes the dialog. A show notice does nothing.
     */
    protected void keyBoardShow(boolean show) {
        if (!show) {
            hideDialog();
        }
    }

    /**
     * In landscape the root lays its children side by side, the top area gets zero width, and the
     * content is 300dp wide at full height with no padding. In portrait the children stack, the
     * top area gets zero height, and the content fills the width with gl_amount_dialog_padding
     * above and below. Any other orientation value just reapplies the current params. The root and
     * both views' params must be LinearLayout types, or the casts throw.
     */
    public void layoutByOrientation(int orientation) {
        LinearLayout.LayoutParams lyTopBottomLP = (LinearLayout.LayoutParams) lyBottomTop.getLayoutParams();
        LinearLayout.LayoutParams llSponsorContentLP = (LinearLayout.LayoutParams) llSponsorContent.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((LinearLayout) rootView).setOrientation(LinearLayout.HORIZONTAL);
            lyTopBottomLP.width = 0;
            lyTopBottomLP.height = ViewGroup.LayoutParams.MATCH_PARENT;

            llSponsorContentLP.width = GenseeUtils.dp2px(getContext(), 300);
            llSponsorContentLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
            llSponsorContent.setPadding(0, 0, 0, 0);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((LinearLayout) rootView).setOrientation(LinearLayout.VERTICAL);
            lyTopBottomLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lyTopBottomLP.height = 0;

            llSponsorContentLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
            llSponsorContentLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int padding16DPX = getContext().getResources().getDimensionPixelSize(ResManager.getDimenId("gl_amount_dialog_padding"));
            llSponsorContent.setPadding(0, padding16DPX, 0, padding16DPX);
        }

        // The edited params take effect only once they are set back on the views.
        lyBottomTop.setLayoutParams(lyTopBottomLP);

        llSponsorContent.setLayoutParams(llSponsorContentLP);
    }

    @Override
    public void onClick(View v) {

        int key = v.getId();
        // Back dismisses the dialog. If the fixed-amount panel is enabled, the reward holder is
        // shown 150 ms later. The context must be a BaseLiveActivity.
        if (key == R.id.gs_iv_custom_sum_back) {
            //取消自定义金额
            mDialog.dismiss();
            if (RTLive.getIns().isShowFixMoneyPanel()) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseLiveActivity) getContext()).getRewardHolder().show(true);
                    }
                }, 150);
            }
        } else if (key == R.id.gs_tv_custom_commit) {
            //支付宝自定义金额提交
            GenseeLog.i(TAG, "alipay custom amount onClick");
            ((BaseLiveActivity) getContext()).getRewardHolder().startAliPay(customMoney, " ");

        }

    }

    /**
     * With the keyboard up, the first tap only hides it, and the next tap dismisses the dialog.
     */
    public void processDialogStatus() {
        if (keyBoradStatus == KEYBOARD_SHOW) {
            hideKeyBoard();
        } else {
            mDialog.dismiss();
        }
    }

    public void setAmountDialog(CustomAmountDialog dialog) {
        mDialog = dialog;
    }

    /**
     * Records the keyboard as shown when the first argument is smaller than the second, and as
     * hidden otherwise. The two values come from ResizeLayout's callback.
     */
    @Override
    public void OnResize(int w, int h) {
        if (w < h) {
            if (keyBoradStatus != KEYBOARD_SHOW) {
                keyBoradStatus = KEYBOARD_SHOW;
            }
        } else {
            if (keyBoradStatus != KEYBOARD_HIDE) {
                keyBoradStatus = KEYBOARD_HIDE;
            }
        }
    }


    /**
     * Creates the input manager on first use. It then toggles the soft input after 100 ms on a
     * one-shot Timer thread, which cancels itself. keyBoradStatus is not set here; OnResize sets
     * it.
     */
    public void showKeyBoard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // 延时切换软键盘
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                inputMethodManager.toggleSoftInputFromWindow(editText.getWindowToken(), 1, 0);
                timer.cancel();
            }
        }, 100);
    }

    /**
     * Marks the keyboard hidden at once instead of waiting for a resize callback, so the next
     * processDialogStatus call dismisses the dialog.
     */
    public void hideKeyBoard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        keyBoradStatus = KEYBOARD_HIDE;
    }

}
