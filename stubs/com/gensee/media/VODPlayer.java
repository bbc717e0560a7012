// Stand-in for the vendor SDK's VODPlayer: plays a recording as a local timeline (position moves with time and speed), with no media decoded.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gensee.entity.DocInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodMr;

import java.util.ArrayList;

public class VODPlayer extends GSOLPlayer {
    /** Error code for a recording id that VodSite never answered. */
    public static final int ERR_UN_KNOWN_ID = 1;
    private static final int TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnOLPlayListener listener;
    private GSVideoView videoView;
    private GSDocViewGx docView;
    private PlaySpeed speed = PlaySpeed.SPEED_NORMAL;
    private int duration;
    private int basePos;
    private long baseClock;
    private boolean playing;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            int pos = position();
            if (pos >= duration) {
                stop();
                return;
            }
            if (listener != null) {
                listener.onPosition(pos);
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public void setGSVideoView(GSVideoView view) {
        videoView = view;
    }

    public void setGSDocViewGx(GSDocViewGx view) {
        docView = view;
    }

    private int position() {
        if (!playing) {
            return basePos;
        }
        long passed = SystemClock.elapsedRealtime() - baseClock;
        return (int) Math.min(duration, basePos + passed * speed.getRate());
    }

    private void rebase(int pos, boolean play) {
        basePos = Math.max(0, Math.min(duration, pos));
        baseClock = SystemClock.elapsedRealtime();
        playing = play;
        handler.removeCallbacks(tick);
        if (play) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    /** Starts the recording from its beginning; answers onInit with its duration in ms. */
    public void play(final String vodId, final OnOLPlayListener l, String path, boolean decrypt) {
        handler.removeCallbacks(tick);
        listener = l;
        final int length = VodMr.getIns().getDuration(vodId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (length <= 0) {
                    l.onError(ERR_UN_KNOWN_ID);
                    return;
                }
                duration = length;
                started = true;
                rebase(0, true);
                if (videoView != null) {
                    videoView.renderDefault();
                }
                l.onInit(0, videoView != null, duration, new ArrayList<DocInfo>());
                l.onVideoStart();
            }
        });
    }

    public void pause() {
        if (started && playing) {
            rebase(position(), false);
            if (listener != null) {
                listener.onPlayPause();
            }
        }
    }

    public void resume() {
        if (started && !playing) {
            rebase(basePos, true);
            if (listener != null) {
                listener.onPlayResume();
            }
        }
    }

    public void seekTo(int pos) {
        if (started) {
            rebase(pos, playing);
            if (listener != null) {
                listener.onSeek(basePos);
            }
        }
    }

    public void setSpeed(PlaySpeed playSpeed, OnTaskRet ret) {
        rebase(position(), playing);
        speed = playSpeed == null ? PlaySpeed.SPEED_NORMAL : playSpeed;
        if (ret != null) {
            ret.onTaskRet(true, speed.getValue(), "");
        }
    }

    public void stop() {
        if (started) {
            started = false;
            rebase(duration, false);
            if (listener != null) {
                listener.onVideoEnd();
                listener.onPlayStop();
            }
        }
    }

    public void release() {
        started = false;
        playing = false;
        handler.removeCallbacks(tick);
    }
}
