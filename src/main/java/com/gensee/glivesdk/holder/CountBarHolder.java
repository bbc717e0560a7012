/*
 * Shows the bottom status bar of a started live room: elapsed live time, signal strength and
 * online user count. initComp reads the starting user count, registers for count changes and makes
 * the count panel the rightBar that the float show and dismiss methods animate. showCountRel
 * toggles the panel and starts or stops timeRunnable, which asks the SDK for the publish time once
 * a second and writes the formatted result both to RTLive and to the label. Listener callbacks are
 * posted to the view's thread before touching views, and release stops the timer.
 */
package com.gensee.glivesdk.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vdbar.VDBarHolder;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;

/**
 * 底部直播间开播后类似于topbar的界面
 */
public class CountBarHolder extends VDBarHolder implements RTLive.OnUserCountChangeListener, RTLive.OnNetworkReportListener {

    private RelativeLayout relCount;
    private TextView tvCountLivTime;
    private ImageView ivCountSingal;
    private TextView tvCountUsers;

    public CountBarHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object dataObject) {
        super.initComp(dataObject);
        relCount = (RelativeLayout) findViewById(R.id.count_rl);
        tvCountLivTime = (TextView) findViewById(R.id.count_live_time_tv);
        ivCountSingal = (ImageView) findViewById(R.id.count_single_iv);
        tvCountUsers = (TextView) findViewById(R.id.count_users_tv);
        tvCountUsers.setText(UserManager.getIns().getUserCount() + "");

        RTLive.getIns().addOnUserCountChangeListener(this);
        // rightBar is inherited from VDBarHolder; assigning it here lets dismisssFloatBtns and
        // showFloat act on the count panel.
        rightBar = relCount;
    }

    @Override
    protected void initData(Object dataObject) {

    }

    @Override
    public void onClick(View v) {

    }

    public void showCountRel(boolean show) {
        if (relCount != null) {
            relCount.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        showTime(show);
    }

    @Override
    protected void onShowFloatTitle(int visible) {

    }

    /**
     * Self-rescheduling poll: each run queues one roomPublishTime request and reposts itself 1000
     * ms later, so it keeps running until showTime(false) removes it.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            RTLive.getIns().getRtSdk().roomPublishTime(new OnTaskRet() {
                @Override
                public void onTaskRet(boolean arg0, int time, String arg2) {

                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The returned value is scaled by 1000 before formatting, so a result
                            // of 90 reaches getTime as 90000.
                            String timeStr = GenseeUtils.getTime(time * 1000);
                            RTLive.getIns().setLiveStartedTime(timeStr);

                            tvCountLivTime.setText(timeStr);
                        }
                    });
                }
            });
            postDelayed(this, 1000);
        }
    };

    protected void showTime(boolean show) {
        if (timeRunnable != null) {
            // Removing first keeps at most one copy of the runnable queued, so repeated
            // showTime(true) calls do not start parallel polling loops.
            removeCallbacks(timeRunnable);
            if (show) {
                post(timeRunnable);
            }
        }

    }

    @Override
    public void onUserCountChange(final String count) {
        post(new Runnable() {
            @Override
            public void run() {
                tvCountUsers.setText(count + "");
            }
        });
    }

    @Override
    public void onNetworkReport(final byte level) {
        post(new Runnable() {
            @Override
            public void run() {
                System.err.println("qq onNetWork level:" + level);
                int imageId;
                // Levels map to three icons: 70 gives good, 33 through 66 give normal, and 32 or
                // lower, negatives included, gives bad.
                if (level > 66) {
                    imageId = R.drawable.ic_signal_good;
                } else if (level >= 33 && level <= 66) {
                    imageId = R.drawable.ic_signal_normal;
                } else {
                    imageId = R.drawable.ic_signal_bad;
                }

                if (ivCountSingal != null) {
                    ivCountSingal.setImageResource(imageId);
                }
            }
        });
    }

    public void release() {
        showTime(false);
    }


    @Override
    public void dismisssFloatBtns() {
        if (rightBar == null || rightBar.getVisibility() == View.GONE) {
            return;
        }
        // A panel that has not been laid out yet has height 0 and is hidden directly instead of
        // animated.
        if (rightBar.getHeight() > 0) {
            AnimationUtils.fromUpToBottom(rightBar);
        } else {
            rightBar.setVisibility(View.GONE);
        }
        onShowFloatTitle(View.GONE);
    }

    @Override
    protected void showFloat() {
        if (rightBar != null) {
            if (rightBar.getVisibility() != View.VISIBLE) {
                rightBar.setVisibility(View.VISIBLE);
                if (rightBar.getHeight() > 0) {
                    AnimationUtils.fromBottomToUp(rightBar);
                }
            }
            onShowFloatTitle(View.VISIBLE);
        }
    }
}
