/*
 * Keeps a bottom bar's two labels current: the online user count and the elapsed live time.
 * initComp seeds the count from UserManager and starts the timer, initData registers this holder
 * for count changes, and onUserCountChange rewrites the label through post. showTime drives a
 * runnable that re-posts itself; each run asks the SDK for the room publish time and writes the
 * formatted value both to RTLive and to the label.
 */
package com.gensee.glivesdk.holder.bottom;

import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;

import java.util.concurrent.ExecutorService;

public class PureVideoBottomHolder extends BaseHolder implements RTLive.OnUserCountChangeListener{
    private TextView room_person_counts;
    private TextView live_started_time;
    protected RTLive live;

    private Runnable showTimeRunnable;
    private ExecutorService threadPool;

    public PureVideoBottomHolder(View rootView, Object object) {
        super(rootView, object);
    }

    @Override
    protected void initComp(Object arg0) {
        room_person_counts = (TextView) findViewById(R.id.tv_room_users);
        // The label starts with the current count, so it is not blank before the first change
        // notification.
        room_person_counts.setText("" + UserManager.getIns().getUserCount());
        live_started_time = (TextView) findViewById(R.id.live_started_time);
        showTime(true);
    }


    @Override
    protected void initData(Object arg0) {
        RTLive.getIns().addOnUserCountChangeListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgMic) {
            RTLive.getIns().audioCloseMic();
        }
    }


    @Override
    public void onUserCountChange(final String userCount) {
        // The count arrives as a string and is written through post rather than being set directly
        // inside the callback.
        post(new Runnable() {
            public void run() {
                room_person_counts.setText(userCount);
            }

        });
    }

    /**
     * Removing any pending runnable first means repeated calls never run two loops at once, and
     * showTime(false) simply stops the loop.
     */
    public void showTime(boolean bOpen) {
        if (null != showTimeRunnable) {
            removeCallbacks(showTimeRunnable);
        }
        if (!bOpen) {
            return;
        }
        showTimeRunnable = new Runnable() {

            @Override
            public void run() {
                RTLive.getIns().getRtSdk().roomPublishTime(new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean bOk, final int errId, String desc) {
                        post(new Runnable() {

                            @Override
                            public void run() {
                                // The callback's integer is multiplied by 1000 before formatting,
                                // so 65 reaches getTime as 65000.
                                String liveTime = GenseeUtils.getTime(errId * 1000);
                                RTLive.getIns().setLiveStartedTime(liveTime);
                                live_started_time.setText(liveTime);
                            }
                        });
                    }
                });
                // Re-posting itself with a delay of 1000 keeps the request repeating until
                // removeCallbacks in a later showTime call cancels it.
                postDelayed(this, 1000);
            }
        };
        post(showTimeRunnable);
    }
}
