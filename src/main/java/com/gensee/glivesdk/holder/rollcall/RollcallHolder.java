/*
 * Runs the rollcall panel. A rollcall notification from RTLive, or a direct call to rollCall,
 * shows the "going" section and starts a Timer that ticks once a second. Each tick is posted back
 * to the view, where it lowers nTotalTime and refreshes the mm : ss text. The text pulses during
 * the last ten seconds. At zero the panel switches to the finished section. Tapping the roll
 * button sends the acknowledgement, stops the timer and hides the panel. nTotalTime and
 * rollcallTimer are shared between the notification path, the timer ticks and the click handlers.
 */
package com.gensee.glivesdk.holder.rollcall;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

import java.util.Timer;
import java.util.TimerTask;

public class RollcallHolder extends BaseHolder implements RTLive.OnRollcallListener {
    private TextView tvRollcallTitle;
    private ImageView ivRollcallClose;
    private RelativeLayout rlRollcallGoing;
    private TextView tvRollcallGoingTime;
    private Button btnRollcallGoingtime;
    private RelativeLayout rlRollcallFinish;

    private Timer rollcallTimer;
    private TimerTask rollcallTask;
    private int nTotalTime;

    public RollcallHolder(View root, Object structure) {
        super(root, structure);
        // Registers with the shared RTLive instance at construction, so rollcall notifications
        // arrive in onRollcall.
        RTLive.getIns().setOnRollcallListener(this);
    }

    @Override
    protected void initComp(Object structure) {
        tvRollcallTitle = (TextView) findViewById(R.id.rollcall_title_tv);
        ivRollcallClose = (ImageView) findViewById(R.id.rollcall_close_iv);
        // The close image and the roll button both send their clicks to onClick, which tells them
        // apart by view id.
        ivRollcallClose.setOnClickListener(this);
        rlRollcallGoing = (RelativeLayout) findViewById(R.id.rollcall_going_rl);
        tvRollcallGoingTime = (TextView) findViewById(R.id.rollcall_goint_time_tv);
        btnRollcallGoingtime = (Button) findViewById(R.id.rollcall_poging_roll_btn);
        btnRollcallGoingtime.setOnClickListener(this);
        rlRollcallFinish = (RelativeLayout) findViewById(R.id.rollcall_finish_ly);
    }

    @Override
    protected void initData(Object structure) {
    }

    @Override
    public void onClick(View v) {
        int nId = v.getId();
        if (nId == R.id.rollcall_close_iv) {
            close();
        } else if (nId == R.id.rollcall_poging_roll_btn) {
            roll();
        }
    }

    private void close() {
        // Hides the whole root view but leaves the timer alone, so a countdown that is still
        // running keeps ticking while the panel is hidden.
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    private void roll() {
        //发送签到应答
        RTLive.getIns().roomRollcallAck();
        // The timer is cancelled after the acknowledgement is sent, so no further ticks post
        // updates to a panel that is about to close.
        if (rollcallTimer != null) {
            rollcallTimer.cancel();
            rollcallTimer = null;
        }
        close();
    }

    @Override
    public void onRollcall(final int timeout) {
        // Routes rollCall through post instead of running it on the thread that delivered the
        // callback.
        post(new Runnable() {
            @Override
            public void run() {
                rollCall(timeout);
            }
        });
    }

    void rollCall(int timeout) {
        // Cancelling the previous timer makes a repeated rollcall restart the countdown instead of
        // running two timers that both lower nTotalTime.
        if (rollcallTimer != null) {
            rollcallTimer.cancel();
            rollcallTimer = null;
        }
        tvRollcallTitle.setText(getString(R.string.gl_rollcall_going));
        rootView.setVisibility(View.VISIBLE);
        rlRollcallFinish.setVisibility(View.GONE);
        rlRollcallGoing.setVisibility(View.VISIBLE);
        nTotalTime = timeout;
        // Removes a pulse left over from an earlier countdown before the first value is drawn.
        tvRollcallGoingTime.clearAnimation();
        // Draws the starting time at once, so 65 shows "01 : 05" before the first tick one second
        // later.
        rollCallTimeOut();
        rollcallTimer = new Timer();
        rollcallTask = new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The decrement runs inside post, so it happens together with the view
                        // update and not on the Timer thread.
                        nTotalTime--;
                        rollCallTimeOut();
                    }
                });
            }
        };
        // The first tick fires after 1000 ms and later ticks every 1000 ms, so the display counts
        // down in whole seconds.
        rollcallTimer.schedule(rollcallTask, 1000, 1000);
    }

    private void rollCallTimeOut() {
        // With 10 seconds or fewer left, each tick plays a pulse. The text grows to SCALE over 100
        // ms, then shrinks back over 900 ms starting at 100 ms, so one pulse fills the one-second
        // tick. The text is bold only while the pulse runs.
        if (nTotalTime <= 10) {
            AnimationSet set = new AnimationSet(true);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    tvRollcallGoingTime.getPaint().setFakeBoldText(true);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tvRollcallGoingTime.getPaint().setFakeBoldText(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The pivot values of 0.5 relative to self scale the text around its centre, so it
            // does not drift.
            Animation animation = new ScaleAnimation(1.0f, SCALE, 1.0f, SCALE,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(100);
            Animation animationSmall = new ScaleAnimation(SCALE, 1.0f, SCALE, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationSmall.setInterpolator(new DecelerateInterpolator());
            set.addAnimation(animation);
            set.addAnimation(animationSmall);
            animationSmall.setDuration(900);
            animationSmall.setStartOffset(100);
            tvRollcallGoingTime.startAnimation(set);
        }
        tvRollcallGoingTime.setText(getTimerStr());
        // This check runs after the text is set, so a countdown that reaches 0 shows "00 : 00" and
        // then switches to the finished section.
        if (nTotalTime <= 0) {
            tvRollcallGoingTime.clearAnimation();
            rollCallClose();
        }
    }

    /**
     * Leaves the root view visible, so the finished state stays on screen until the user closes
     * it.
     */
    private void rollCallClose() {
        if (rollcallTimer != null) {
            rollcallTimer.cancel();
            rollcallTimer = null;
        }

        tvRollcallTitle.setText(getString(R.string.gl_rollcall_finish));
        rlRollcallFinish.setVisibility(View.VISIBLE);
        rlRollcallGoing.setVisibility(View.GONE);
    }

    private static final float SCALE = 1.2F;

    private String getTimerStr() {
        String s = "";
        // Splits the seconds into minutes and remainder and pads each part below 10 with a zero.
        // For example, 125 gives m=2 and ss=5, shown as "02 : 05".
        int m = nTotalTime / 60;
        int ss = nTotalTime % 60;
        if (m < 10) {
            s += "0";
        }
        s += m;
        s += " : ";
        if (ss < 10) {
            s += "0";
        }
        s += ss;

        return s;
    }
}
