/*
 * Drives the VOD playback bar (play/pause, seek bar, elapsed and total time, full-screen button
 * and speed selection) and mirrors player callbacks into those views. The VodPlayerImp passed to
 * the constructor registers this holder as its bar listener, and each player callback is posted to
 * the view before it touches any widget. Seeking comes from two sources: dragging the seek bar,
 * and horizontal drags on the video that reach this class through onVodSeekTouchBegin,
 * onVodSeekTouchRate and onVodSeekTouchEnd. Both sources set isTouch, so position updates do not
 * move the bar during a drag. Pause, speed and seek-bar seeking do nothing until onVodPlayInit
 * sets bInitPlayer, and optional listeners are told when to keep or auto-hide the controls and
 * receive time strings for a seek overlay.
 */
package com.gensee.glivesdk.holder.video.vod;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.view.popwindow.VodSpeedPopMore;
import com.gensee.media.PlaySpeed;

/**
 * vod播放进度条
 */
public class VodVideoPlayBarHolder extends BaseHolder implements
        SeekBar.OnSeekBarChangeListener, VodPlayerImp.OnVodPlayerBarListener,
        VodSpeedPopMore.OnMoreItemClick {
    private SeekBar mSeekBarPlayViedo;
    private TextView tvPlayerAllTime;
    private TextView tvPlayerHaveTime;
    private ImageView ivPause;
    private VodPlayerImp mVodPlayerImp;

    private OnVodVideoPlayBarListener mOnVodVideoPlayBarListener;

    private IVDClickListener listener;
    /**
     * True during any drag, whether from the seek bar or from the video area; while set,
     * onVodPlayPosition leaves the bar alone.
     */
    private boolean isTouch = false;// 播放进度条是否在拖动
    /**
     * True only during a seek-bar drag, so direction events are sent for seek-bar drags and not
     * for video-area drags.
     */
    private boolean isSeekBarTouch = false;// 播放进度条是否在拖动

    private ImageView ivFullScreen;
    private VodSpeedPopMore mPopMore;
    /**
     * Speed index shared with the popup: 0 is SPEED_NORMAL, 1 is SPEED_150 and 2 is SPEED_200,
     * following onVodSpeedSelect.
     */
    private int nCurSelectSpeedRate = 0;
    private ImageView ivSpeedRateSelect;
    private ImageView ivSullScreenTmp;

    private OnVodVideoPlayTouchListener mOnVodVideoPlayTouchListener;
    /**
     * Progress in milliseconds when a drag began; it is the baseline for the direction flag and
     * for the relative offset in onVodSeekTouchRate.
     */
    private int nBeginSeekTouchProgress = 0;

    /**
     * Set only inside the posted onVodPlayInit runnable, after the bar max and total time are in
     * place.
     */
    private boolean bInitPlayer = false;

    /**
     * Chooses the hours:minutes:seconds format in getTime for media of one hour or more.
     */
    private boolean bThreeSelection = false;
    /**
     * Cleared when the bar is hidden, so the speed popup cannot open while the bar slides away.
     */
    private boolean bPlayBarClick = true;

    public VodVideoPlayBarHolder(View rootView, Object object) {
        super(rootView, object);
        // The constructor argument must be a VodPlayerImp; any other type throws
        // ClassCastException here.
        mVodPlayerImp = (VodPlayerImp) object;
        mVodPlayerImp.setOnVodPlayerBarListener(this);
    }

    @Override
    protected void initComp(Object object) {
        ivPause = (ImageView) findViewById(R.id.pause_play_iv);
        ivPause.setOnClickListener(this);

        mSeekBarPlayViedo = (SeekBar) findViewById(R.id.player_seekbar_sk);
        mSeekBarPlayViedo.setOnSeekBarChangeListener(this);
        tvPlayerAllTime = (TextView) findViewById(R.id.player_all_time_tv);
        tvPlayerHaveTime = (TextView) findViewById(R.id.player_have_time_tv);

        ivFullScreen = (ImageView) findViewById(R.id.full_screen_play_iv);
        ivFullScreen.setOnClickListener(this);

        ivSpeedRateSelect = (ImageView) findViewById(R.id.speed_rate_iv);
        ivSpeedRateSelect.setOnClickListener(this);

        ivSullScreenTmp = (ImageView) findViewById(R.id.full_screen_tmp_iv);

    }

    @Override
    protected void initData(Object object) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The pause icon's selected state is not changed here; onVodPlayPause and onVodPlayResume
        // update it when the player reports the change.
        if (id == R.id.pause_play_iv) {
            if (!bInitPlayer) {
                return;
            }
            mVodPlayerImp.pause();
        } else if (id == R.id.full_screen_play_iv) {
            if (listener != null) {
                listener.onSwitchToFull(1);
            }
        } else if (id == R.id.speed_rate_iv) {
            if (!bInitPlayer) {
                return;
            }
            if (!bPlayBarClick) {
                return;
            }
            speedRate();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Also fires for the setProgress calls in onVodSeekTouchRate, because isTouch is set there
        // too. The time label updates for both drag sources, but the direction (true when past the
        // starting progress) is sent only for a seek-bar drag.
        if (isTouch) {
            onTime(progress);
            if (isSeekBarTouch) {
                if (mOnVodVideoPlayTouchListener != null) {
                    mOnVodVideoPlayTouchListener.onStartTrackingDirection(progress > nBeginSeekTouchProgress);
                }
            }

        }
    }

    public void onResume() {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The baseline is captured before the flags are set, so the first onProgressChanged
        // compares against where the drag started.
        nBeginSeekTouchProgress = seekBar.getProgress();
        isTouch = true;
        isSeekBarTouch = true;

        if (mOnVodVideoPlayBarListener != null) {
            mOnVodVideoPlayBarListener.onContinueShowBtns();
        }

        if (mOnVodVideoPlayTouchListener != null) {
            mOnVodVideoPlayTouchListener.onStartTrackingTouch();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTouch = false;
        isSeekBarTouch = false;

        // Before init the drag moves only the bar and no seek is issued.
        if (bInitPlayer) {
            mVodPlayerImp.seekTo(seekBar.getProgress());
        }

        if (mOnVodVideoPlayBarListener != null) {
            mOnVodVideoPlayBarListener.onDelayDismissShowBtns();
        }

        if (mOnVodVideoPlayTouchListener != null) {
            mOnVodVideoPlayTouchListener.onStopTrackingTouch();
        }
    }

    /**
     * On hide, visibility is left to the animation, and clearing bPlayBarClick blocks the speed
     * button meanwhile.
     */
    public void onVodPlayBarShow(boolean show) {
        if (show) {
            bPlayBarClick = true;
            rootView.setVisibility(View.VISIBLE);
            AnimationUtils.fromBottomToUp(rootView);
        } else {
            bPlayBarClick = false;
            AnimationUtils.fromUpToBottom(rootView);

        }
    }

    @Override
    public void onVodPlayInit(final int duration) {
        post(new Runnable() {
            @Override
            public void run() {
                // 时长达到一小时则显示时:分:秒
                bThreeSelection = (duration >= 3600000) ? true : false;
                ivPause.setSelected(false);
                // The bar max is the duration in milliseconds, so every progress value on this bar
                // is a position in milliseconds.
                mSeekBarPlayViedo.setMax(duration);
                int nSeconds = duration / 1000;

                tvPlayerAllTime.setText(getTime(nSeconds));
                ivPause.setSelected(false);

                bInitPlayer = true;
            }
        });

    }

    @Override
    public void onVodPlayPause() {
        post(new Runnable() {
            @Override
            public void run() {
                ivPause.setSelected(true);
            }
        });
    }

    @Override
    public void onVodPlayPosition(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                // During a drag the user's position wins; otherwise the player is told the latest
                // reported position before the bar and label follow it.
                if (isTouch) {
                    return;
                }
                mVodPlayerImp.setPrePosition(position);
                mSeekBarPlayViedo.setProgress(position);
                onTime(position);
                isTouch = false;
            }
        });
    }

    @Override
    public void onVodPlayResume() {
        post(new Runnable() {
            @Override
            public void run() {
                ivPause.setSelected(false);
            }
        });
    }

    @Override
    public void onVodPlayStop() {
        post(new Runnable() {
            @Override
            public void run() {
                ivPause.setSelected(true);
                // On stop, the bar and elapsed time jump to the full duration.
                onTime(mSeekBarPlayViedo.getMax());
                mSeekBarPlayViedo.setProgress(mSeekBarPlayViedo.getMax());
            }
        });
    }

    @Override
    public void onVodPlayerError(final int errCode) {
        post(new Runnable() {
            @Override
            public void run() {
                msgOnError(errCode);
            }
        });
    }

    @Override
    public void onVodPlayerSeek(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                mSeekBarPlayViedo.setProgress(position);
                onTime(position);
                // Clearing isTouch after the seek is reported lets position updates move the bar
                // again.
                isTouch = false;
            }
        });
    }

    @Override
    public void onVodPlayerSpeedRate(final PlaySpeed mPlaySpeed) {
        post(new Runnable() {
            @Override
            public void run() {
                int nSpeedRate = 0;

                // The normal-speed icon is set first, so a speed outside the three known values
                // shows that icon with index 0.
                ivSpeedRateSelect.setBackgroundResource(R.drawable.play_bar_speed_rate_10);
                if (mPlaySpeed == PlaySpeed.SPEED_NORMAL) {
                    ivSpeedRateSelect.setBackgroundResource(R.drawable.play_bar_speed_rate_10);
                    nSpeedRate = 0;
                } else if (mPlaySpeed == PlaySpeed.SPEED_150) {
                    ivSpeedRateSelect.setBackgroundResource(R.drawable.play_bar_speed_rate_15);
                    nSpeedRate = 1;
                } else if (mPlaySpeed == PlaySpeed.SPEED_200) {
                    ivSpeedRateSelect.setBackgroundResource(R.drawable.play_bar_speed_rate_20);
                    nSpeedRate = 2;
                }

                nCurSelectSpeedRate = nSpeedRate;
            }
        });
    }

    /**
     * Entry point for video-area drags; it does not set isSeekBarTouch, so onProgressChanged sends
     * no direction events for them.
     */
    public void onVodSeekTouchBegin() {
        nBeginSeekTouchProgress = mSeekBarPlayViedo.getProgress();
        isTouch = true;
    }

    public void onVodSeekTouchEnd() {
        isTouch = false;
        // Seeks to whatever progress the last onVodSeekTouchRate produced.
        mVodPlayerImp.seekTo(mSeekBarPlayViedo.getProgress());
    }

    public void onVodSeekTouchRate(double rate) {
        // The rate is a fraction of the whole duration added to the starting progress; for
        // example, start 60,000, max 600,000 and rate 0.25 give 210,000. A negative rate moves
        // backward, and SeekBar keeps the value within 0 to max.
        mSeekBarPlayViedo.setProgress(nBeginSeekTouchProgress
                + (int) (rate * mSeekBarPlayViedo.getMax()));
    }

    @SuppressLint("DefaultLocale")
    private String getTime(int nTotalTime) {

        StringBuilder sb = new StringBuilder();
        if (bThreeSelection) {
            sb.append(String.format("%02d", nTotalTime / 3600));
            sb.append(":");
            sb.append(String.format("%02d", (nTotalTime % 3600) / 60));
            sb.append(":");
            sb.append(String.format("%02d", (nTotalTime % 3600) % 60));

        } else {
            sb.append(String.format("%02d", (nTotalTime % 3600) / 60));
            sb.append(":");
            sb.append(String.format("%02d", (nTotalTime % 3600) % 60));
        }

        return sb.toString();
    }

    /**
     * Codes 12 and 7 show a dialog whose button closes the activity, codes 1 to 4 show a short
     * toast, and any other code is ignored. The context must be a BaseActivity, and for the dialog
     * button a VodActivity.
     */
    private void msgOnError(int errCode) {
        switch (errCode) {
            case 12:
                ((BaseActivity) getContext()).showErrMsg("",
                        getString(R.string.gl_vod_err_lisence),
                        getString(R.string.gl_i_known),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((VodActivity) getContext()).exit();
                            }
                        });
                break;
            case 7:
                ((BaseActivity) getContext()).showErrMsg("",
                        getString(R.string.gl_vod_play_init_failure),
                        getString(R.string.gl_i_known),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((VodActivity) getContext()).exit();
                            }
                        });

                break;
            case 4:
                Toast.makeText(getContext(), R.string.gl_vod_stop_failure, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(getContext(), R.string.gl_vod_play_failure, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(getContext(), R.string.gl_vod_resume_failure, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getContext(), R.string.gl_vod_pause_failure, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    public void setVDListener(IVDClickListener listener) {
        this.listener = listener;
    }

    public void setIvFullScreenSelected(boolean selected) {
        ivFullScreen.setSelected(selected);
    }

    /**
     * Shows either the real full-screen button or its placeholder, never both.
     */
    public void setIvFullScreenVisibility(boolean bSetVisibility) {
        ivFullScreen.setVisibility(bSetVisibility ? View.VISIBLE : View.GONE);
        ivSullScreenTmp.setVisibility(bSetVisibility ? View.GONE : View.VISIBLE);
    }

    /**
     * Takes milliseconds, and passes both formatted labels to the touch listener so a seek overlay
     * shows the same text as the bar.
     */
    private void onTime(int nTime) {
        int nSeconds = nTime / 1000;
        tvPlayerHaveTime.setText(getTime(nSeconds));

        if (mOnVodVideoPlayTouchListener != null) {
            mOnVodVideoPlayTouchListener.onVodVideoPlayTime(tvPlayerHaveTime.getText().toString(), tvPlayerAllTime.getText().toString());
        }

    }

    /**
     * A new popup is built each time and kept in mPopMore so dismissSpeedPopMore can close it. The
     * controls stay shown while it is open, and their delayed hide restarts on dismiss.
     */
    private void speedRate() {
        mPopMore = new VodSpeedPopMore(getContext(), this);
        mPopMore.showWindow(rootView, ivSpeedRateSelect, nCurSelectSpeedRate);
        mPopMore.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mOnVodVideoPlayBarListener != null) {
                    mOnVodVideoPlayBarListener.onDelayDismissShowBtns();
                }
            }
        });

        if (mOnVodVideoPlayBarListener != null) {
            mOnVodVideoPlayBarListener.onContinueShowBtns();
        }
    }

    @Override
    public void onVodSpeedSelect(int nChooseSpeedRate) {
        // Choosing the current speed does nothing, so the player is not asked to set the same rate
        // again.
        if (nChooseSpeedRate == nCurSelectSpeedRate) {
            return;
        }

        if (nChooseSpeedRate == 0) {
            ivSpeedRateSelect.setBackgroundResource(R.drawable.play_bar_speed_rate_10);
            mVodPlayerImp.setSpeedRate(PlaySpeed.SPEED_NORMAL);
        } else if (nChooseSpeedRate == 1) {
            ivSpeedRateSelect.setBackgroundResource(R.drawable.play_bar_speed_rate_15);
            mVodPlayerImp.setSpeedRate(PlaySpeed.SPEED_150);
        } else if (nChooseSpeedRate == 2) {
            ivSpeedRateSelect.setBackgroundResource(R.drawable.play_bar_speed_rate_20);
            mVodPlayerImp.setSpeedRate(PlaySpeed.SPEED_200);
        }

        nCurSelectSpeedRate = nChooseSpeedRate;
    }

    public void setOnVodVideoPlayBarListener(
            OnVodVideoPlayBarListener mOnVodVideoPlayBarListener) {
        this.mOnVodVideoPlayBarListener = mOnVodVideoPlayBarListener;
    }

    /**
     * Lets the owner keep the controls visible during an interaction and restart their delayed
     * hide afterwards.
     */
    public interface OnVodVideoPlayBarListener {
        void onContinueShowBtns();

        void onDelayDismissShowBtns();
    }

    public void setOnVodVideoPlayTouchListener(OnVodVideoPlayTouchListener mOnVodVideoPlayTouchListener) {
        this.mOnVodVideoPlayTouchListener = mOnVodVideoPlayTouchListener;
    }

    /**
     * Receives seek-bar drag events and time strings, for example to drive the overlay in
     * VodVideoViewTouchHolder.
     */
    public interface OnVodVideoPlayTouchListener {
        void onStartTrackingTouch();

        void onStartTrackingDirection(boolean bDirection);

        void onStopTrackingTouch();

        void onVodVideoPlayTime(String curTime, String allTime);
    }

    /**
     * Safe to call when no popup was ever created or it is already closed.
     */
    public void dismissSpeedPopMore() {
        if (mPopMore != null && mPopMore.isShowing()) {
            mPopMore.dismiss();
        }
    }

}
