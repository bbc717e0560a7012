/*
 * Wraps a VODPlayer and a VodSite so a recorded session can be fetched, played and controlled, and
 * passes their callbacks on to several small listener interfaces. initVod asks VodSite for the
 * recording, onVodObject stores its id, and playVod then starts the player with this object as its
 * play listener. The player's callbacks keep a three-state status (play, pause, stop), the last
 * seek position and a video-start flag. pause, seekTo and selectVodChapter read that state, and
 * when playback has stopped they restart through replyPlayer instead of seeking. The activity
 * lifecycle hooks save status, position and speed into a Bundle, and onInit applies a restored
 * state once.
 */
package com.gensee.glivesdk.core;

import android.content.Context;
import android.os.Bundle;

import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.entity.VodParam;
import com.gensee.entity.VodPlayParam;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.media.GSOLPlayer;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.offline.OnHistoryErrCodeListener;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodMr;
import com.gensee.vod.VodSite;

import java.util.List;

public class VodPlayerImp implements VodSite.OnVodListener, GSOLPlayer.OnOLPlayListener {

    /**
     * Values of vodPlayerStatus; they are also written to and read from the saved Bundle as plain
     * ints, so their numbers must stay stable.
     */
    private static final int VOD_PLAY = 0;
    private static final int VOD_PAUSE = 1;
    private static final int VOD_STOP = 2;
    private static final String TAG = "VodPlayerImp";
    /**
     * True from playVod or replyPlayer until a non-looping onPlayStop; restarts from the stopped
     * state happen only while this is false, so repeated taps cannot start a second play.
     */
    private boolean bOnPlaying = false;
    /**
     * Empty until onVodObject supplies the id; replyPlayer and getQatHistory do nothing while it
     * is empty.
     */
    private String sCurrentVodId = "";
    private int vodPlayerStatus = VOD_PLAY;
    private VODPlayer mVodPlayer;
    private VodSite vodSite;
    private GSVideoView mGsVideoView;
    private GSDocViewGx mGsDocView;
    private OnVodVideoListener mOnVodVideoListener;
    private OnVodQaHistoryListener mOnVodQaHistoryListener;
    private OnVodInfoListener mOnVodInfoListener;
    private OnVodDocListener mOnVodDocListener;
    private OnVodChatListener mOnVodChatListener;
    private OnVodChapterListener onVodChapterListener;
    private OnVodPlayerBarListener mOnVodPlayerBarListener;

    private InitParam initParam;
    /**
     * Position to jump to once the next onInit arrives; it is set by seekTo and by chapter
     * selection while stopped, and cleared by onPlayStop.
     */
    private int nSeekToTime = 0;
    /**
     * Last position reported by onSeek or setPrePosition; it is saved with the instance state and
     * reused after error code 5.
     */
    private int prePosition = 0;
    /**
     * Set when onStop pauses a playing player, so onResume resumes only what the lifecycle itself
     * paused; onPlayResume clears it.
     */
    private boolean isAutoPlaying = false;
    private PlaySpeed mCurPlaySpeed = PlaySpeed.SPEED_NORMAL;
    public static final String VOD_SAVE_PLAY_STATUS = "VOD_SAVE_PLAYER_STATUS";
    public static final String VOD_SAVE_PLAY_POSITION = "VOD_SAVE_PLAY_POSITION";
    public static final String VOD_SAVE_PLAY_SPEED_RATE = "VOD_SAVE_PLAY_SPEED_RATE";
    /**
     * Restored-state snapshot filled by onRestoreInstanceState and consumed once by the next
     * onInit, which clears bSaveVodStatus.
     */
    private boolean bSaveVodStatus = false;
    private int nSaveVodPlayerStatus = 0;
    private int nSavePrePosition = 0;
    private boolean isVideoStart = false;

    public VodPlayerImp() {
        // Sets the static flag before the first VODPlayer is built.
        GenseeConfig.isNeedChatMsg = true;
        mVodPlayer = new VODPlayer();
    }

    /**
     * Restarts the current recording from scratch on a fresh or stopped player, reattaching the
     * views because onPlayStop replaces the player instance without them. The speed is reset to
     * normal here, and onInit later reapplies mCurPlaySpeed.
     */
    private void replyPlayer() {
        isVideoStart = false;
        if (!"".equals(sCurrentVodId)) {
            VodParam vodParam = VodMr.getIns().getVodObjById(sCurrentVodId);
            VodMr.getIns().putVodObj(vodParam);
            mVodPlayer.setGSVideoView(mGsVideoView);
            mVodPlayer.setGSDocViewGx(mGsDocView);
            mVodPlayer.setSpeed(PlaySpeed.SPEED_NORMAL, null);
            mVodPlayer.play(sCurrentVodId, this, "", false);
            bOnPlaying = true;
        }
    }

    private void stopPlay() {
        if (mVodPlayer != null) {
            // Skips stop() when the status already says stopped; onPlayStop sets VOD_STOP before
            // calling release so that the player is not stopped twice.
            if (vodPlayerStatus != VOD_STOP) {
                mVodPlayer.stop();
            }
        }
    }

    public void getQatHistory(int pos, OnHistoryErrCodeListener listener) {
        // Returns without any callback when no recording id is known yet; otherwise the page of
        // answers comes back through onQaHistory.
        if (sCurrentVodId != null && !"".equals(sCurrentVodId)) {
            vodSite.getQaHistory(sCurrentVodId, pos, listener);
        }
    }

    public void initVod(Context context, InitParam initParam) {

        this.initParam = initParam;

        // The listener set on the next lines is this object, so VodSite's results such as
        // onVodObject and onVodErr arrive in this class.
        VodSite.init(context, null);
        vodSite = new VodSite(context);
        vodSite.setVodListener(this);
        vodSite.getVodObject(initParam);
    }

    public boolean isOnPlaying() {
        return bOnPlaying;
    }

    public boolean isVideoStart() {
        return isVideoStart;
    }

    @Override
    public void onAudioLevel(int i) {

    }

    @Override
    public void onBroadCastMsg(List<BroadCastMsg> msgs) {

    }

    @Override
    public void onCaching(boolean bCaching) {

    }

    @Override
    public void onChat(List<ChatMsg> msgs) {
        if (mOnVodChatListener != null) {
            mOnVodChatListener.onVodChatMsg(msgs);
        }
    }

    @Override
    public void onChatCensor(String s, String s1) {

    }

    @Override
    public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {

    }

    @Override
    public void onDocInfo(List<DocInfo> list) {
        if (onVodChapterListener != null && list != null) {
            onVodChapterListener.onVodChapterData(list);
        }
    }

    @Override
    public void onError(int errCode) {
        GenseeLog.d(TAG, "onError() called with: errCode = [" + errCode + "]");
        if (mOnVodPlayerBarListener != null) {
            mOnVodPlayerBarListener.onVodPlayerError(errCode);
        }

        // On error code 5, seek back to the last known position
        if (errCode == 5 && mVodPlayer != null) {
            if (prePosition > 0) {
                GenseeLog.d(TAG, "onError prePosition = " + prePosition);
                mVodPlayer.seekTo(prePosition);
            }
        }
    }

    /**
     * Runs after each play start. It reports the duration, reapplies the chosen speed, and then
     * either seeks to a pending nSeekToTime or restores a saved state. For example, a saved status
     * VOD_PAUSE with position 30000 seeks to 30000 and then pauses, while a saved VOD_STOP stops
     * the player and runs the stop handling directly.
     */
    @Override
    public void onInit(int errCode, boolean hasVideo, int duration, List<DocInfo> list) {
        GenseeLog.d(TAG, "onInit() called with: result = [" + errCode + "], haveVideo = [" + hasVideo + "], duration = [" + duration + "], docInfos = [" + list + "]");
        if (mOnVodPlayerBarListener != null) {
            mOnVodPlayerBarListener.onVodPlayInit(duration);
        }
        if (mOnVodInfoListener != null) {
            mOnVodInfoListener.onVodInitPlayer();
        }
        // The video listener hears about init only while no video frame has started, since playVod
        // and replyPlayer reset isVideoStart.
        if (!isVideoStart()) {
            if (mOnVodVideoListener != null) {
                mOnVodVideoListener.onVodInitPlayer();
            }
        }
        setSpeedRate(mCurPlaySpeed);
        if (!bSaveVodStatus) {
            if (nSeekToTime > 0) {
                mVodPlayer.seekTo(nSeekToTime);
            }
            vodPlayerStatus = VOD_PLAY;
        } else {
            if (nSaveVodPlayerStatus == VOD_PLAY) {
                if (nSavePrePosition > 0) {
                    mVodPlayer.seekTo(nSavePrePosition);
                }
                vodPlayerStatus = VOD_PLAY;
            } else if (nSaveVodPlayerStatus == VOD_PAUSE) {
                if (nSavePrePosition > 0) {
                    mVodPlayer.seekTo(nSavePrePosition);
                }
                mVodPlayer.pause();
            } else {
                // onPlayStop is called directly so the status, flags and player replacement are
                // updated at once rather than waiting on a callback.
                mVodPlayer.stop();
                onPlayStop();
            }
            bSaveVodStatus = false;
        }
        // Chapter data is pushed again here, in addition to onDocInfo, whenever the init result
        // carries a document list.
        if (onVodChapterListener != null && list != null) {
            onVodChapterListener.onVodChapterData(list);
        }
    }

    @Override
    public void onLayoutSet(int i, int i1) {

    }

    @Override
    public void onPageSize(int width, int height, int total) {
        if (mOnVodDocListener != null) {
            mOnVodDocListener.onVodDocPageSize(width, height, total);
        }
        if (onVodChapterListener != null) {
            // The chapter listener receives the width argument as its position value.
            onVodChapterListener.onVodChapterPosition(width);
        }
    }

    @Override
    public void onPlayPause() {
        GenseeLog.d(TAG, "onPlayPause: ");
        if (mOnVodPlayerBarListener != null) {
            mOnVodPlayerBarListener.onVodPlayPause();
        }
        vodPlayerStatus = VOD_PAUSE;
    }

    @Override
    public void onPlayResume() {
        GenseeLog.d(TAG, "onPlayPause: ");
        if (mOnVodPlayerBarListener != null) {
            mOnVodPlayerBarListener.onVodPlayResume();
        }
        vodPlayerStatus = VOD_PLAY;
        isAutoPlaying = false;
    }

    /**
     * Loop mode comes from the stored VodParam of the current id; a missing VodParam means no
     * loop. Both positions are cleared first, so a restart begins at the start.
     */
    @Override
    public void onPlayStop() {
        GenseeLog.d(TAG, "onPlayStop: ");
        boolean bLoop = false;
        VodParam vodParam = VodMr.getIns().getVodObjById(sCurrentVodId);
        if (vodParam != null) {
            bLoop = vodParam.isLoop();
        }
        GenseeLog.d(TAG, "onPlayStop: loop = " + bLoop);
        nSeekToTime = 0;
        prePosition = 0;
        if (bLoop) {
            // When looping, replay begins at once and the bar listener is never told that playback
            // stopped.
            replyPlayer();
        } else {
            if (mOnVodPlayerBarListener != null) {
                mOnVodPlayerBarListener.onVodPlayStop();
            }
            bOnPlaying = false;
            GenseeLog.d(TAG, "onPlayStop bOnPlaying = " + bOnPlaying);
            vodPlayerStatus = VOD_STOP;
            // Release happens after the status is set to VOD_STOP, and a new VODPlayer replaces
            // the old one so later pause, seekTo or setSpeedRate calls have a live instance; its
            // views are attached only when play starts again.
            release();
            mVodPlayer = new VODPlayer();
        }
    }

    @Override
    public void onPosition(int pos) {
        if (mOnVodPlayerBarListener != null) {
            mOnVodPlayerBarListener.onVodPlayPosition(pos);
        }
    }

    @Override
    public void onQaHistory(String s, List<QAMsg> qaMsgs, int total, boolean hasMore) {
        if (mOnVodQaHistoryListener != null) {
            mOnVodQaHistoryListener.onVodQaHistory(qaMsgs, total, hasMore);
        }
    }

    @Override
    public void onRecordInfo(long startPos, long endPos, long duration) {

    }

    /**
     * A null Bundle means a fresh start, so any earlier snapshot is ignored. The speed is looked
     * up by position in PlaySpeed.values() using the stored int.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            bSaveVodStatus = true;
            nSaveVodPlayerStatus = savedInstanceState.getInt(VOD_SAVE_PLAY_STATUS);
            nSavePrePosition = savedInstanceState.getInt(VOD_SAVE_PLAY_POSITION);
            mCurPlaySpeed = PlaySpeed.values()[savedInstanceState.getInt(VOD_SAVE_PLAY_SPEED_RATE)];
        } else {
            bSaveVodStatus = false;
        }
    }

    /**
     * Pairs with onStop: the player is resumed only if onStop paused it.
     */
    public void onResume() {
        if (isAutoPlaying) {
            mVodPlayer.resume();
        }
    }

    /**
     * Stores the current status, last seek position and the speed's getValue() under the public
     * keys that onRestoreInstanceState reads back.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(VOD_SAVE_PLAY_STATUS, vodPlayerStatus);
        outState.putInt(VOD_SAVE_PLAY_POSITION, prePosition);
        outState.putInt(VOD_SAVE_PLAY_SPEED_RATE, mCurPlaySpeed.getValue());
    }

    @Override
    public void onSeek(int pos) {
        GenseeLog.d(TAG, "onSeek: position = " + pos);
        if (mOnVodPlayerBarListener != null) {
            mOnVodPlayerBarListener.onVodPlayerSeek(pos);
        }

        prePosition = pos;
    }

    /**
     * Only a playing player is paused; a paused or stopped one is left alone and isAutoPlaying
     * stays unchanged.
     */
    public void onStop() {
        if (vodPlayerStatus == VOD_PLAY) {
            isAutoPlaying = true;
            mVodPlayer.pause();
        }
    }

    @Override
    public void onVideoEnd() {

    }

    @Override
    public void onVideoSize(int w, int h, int layoutMode) {

    }

    @Override
    public void onVideoStart() {
        isVideoStart = true;
        if (mOnVodVideoListener != null) {
            mOnVodVideoListener.onVideoStart();
        }
    }

    @Override
    public void onVodDetail(VodObject vodObject) {

    }

    @Override
    public void onVodErr(int errCode) {
        if (mOnVodInfoListener != null) {
            mOnVodInfoListener.onVodErr(errCode);
        }
    }

    /**
     * Records the recording id and saves a share address built from the domain plus the room
     * number for training or the recording id for webcast; other service types store an empty
     * string.
     */
    @Override
    public void onVodObject(String id) {
        sCurrentVodId = id;

        if (initParam != null) {
            String sPath = "";
            if (initParam.getServiceType() == ServiceType.TRAINING) {
                sPath = String.format("http://%s/training/site/v/%s", initParam.getDomain(), initParam.getNumber());
            } else if (initParam.getServiceType() == ServiceType.WEBCAST) {
                sPath = String.format("http://%s/webcast/site/vod/play-%s", initParam.getDomain(), sCurrentVodId);
            }
            GLiveSharePreferences.getIns().putShareAddr(sPath);
        }

        // The subject is looked up and saved only when an info listener is registered.
        if (mOnVodInfoListener != null) {
            mOnVodInfoListener.onInitVodSuccess();
            VodPlayParam vodPlayParam = VodMr.getIns().getVodObjById(sCurrentVodId);
            if (vodPlayParam != null) {
                GLiveSharePreferences.getIns().putSubject(vodPlayParam.getVodSubject());
                mOnVodInfoListener.onVodSubject(vodPlayParam.getVodSubject());
            }
        }
    }

    /**
     * Acts as a play/pause toggle driven by vodPlayerStatus rather than a plain pause: playing
     * pauses, paused resumes, and stopped restarts the recording if it is not already starting.
     */
    public void pause() {
        if (vodPlayerStatus == VOD_PLAY) {
            mVodPlayer.pause();
        } else if (vodPlayerStatus == VOD_PAUSE) {
            mVodPlayer.resume();
        } else if (vodPlayerStatus == VOD_STOP) {
            GenseeLog.d(TAG, "pause bOnPlaying = " + bOnPlaying);
            if (!bOnPlaying) {
                replyPlayer();
            }
        }
    }

    /**
     * Needs onVodObject to have set the id first; it reattaches the current views because the
     * player instance may have been replaced.
     */
    public void playVod() {
        isVideoStart = false;
        bOnPlaying = true;
        mVodPlayer.setGSVideoView(mGsVideoView);
        mVodPlayer.setGSDocViewGx(mGsDocView);
        mVodPlayer.play(sCurrentVodId, this, "", false);
    }

    /**
     * Also called from onPlayStop; after release the old instance is not reused, because
     * onPlayStop replaces it.
     */
    public void release() {
        stopPlay();
        if (mVodPlayer != null) {
            mVodPlayer.release();
        }
    }

    /**
     * The target is always recorded. When the player is stopped, a restart follows and onInit
     * seeks to it after init. A seek while paused also resumes playback.
     */
    public void seekTo(int timeStamp) {

        if (mVodPlayer != null) {

            nSeekToTime = timeStamp;

            if (vodPlayerStatus != VOD_STOP) {
                GenseeLog.d(TAG, "seekTo timeStamp = " + timeStamp);
                mVodPlayer.seekTo(timeStamp);
                if (vodPlayerStatus == VOD_PAUSE) {
                    mVodPlayer.resume();
                }
            } else {
                if (!bOnPlaying) {
                    replyPlayer();
                }
            }
        }
    }

    /**
     * Unlike seekTo, it stores the target only when a restart is needed, and a seek while paused
     * leaves the player paused.
     */
    public void selectVodChapter(int timeStamp) {
        if (mVodPlayer != null) {

            if (vodPlayerStatus != VOD_STOP) {
                mVodPlayer.seekTo(timeStamp);
            } else {
                if (!bOnPlaying) {
                    nSeekToTime = timeStamp;
                    replyPlayer();
                }
            }
        }
    }

    /**
     * Both view setters store the view so that later restarts can reattach it.
     */
    public void setGSDocView(GSDocViewGx gsDocView) {
        mGsDocView = gsDocView;
        mVodPlayer.setGSDocViewGx(mGsDocView);
    }

    public void setGSVideoView(GSVideoView gsVideoView) {
        mGsVideoView = gsVideoView;
        mVodPlayer.setGSVideoView(mGsVideoView);
    }

    public void setOnVodChapterListener(OnVodChapterListener onVodChapterListener) {
        this.onVodChapterListener = onVodChapterListener;
    }

    public void setOnVodChatListener(OnVodChatListener onVodChatListener) {
        this.mOnVodChatListener = onVodChatListener;
    }

    public void setOnVodDocListener(OnVodDocListener onVodDocListener) {
        this.mOnVodDocListener = onVodDocListener;
    }

    public void setOnVodInfoListener(OnVodInfoListener onVodInfoListener) {
        this.mOnVodInfoListener = onVodInfoListener;
    }

    public void setOnVodPlayerBarListener(OnVodPlayerBarListener onVodPlayerBarListener) {
        this.mOnVodPlayerBarListener = onVodPlayerBarListener;
    }

    public void setOnVodQaHistoryListener(OnVodQaHistoryListener onVodQaHistoryListener) {
        this.mOnVodQaHistoryListener = onVodQaHistoryListener;
    }

    public void setOnVodVideoListener(OnVodVideoListener onVodVideoListener) {
        this.mOnVodVideoListener = onVodVideoListener;
    }

    public void setPrePosition(int position) {
        prePosition = position;
    }

    /**
     * Used both by callers and by onInit, so the speed chosen before a restart is reapplied once
     * the new session has initialised.
     */
    public void setSpeedRate(PlaySpeed speed) {
        mCurPlaySpeed = speed;
        mVodPlayer.setSpeed(mCurPlaySpeed, null);
        if (mOnVodPlayerBarListener != null) {
            mOnVodPlayerBarListener.onVodPlayerSpeedRate(mCurPlaySpeed);
        }
    }

    public interface OnVodQaHistoryListener {
        void onVodQaHistory(List<QAMsg> qaMsgs, int total, boolean hasMore);
    }

    public interface OnVodDocListener {
        void onVodDocPageSize(int width, int height, int total);
    }

    public interface OnVodChatListener {
        void onVodChatMsg(List<ChatMsg> msgs);
    }

    public interface OnVodInfoListener {
        void onVodErr(int errCode);

        void onInitVodSuccess();

        void onVodInitPlayer();

        void onVodSubject(String subject);
    }

    /**
     * Receives playback state, position, seek and speed changes for a control bar; onVodPlayStop
     * fires only when playback ends without looping.
     */
    public interface OnVodPlayerBarListener {
        void onVodPlayerError(int errCode);

        void onVodPlayInit(int duration);

        void onVodPlayPause();

        void onVodPlayResume();

        void onVodPlayStop();

        void onVodPlayerSeek(int position);

        void onVodPlayPosition(int position);

        void onVodPlayerSpeedRate(PlaySpeed speedRate);
    }

    /**
     * onVodChapterData may fire from both onDocInfo and onInit, so implementations should accept
     * repeated data.
     */
    public interface OnVodChapterListener {

        void onVodChapterPosition(int position);

        void onVodChapterData(List<DocInfo> mTimeStamps);
    }

    public interface OnVodVideoListener {
        void onVideoStart();

        void onVodInitPlayer();
    }
}
