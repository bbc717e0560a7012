/*
 * Base for a floating right-side control bar. It finds rightBar, shows it with a slide-in, and
 * hides it either at once or through one reusable Runnable posted 3000 ms later. Subclasses
 * implement onShowFloatTitle, which receives VISIBLE or GONE when the bar is shown or dismissed.
 * The bar's tag becomes 1 when continueShowBtn or showFloatBtns shows it and 0 when
 * dismisssFloatBtns hides it.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.util.AnimationUtils;

import java.util.Calendar;

public abstract class VDBarHolder extends BaseHolder {
    public long nLastTime = Calendar.getInstance().getTimeInMillis();
    public final int DOUBLE_CLICK_TIME_INTERVAL = 500;
    protected IVDClickListener listener;
    private Runnable disFloatBtnRun;

    protected View rightBar;

    public VDBarHolder(View root, Object object) {
        super(root, object);
    }

    public void setVDListener(IVDClickListener listener) {
        this.listener = listener;
    }

    public IVDClickListener getListener() {
        return listener;
    }

    @Override
    protected void initComp(Object object) {
        rightBar = findViewById(R.id.rightBar);
    }

    /**
     * Created lazily and reused, so removeCallbacks cancels the same instance that postDelayed
     * queued.
     */
    private void initDismissRunnable() {
        if (disFloatBtnRun == null) {
            disFloatBtnRun = new Runnable() {

                @Override
                public void run() {
                    dismisssFloatBtns();
                }
            };
        }
    }

    /**
     * Shows the bar and cancels any pending auto-hide, so it stays up until something dismisses
     * it.
     */
    public void continueShowBtn() {
        initDismissRunnable();
        removeCallbacks(disFloatBtnRun);
        rightBar.setTag(1);
        showFloat();
    }

    public void delayDismissFloatBtns() {
        initDismissRunnable();
        removeCallbacks(disFloatBtnRun);
        postDelayed(disFloatBtnRun, 3000);
    }

    protected void showFloat() {
        if (rightBar.getVisibility() != View.VISIBLE) {
            rightBar.setVisibility(View.VISIBLE);
            // A width of zero means the bar has not been measured yet, so it just appears without
            // animation.
            if (rightBar.getWidth() > 0) {
                AnimationUtils.enterRight2Left(rightBar);
            }
        }

        onShowFloatTitle(View.VISIBLE);
    }

    protected abstract void onShowFloatTitle(int showFloatTitle);

    public void dismisssFloatBtns() {
        if (rightBar.getVisibility() == View.GONE) {
            return;
        }
        rightBar.setTag(0);

        // Without a measured width, the bar is hidden directly with no slide-out.
        if (rightBar.getWidth() > 0) {
            AnimationUtils.enterLeft2Right(rightBar);
        } else {
            rightBar.setVisibility(View.GONE);
        }

        onShowFloatTitle(View.GONE);
    }

    public void dismissOwnBtn() {
        // Hides immediately, skipping both the animation and onShowFloatTitle, and cancels a
        // pending auto-hide.
        removeCallbacks(disFloatBtnRun);
        rightBar.setVisibility(View.GONE);
    }

    public void showFloatBtns() {
        initDismissRunnable();
        removeCallbacks(disFloatBtnRun);
        // Acts as a toggle. A tap while the bar is visible hides it at once; otherwise the bar is
        // shown and hidden again 3000 ms later. Any earlier timer is cancelled first.
        if (rightBar.getVisibility() == View.VISIBLE) {
            dismisssFloatBtns();
        } else {
            rightBar.setTag(1);
            showFloat();
            postDelayed(disFloatBtnRun, 3000);
        }
    }
}
