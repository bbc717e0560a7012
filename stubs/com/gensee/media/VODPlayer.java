// Stand-in for the vendor SDK's VODPlayer: plays a recording of the stand-in site as a local timeline (position moves with time and speed) with its chat and chapters, each chapter turning to a page of its document in the doc view, with no media decoded.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.PageInfo;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodMr;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VODPlayer extends GSOLPlayer {
    /** Error code for a recording id that VodSite never answered. */
    public static final int ERR_UN_KNOWN_ID = 1;
    private static final int TICK_MS = 1000;
    private static final int PAGE_W = 800;
    private static final int PAGE_H = 600;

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
    private String vodId;
    private JSONArray chat;
    private int chatNext;
    private JSONArray chapters;
    private int pageShown;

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
                chatUpTo(pos);
                pageAt(pos);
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

    /** Hands on the recording's chat messages (in time order) that the position has reached. */
    private void chatUpTo(int pos) {
        List<ChatMsg> msgs = new ArrayList<ChatMsg>();
        for (; chat != null && chatNext < chat.length() && chat.optJSONObject(chatNext).optInt("time") <= pos; chatNext++) {
            JSONObject c = chat.optJSONObject(chatNext);
            ChatMsg msg = new ChatMsg(c.optString("text"), c.optString("text"), 0, vodId + "-c" + chatNext);
            msg.setSender(c.optString("sender"));
            msg.setTimeStamp(c.optInt("time"));
            msgs.add(msg);
        }
        if (!msgs.isEmpty()) {
            listener.onChat(msgs);
        }
    }

    /**
     * Each chapter (in time order) starts a page of the recording's document: when the position
     * lies in another chapter than before, shows its page and reports the turn with the chapter's start.
     */
    private void pageAt(int pos) {
        int i = -1;
        while (chapters != null && i + 1 < chapters.length() && chapters.optJSONObject(i + 1).optInt("start") <= pos) {
            i++;
        }
        if (i < 0 || i == pageShown) {
            return;
        }
        pageShown = i;
        if (docView != null) {
            docView.getHandler().obtainMessage(GSDocViewGx.MSG_SHOW_PAGE, new PduPage(i + 1, 1)).sendToTarget();
        }
        listener.onPageSize(chapters.optJSONObject(i).optInt("start"), PAGE_W, PAGE_H);
    }

    /** The recording's chapters (title and start of each), as the pages of its document. */
    private static List<DocInfo> chapters(String vodId, JSONObject recording) {
        List<PageInfo> pages = new ArrayList<PageInfo>();
        JSONArray a = recording.optJSONArray("chapters");
        for (int i = 0; a != null && i < a.length(); i++) {
            pages.add(new PageInfo(a.optJSONObject(i).optLong("start"), a.optJSONObject(i).optString("title")));
        }
        List<DocInfo> docs = new ArrayList<DocInfo>();
        if (!pages.isEmpty()) {
            docs.add(new DocInfo(vodId, recording.optString("subject"), 0, pages));
        }
        return docs;
    }

    /** Starts the recording from its beginning; answers onInit with its duration in ms and its chapters, then shows the page where it is. */
    public void play(final String vodId, final OnOLPlayListener l, String path, boolean decrypt) {
        handler.removeCallbacks(tick);
        listener = l;
        final JSONObject recording = VodMr.getIns().getRecording(vodId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recording == null || recording.optInt("duration") <= 0) {
                    l.onError(ERR_UN_KNOWN_ID);
                    return;
                }
                // chat already handed on stays in the room's list when the same recording plays again
                if (!vodId.equals(VODPlayer.this.vodId)) {
                    chatNext = 0;
                }
                VODPlayer.this.vodId = vodId;
                duration = recording.optInt("duration");
                chat = recording.optJSONArray("chat");
                started = true;
                rebase(0, true);
                if (videoView != null) {
                    videoView.renderDefault();
                }
                l.onInit(0, videoView != null, duration, chapters(vodId, recording));
                // after onInit, whose chapter data resets the chapter list
                chapters = recording.optJSONArray("chapters");
                pageShown = -1;
                pageAt(position());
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
                pageAt(basePos);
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
