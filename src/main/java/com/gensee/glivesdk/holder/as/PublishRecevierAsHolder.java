/*
 * Shows the receiving side's indicator while another party's screen sharing is displayed, and lets
 * the user end it through a confirmation dialog followed by a three-step countdown with sounds.
 * Tapping stop hides the indicator and asks for confirmation. Cancel restores the playing layout
 * and tells the listener to continue. End shows the stopping layout, starts the handler-driven
 * countdown and tells the listener that ending has begun. The count field and the pending handler
 * message are shared state that onRoomReconnect resets.
 */
package com.gensee.glivesdk.holder.as;

import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

import java.util.HashMap;

public class PublishRecevierAsHolder extends BaseHolder {

    private LinearLayout lyAsPlaying;
    private TextView tvAsStop;
    private LinearLayout lyAsStopping;
    private TextView tvAsStoppingDown;
    /**
     * The number shown on the next tick; it is reset to 3 after each finished countdown and on
     * reconnect, and the countdown timeline assumes it is 3 at the start.
     */
    private int count = 3;

    private SoundPool mSoundPool = null;
    /**
     * Keys 1 to 3 map to the sample IDs returned by SoundPool.load.
     */
    private HashMap<Integer, Integer> soundID = null;
    private OnPublishReceiverAsListener onPublishReceiverAsListener;
    private Animation anim_2;
    /**
     * Timeline from startCountDownAnim: sound 1 at once, then "3" at 300 ms, "2" with sound 2 at
     * 1300, "1" with sound 3 at 2300. The message at 3300 finds count 0, hides everything,
     * notifies the listener, releases and reloads the pool and ends sharing.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (count >= 1) {
                tvAsStoppingDown.setVisibility(View.VISIBLE);
                tvAsStoppingDown.setText(count + "");
                // The next tick is queued before the view work, so the chain continues at one
                // message per second until count reaches 0.
                sendEmptyMessageDelayed(0, 1000);
                small();
                if (count == 2) {
                    soundPlay(2);
                } else if (count == 1) {
                    soundPlay(3);
                }
                count--;
            } else {
                count = 3;
                tvAsStoppingDown.setVisibility(View.GONE);

                lyAsPlaying.setVisibility(View.GONE);
                lyAsStopping.setVisibility(View.GONE);
                rootView.setVisibility(View.GONE);
                if (onPublishReceiverAsListener != null) {
                    onPublishReceiverAsListener.finishEndReceiverAs();
                }
                // Release invalidates the earlier sample IDs, so the pool is rebuilt and
                // initSoundPlay overwrites keys 1 to 3 with fresh IDs for the next countdown.
                mSoundPool.release();
                initSoundPlay();
                RTLive.getIns().getRtSdk().asEnd();

            }
        }
    };

    public PublishRecevierAsHolder(View rootView, Object what) {
        super(rootView, what);
        try {
            // The map must exist before initSoundPlay fills it; a failure is only printed.
            soundID = new HashMap<Integer, Integer>();
            initSoundPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSoundPlay() {
        // API 21 and later use the builder with the music stream, and older versions use the
        // legacy constructor on the system stream; both allow three simultaneous streams.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(3);

            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);

            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            mSoundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
        }
        // load returns an ID at once, which is stored under the matching key.
        soundID.put(1, mSoundPool.load(getContext(), R.raw.as_one, 1));
        soundID.put(2, mSoundPool.load(getContext(), R.raw.as_two, 1));
        soundID.put(3, mSoundPool.load(getContext(), R.raw.as_three, 1));
    }

    private void small() {
        // Reset plus fill-after restarts the animation for each number and keeps its last frame
        // visible.
        anim_2.reset();
        anim_2.setFillAfter(true);
        tvAsStoppingDown.startAnimation(anim_2);
    }

    private void soundPlay(int key) {
        // Plays at full volume on both channels, priority 0, with no loop and normal rate.
        mSoundPool.play(soundID.get(key), 1, 1, 0, 0, 1);
    }

    private void startCountDownAnim() {
        // Sound 1 plays immediately, while the first number appears after 300 ms.
        soundPlay(1);
        handler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    protected void initComp(Object param) {
        lyAsPlaying = (LinearLayout) findViewById(R.id.publish_as_playing_ly);
        tvAsStop = (TextView) findViewById(R.id.publish_as_playing_stop_tv);
        tvAsStop.setOnClickListener(this);

        lyAsStopping = (LinearLayout) findViewById(R.id.publish_as_stopping_ly);
        tvAsStoppingDown = (TextView) findViewById(R.id.publish_as_stopping_down_tv);
    }

    @Override
    protected void initData(Object param) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.publish_as_playing_stop_tv) {
            rootView.setVisibility(View.GONE);
            lyAsPlaying.setVisibility(View.GONE);
            lyAsStopping.setVisibility(View.GONE);
            showDialogByAS(getString(R.string.gl_as_other_stop));
        }
    }

    public void onRoomReconnect() {
        // Cancelling pending ticks stops a running countdown from ending sharing after the
        // reconnect, and count goes back to 3 for the next countdown.
        handler.removeMessages(0);
        count = 3;
        tvAsStoppingDown.setVisibility(View.GONE);

        lyAsPlaying.setVisibility(View.GONE);
        lyAsStopping.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
    }

    public void setOnPublishReceiverAsListener(OnPublishReceiverAsListener onPublishReceiverAsListener) {
        this.onPublishReceiverAsListener = onPublishReceiverAsListener;
    }

    public void showDialogByAS(String message) {
        ((BaseLiveActivity) getContext()).showErrMsg("", message,
                getString(R.string.gl_cancel),
                getContext().getResources().getColor(R.color.gl_dialog_btn_text2),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rootView.setVisibility(View.VISIBLE);
                        lyAsPlaying.setVisibility(View.VISIBLE);
                        lyAsStopping.setVisibility(View.GONE);
                        dialog.dismiss();
                        if (onPublishReceiverAsListener != null) {
                            onPublishReceiverAsListener.continueReceiverAs();
                        }
                    }
                }, getString(R.string.gl_end), getContext().getResources().getColor(R.color.gl_dialog_btn_text1), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        rootView.setVisibility(View.VISIBLE);
                        lyAsPlaying.setVisibility(View.GONE);
                        lyAsStopping.setVisibility(View.VISIBLE);
                        // Loaded lazily and before startCountDownAnim, because small() uses it on
                        // every tick.
                        if (anim_2 == null) {
                            anim_2 = AnimationUtils.loadAnimation(getContext(), R.anim.gl_gs_anim_counter_down);
                        }
                        startCountDownAnim();
                        if (onPublishReceiverAsListener != null) {
                            onPublishReceiverAsListener.beginEndReceiverAs();
                        }
                    }
                }, null);
    }

    public void unEnabelClick() {
        // Only the two container layouts stop taking clicks; tvAsStop keeps the listener set in
        // initComp.
        lyAsPlaying.setClickable(false);
        lyAsStopping.setClickable(false);
    }

    public interface OnPublishReceiverAsListener {
        public void beginEndReceiverAs();

        public void continueReceiverAs();

        public void finishEndReceiverAs();
    }
}
