/*
 * Coordinates the pad viewer's title bar with a video holder and a document holder, tracking which
 * of the two is large, full screen or shown as a small view through the uimode bit flags. Room
 * events arrive through onMessage, which forwards them to both holders, runs a one-second
 * hand-raise countdown, and starts or stops a single-thread executor that delivers mic levels.
 * Switch and click callbacks from the holders come back through the IPadVDClickListener methods,
 * which flip flags and then show, hide or resize the holders. setVideoHolder and setDocHolder must
 * be called before messages arrive, because most paths use both holders without a null check.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.HandHolder;
import com.gensee.glivesdk.holder.IPadVDClickListener;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.more.OnSettingHardDecoderListener;
import com.gensee.glivesdk.holder.topfloat.AbstractViewTopFloatHolder;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pad顶部悬浮控件Holder
 *
 */
public class PadTopFloatHolder extends AbstractViewTopFloatHolder implements HandHolder.OnHandHolderListener, IPadVDClickListener, RTLive.OnBarrageEnableListener, OnSettingHardDecoderListener, RTLive.OnDocLabelEnableListener, OnFixOrientationListener {
    /**
     * Created by showMicLevel and shut down and nulled by closeMicLevel; mic level updates are
     * submitted only while it exists and is running, so levels that arrive after a close are
     * dropped.
     */
    private ExecutorService threadPool;


    private PadReceiverLiveVideoHolder mVideoHolder;
    private PadReceiverLiveDocHolder mdDocHolder;
    private HandHolder mHandHolder;
    private TextView txtStatus;
    private PadMoreHolder mPadMoreHolder;
    private View relTmpTitleBar;
    private View relTmpTitleBottomBar;

    /**
     * Seconds left on the hand-raise countdown; handUpdateRunnable decrements it once per tick,
     * cancel resets it to 0, and 0 means no count is shown.
     */
    private int handCount = 0;
    /**
     * Loaded from "FIXORIENTATION" with default true, toggled and saved by switchFixOrientation,
     * and read on each orientation change.
     */
    private boolean fixOrientation;

    public PadTopFloatHolder(View rootLayout, Object onClickListener) {
        super(rootLayout, onClickListener);
        // Starting in landscape means onSwitchToFull asks the activity for full screen directly
        // instead of requesting portrait, until the superclass changes this value.
        mCurrentOrient = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        fixOrientation = GLiveSharePreferences.getIns().getBoolean("FIXORIENTATION", true);
    }

    /**
     * txtStatus must be found before updateStatus(0), which writes to it; mVideoHolder is still
     * null at that point, so the null guard at the end of updateStatus keeps the call from
     * failing.
     */
    @Override
    protected void initComp(Object onClickListener) {
        relTmpTitleBar = findViewById(R.id.relTmpTitle);
        relTmpTitleBottomBar = findViewById(R.id.relTempBottomTitle);
        titleBar = findViewById(R.id.titleLayout);
        imgBack = (ImageView) titleBar.findViewById(R.id.imgBack);
        imgMore = (ImageView) titleBar.findViewById(R.id.imgMore);
        linPower = titleBar.findViewById(R.id.linPower);
        imgPower = (ImageView) linPower.findViewById(R.id.imgPower);
        txtPower = (TextView) linPower.findViewById(R.id.txtPowerPercent);
        txtTitle = (TextView) titleBar.findViewById(R.id.txtTitle);
        txtStatus = (TextView) titleBar.findViewById(R.id.txtStatus);

        imgBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);

        updateStatus(0);

        mHandHolder = new HandHolder(titleBar, this);
        mHandHolder.setIsBg(false);

        mPadMoreHolder = new PadMoreHolder(findViewById(R.id.pad_more_ly),null);
        mPadMoreHolder.setImgMore(imgMore);
        mPadMoreHolder.setOnSettingHardDecoderListener(this);
        mPadMoreHolder.setOnFixOrientationListener(this);

        // Registers this instance with RTLive; the two callbacks post their work to the view
        // before they touch the holders.
        RTLive.getIns().setOnBarrageEnableListener(this);
        RTLive.getIns().setOnDocLabelEnableListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The superclass handles the click first; the more button then opens the more panel.
        if (v.getId() == R.id.imgMore) {
            mPadMoreHolder.show(true);
        }
    }

    /**
     * 考虑ui模式，判断指定类型(1视频，2文档)当前是否显示在上层
     */
    @Override
    public boolean isTop(int type) {
        int moudle = getUIMode();
        boolean result = false;
        if (type == 2) {
            if ((moudle & UI_FULLSCREEN) == UI_FULLSCREEN) {
                result = (moudle & UI_FULLSCREEN_SHOW_VIDEO) != UI_FULLSCREEN_SHOW_VIDEO;
            } else {
                result = (moudle & UI_NORSCREEN_TOP_VIDEO) != UI_NORSCREEN_TOP_VIDEO;
            }
        } else if (type == 1) {
            if ((moudle & UI_FULLSCREEN) == UI_FULLSCREEN) {
                result = (moudle & UI_FULLSCREEN_SHOW_VIDEO) == UI_FULLSCREEN_SHOW_VIDEO;
            } else {
                result = (moudle & UI_NORSCREEN_TOP_VIDEO) == UI_NORSCREEN_TOP_VIDEO;
            }
        }
        return result;
    }

    /**
     * @param bundle ui模式信息
     */
    @Override
    public void layout(Bundle bundle) {
        if (bundle == null) {
            this.uimode |= UI_NORSCREEN_TOP_VIDEO;
        } else {
            uimode = bundle.getInt("ui.mode.key", 0);
        }
        GenseeLog.i("TopFloatHolder layout uimode = " + uimode);
    }

    @Override
    public void onMessage(int what, Object obj, Bundle bundle) {
        switch (what) {
            case 1009:
                // 重连成功
                if (handCount > 0) {
                    GLiveSharePreferences.getIns().putInt("HAND_STATUS", handCount);
                }
                titleBar.setVisibility(View.VISIBLE);
                layoutRestore();
                mVideoHolder.onRoomReconnect();
                mdDocHolder.onRoomReconnect();
                break;
            case 1000:
                // 加入房间结果
                mVideoHolder.delayDismissFloatBtns();
                mdDocHolder.delayDismissFloatBtns();
                int result = (Integer) obj;
                if (result == 0) {
                    mVideoHolder.onRoomJoinSuccess();
                    mdDocHolder.onRoomJoinSuccess();
                    if (RTLive.getIns().isInitHostJoin()) {
                        txtStatus.setVisibility(View.GONE);
                    }
                    // If the stored mode was already full screen, the activity re-enters full
                    // screen with it.
                    if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN) {
                        ((PadReceiverActivity) getContext()).showFullScreen(uimode);
                    }
                }
                GenseeUtils.autoSendCrashLog(getContext());
                break;
            case 1007:
                // obj must be a Byte here; its value is widened to int, and updateStatus changes
                // the status text only for 0, 1 and 3.
                byte status = (Byte) obj;
                updateStatus(status);
                break;
            case 2000:
                mVideoHolder.onVideoStart();
                break;
            case 2001:
                mVideoHolder.switchVideoSomeStatus();
                mVideoHolder.onVideoEnd();
                break;
            case 2004:
                mVideoHolder.videoUnDisplay();
                break;
            case 1006:
                String subject = (String) obj;
                updateTitle(subject, 0);
                break;

            case 1004:
                // 举手
                handCount = GLiveSharePreferences.getIns().getInt("HAND_STATUS");
                if (handCount <= 0) {
                    handCount = 60;
                } else {
                    GLiveSharePreferences.getIns().putInt("HAND_STATUS", -1);
                }
                removeCallbacks(handUpdateRunnable);
                updateHandTime(0);
                break;
            case 1005:
                // 取消举手
                removeCallbacks(handUpdateRunnable);
                handCount = 0;
                mVideoHolder.updateHand("", false);
                mdDocHolder.updateHand("", false);
                mHandHolder.updateHand("", false);
                break;

            case 3000:
                // A null or true obj shows the toast and false opens silently; the toast is also
                // skipped while the user is on the rostrum.
                if (obj == null || ((Boolean) obj)) {
                    if (!VideosManager.getInstance().isSelfOnRostrum()) {
                        GenseeToast.showToast(getContext(),
                                getString(R.string.gl_audio_opened), true, R.drawable.warming_bg, 0);
                    }
                }
                mVideoHolder.onMicOpen();
                // The executor must exist before level messages come in, or they are dropped.
                showMicLevel();
                break;
            case 3001:
                // The executor is shut down first, so queued level updates are discarded before
                // the mic closes.
                closeMicLevel();
                if (obj == null || ((Boolean) obj)) {
                    GenseeToast.showToast(getContext(), getString(R.string.gl_audio_closed),
                            true, R.drawable.warming_bg, 0);
                }
                mVideoHolder.onMicClose();
                break;
            case 3002:
                // 麦克风音量
                if (micVlolumeRun == null) {
                    micVlolumeRun = new MyRunnable() {
                        @Override
                        public void run() {
                            mVideoHolder.onLevel(intTmp);
                        }
                    };
                }
                micVlolumeRun.intTmp = (Integer) obj;
                if (threadPool != null && !threadPool.isShutdown()) {
                    threadPool.submit(micVlolumeRun);
                }
                break;
            case 2005:
                // Only this case checks for a missing video holder, and it returns from onMessage.
                if (mVideoHolder == null) {
                    return;
                }
                boolean actived = (Boolean) obj;
                mVideoHolder.activedSelf(actived);
                if (actived) {
                    // When the video becomes active while the document fills the screen, the video
                    // is turned on as the small view.
                    if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN && (uimode & UI_FULLSCREEN_SHOW_VIDEO) != UI_FULLSCREEN_SHOW_VIDEO) {
                        onFullScreenVDClick(1, true);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Created once; each tick shows handCount on whichever of video or document is on top and on
     * the title hand holder, decrements it, and re-posts itself after 1000 ms. Example: starting
     * at 3 it shows 3, 2, 1 and clears all three holders on the fourth tick.
     */
    private Runnable handUpdateRunnable;

    /**
     * A delay of 0 posts the first tick at once rather than a second later.
     */
    private void updateHandTime(long delayTime) {
        if (handUpdateRunnable == null) {
            handUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (handCount <= 0) {
                        mVideoHolder.updateHand("", false);
                        mdDocHolder.updateHand("", false);
                        mHandHolder.updateHand("", false);
                        return;
                    }
                    if (isTop(1)) {
                        mVideoHolder.updateHand(String.valueOf(handCount), true);
                    } else {
                        mdDocHolder.updateHand(String.valueOf(handCount), true);
                    }
                    mHandHolder.updateHand(String.valueOf(handCount), true);
                    handCount--;
                    postDelayed(this, 1000);
                }
            };
        }
        postDelayed(handUpdateRunnable, delayTime);
    }

    private MyRunnable micVlolumeRun;

    /**
     * Carries the level value from onMessage into run.
     */
    abstract class MyRunnable implements Runnable {
        protected int intTmp;
    }

    @Override
    public void onImageHandSelect() {
    }

    /**
     * Returns false outside full screen, leaving the back press to the caller. Inside full screen
     * it clears the flag, requests landscape if the activity is held in portrait and otherwise
     * tells the activity to show normal screen, then flashes both holders' float buttons and shows
     * the more button that onSwitchToFull hid.
     */
    public boolean onBackNorScreen() {
        Activity activity = (Activity) getContext();
        if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN) {
            uimode &= ~UI_FULLSCREEN;
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                ((PadReceiverActivity) getContext()).showNorScreen(uimode);
            }

            mVideoHolder.continueShowBtn();
            mVideoHolder.delayDismissFloatBtns();

            mdDocHolder.continueShowBtn();
            mdDocHolder.delayDismissFloatBtns();
            imgMore.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * 考虑活动中视频文档所处的状态(视频大，文档大)处理相应布局
     */
    @Override
    public void layoutRestore() {
        if (mdDocHolder == null) {
            return;
        }
        if ((uimode & UI_FULLSCREEN) != UI_FULLSCREEN) {
            if ((uimode & UI_NORSCREEN_TOP_VIDEO) == UI_NORSCREEN_TOP_VIDEO) {
                mVideoHolder.showNormalScreen();
                mVideoHolder.showVideoFloatBtn(1);

                mdDocHolder.showNormalScreen();
                mdDocHolder.showDocFloatBtn(2);
            } else {
                mVideoHolder.showNormalScreen();
                mVideoHolder.showVideoFloatBtn(2);

                mdDocHolder.show(true);
                mdDocHolder.showDocFloatBtn(1);
                mdDocHolder.showNormalScreen();
            }
            mVideoHolder.switchVideoSomeStatus();
            setLinHandVisible(false);
            return;
        }
        mVideoHolder.showFullScreen();
        mVideoHolder.showVideoFloatBtn(3);

        mdDocHolder.showDocFloatBtn(3);
        mdDocHolder.showFullScreen();

        if ((uimode & UI_FULLSCREEN_SHOW_VIDEO) == UI_FULLSCREEN_SHOW_VIDEO) {
            mVideoHolder.show(true);
            mdDocHolder.show(false);
            processFullScreenVDSmallViewByUIMode(2);
        } else {
            mVideoHolder.show(false);
            mdDocHolder.show(true);
            processFullScreenVDSmallViewByUIMode(1);
        }
        setLinHandVisible(true);
    }

    /**
     * The hand icon sits on the video and document holders in full screen and on the title bar
     * otherwise; true shows the holders' icons and hides the title one.
     */
    private void setLinHandVisible(boolean visible) {
        mVideoHolder.setImageHandVisible(visible);
        mdDocHolder.setImageHandVisible(visible);
        mHandHolder.setImageHandVisible(!visible);
    }

    @Override
    public void onFullContentSwitch(int requirement) {
        int moudle = getUIMode();
        if ((moudle & UI_FULLSCREEN_SHOW_VIDEO) == UI_FULLSCREEN_SHOW_VIDEO) {

            processFullScreenVDSmallView(2, false);

            mVideoHolder.show(false);

            mdDocHolder.updateHand("" + handCount, handCount != 0);
            mdDocHolder.showFullScreen();
            mdDocHolder.show(true);
            updateUIMode(UI_FULLSCREEN_SHOW_VIDEO, false);

            mdDocHolder.continueShowBtn();
            mdDocHolder.delayDismissFloatBtns();
            if (((moudle & UI_FULLSCREEN) == UI_FULLSCREEN) && ((moudle & UI_FULLSCREEN_SHOW_SMALL_VIEW) == UI_FULLSCREEN_SHOW_SMALL_VIEW)) {
                mVideoHolder.initSmallPosition();
            }
            processFullScreenVDSmallViewByUIMode(1);
        } else {

            processFullScreenVDSmallView(1, false);

            mdDocHolder.show(false);

            mVideoHolder.updateHand("" + handCount, handCount != 0);
            mVideoHolder.showFullScreen();
            mVideoHolder.show(true);
            updateUIMode(UI_FULLSCREEN_SHOW_VIDEO, true);

            mVideoHolder.continueShowBtn();
            mVideoHolder.delayDismissFloatBtns();
            processVideoFullScreenLabelTip();
            if (((moudle & UI_FULLSCREEN) == UI_FULLSCREEN) && ((moudle & UI_FULLSCREEN_SHOW_SMALL_VIEW) == UI_FULLSCREEN_SHOW_SMALL_VIEW)) {
                mdDocHolder.initSmallPosition();
            }
            processFullScreenVDSmallViewByUIMode(2);

            // Only the video branch hides the temporary title bar.
            relTmpTitleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFloatBtnShow(int type, int showType) {
        if ((uimode & UI_FULLSCREEN) != UI_FULLSCREEN) {
            return;
        }

        if (!isTop(type)) {
            return;
        }
        if (showType == 0) {
            onTitleBarShow();
            processDocLabelSep();
        } else {
            if (titleBar.getVisibility() == View.GONE) {
                return;
            }
            if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN && (uimode & UI_FULLSCREEN_SHOW_VIDEO) != UI_FULLSCREEN_SHOW_VIDEO) {
                AnimationUtils.enterBottom2Up(titleBar, relTmpTitleBar);
            } else {
                AnimationUtils.enterBottom2Up(titleBar);
            }
        }
    }

    /**
     * 显示上一级的Title Bar
     */
    private void onTitleBarShow() {
        if (titleBar.getVisibility() != View.VISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
            AnimationUtils.enterUp2Bottom(titleBar);
        }
    }

    /**
     * Acts only while the document fills the screen: the temporary bar shows only when doc labels
     * are enabled and the title bar is visible, and the bottom bar is always hidden.
     */
    private void processDocLabelSep() {
        boolean enable = RTLive.getIns().isDocLabelEnable();
        if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN && (uimode & UI_FULLSCREEN_SHOW_VIDEO) != UI_FULLSCREEN_SHOW_VIDEO) {
            relTmpTitleBar.setVisibility(enable && titleBar.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            relTmpTitleBottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFullScreen(boolean show) {
        if (show) {
            relTmpTitleBar.setVisibility(View.GONE);
            setLinHandVisible(true);
            titleBar.setBackgroundColor(getContext().getResources().getColor(R.color.gl_pad_title_bar_bg_full));
        } else {
            uimode &= ~UI_FULLSCREEN_SHOW_SMALL_VIEW;
            titleBar.setBackgroundColor(getContext().getResources().getColor(R.color.gl_pad_title_bar_bg));
            relTmpTitleBar.setVisibility(View.VISIBLE);
            relTmpTitleBottomBar.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    relTmpTitleBar.setVisibility(View.VISIBLE);
                    relTmpTitleBottomBar.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                }
            }, 300);

            setLinHandVisible(false);
        }
        super.showFullScreen(show);
    }

    @Override
    public void onSwitchToFull(int videoDoc) {
        boolean isScreenFullmValid = (uimode & UI_FULLSCREEN) == UI_FULLSCREEN;
        if (isScreenFullmValid) {
            onBackNorScreen();
            return;
        }
        updateUIMode(UI_FULLSCREEN, true);
        updateUIMode(UI_FULLSCREEN_SHOW_VIDEO, videoDoc == 1);
        if (videoDoc == 1) {
            mVideoHolder.updateHand("" + handCount, handCount != 0);
        } else {
            mdDocHolder.updateHand("" + handCount, handCount != 0);
        }
        if (mCurrentOrient == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((PadReceiverActivity) getContext()).showFullScreen(getUIMode());
        } else {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (videoDoc == 1) {
            processVideoFullScreenLabelTip();
        }
        imgMore.setVisibility(View.GONE);
    }

    /**
     * 视频全屏且文档标签可用时，首次显示标签提示
     */
    private void processVideoFullScreenLabelTip() {
        boolean first = GLiveSharePreferences.getIns().getBoolean("FIRST_SHOW_LABEL_TIP", true);
        if (first && RTLive.getIns().isDocLabelEnable()) {
            int uimode = this.uimode;
            if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN && (uimode & UI_FULLSCREEN_SHOW_VIDEO) == UI_FULLSCREEN_SHOW_VIDEO) {
                ((BaseLiveActivity) getContext()).showCancelErrMsg(getString(R.string.gl_doc_lable_tip), getString(R.string.gl_i_known));
                GLiveSharePreferences.getIns().putBoolean("FIRST_SHOW_LABEL_TIP", false);
            }
        }
    }

    @Override
    public void onFullScreenVDClick(int requirement, boolean fullscreen) {
        uimode = fullscreen ? uimode | UI_FULLSCREEN_SHOW_SMALL_VIEW : uimode & (~UI_FULLSCREEN_SHOW_SMALL_VIEW);
        if (requirement == 2) {
            if (fullscreen) {
                mdDocHolder.initSmallPosition();
            }
            mVideoHolder.setImgOpenDocVisible(!fullscreen);
        } else if (requirement == 1) {
            mdDocHolder.setImgOpenVideoVisible(!fullscreen);
            if (fullscreen) {
                mVideoHolder.initSmallPosition();
            }
        }
        processFullScreenVDSmallView(requirement, fullscreen);
    }

    /**
     * Acts only when both FULLSCREEN and SHOW_SMALL_VIEW are set; content 2 picks the document, 1
     * the video, and other values do nothing.
     */
    private void processFullScreenVDSmallViewByUIMode(int content) {
        int moudle = this.uimode;
        if (((moudle & UI_FULLSCREEN) == UI_FULLSCREEN) && ((moudle & UI_FULLSCREEN_SHOW_SMALL_VIEW) == UI_FULLSCREEN_SHOW_SMALL_VIEW)) {
            if (content == 2) {
                processFullScreenVDSmallView(2, true);
            } else if (content == 1) {
                processFullScreenVDSmallView(1, true);
            }
        }
    }

    /**
     * requirement 2 targets the document holder and 1 the video holder; other values are ignored.
     */
    private void processFullScreenVDSmallView(int requirement, boolean isShow) {
        if (requirement == 2) {
            mdDocHolder.onFullScreenSmallView(isShow);
        } else if (requirement == 1) {
            mVideoHolder.onFullScreenSmallView(isShow);
        }
    }



    @Override
    public void onBarrageEnabel(final boolean enable) {
        post(new Runnable() {
            @Override
            public void run() {
                mdDocHolder.onBarrageEnabel(enable);
                mVideoHolder.onBarrageEnabel(enable);
            }
        });
    }

    @Override
    public void onSettingHardDecoder(boolean hardwareDecoder) {
        mVideoHolder.setHardwareDecode(hardwareDecoder);
    }

    /**
     * Registers this instance as the holder's VD listener; most message paths need this holder set
     * first.
     */
    public void setVideoHolder(PadReceiverLiveVideoHolder videoHolder) {
        mVideoHolder = videoHolder;
        mVideoHolder.setVDListener(this);
    }

    public void setDocHolder(PadReceiverLiveDocHolder docHolder) {
        mdDocHolder = docHolder;
        mdDocHolder.setVDLisener(this);
    }

    /**
     * Only 0, 1 and 3 change the text, background and color; 1 and 3 also place the hand icon.
     * With 1, the video status switch runs only when RTLive reports status 3 and the host was not
     * in at join, and it uses mVideoHolder without a check. Any value is still forwarded to the
     * video holder when one is set.
     */
    public void updateStatus(int status) {
        if (status == 0) {
            txtStatus.setBackgroundResource(R.drawable.icon_uncast);
            txtStatus.setTextColor(getContext().getResources().getColor(R.color.gl_white));
            txtStatus.setText(R.string.gl_cast_status_unstart);
        } else if (status == 1) {
            txtStatus.setBackgroundResource(R.drawable.icon_casting);
            txtStatus.setTextColor(getContext().getResources().getColor(R.color.gl_status_ing));
            txtStatus.setText(R.string.gl_cast_status_ing);
            showHand();
            if (RTLive.getIns().getStatus() == 3 && !RTLive.getIns().isInitHostJoin()) {
                mVideoHolder.switchVideoSomeStatus();
            }
        } else if (status == 3) {
            txtStatus.setBackgroundResource(R.drawable.icon_uncast);
            txtStatus.setTextColor(getContext().getResources().getColor(R.color.gl_white));
            txtStatus.setText(R.string.gl_cast_status_pause);
            showHand();
        }
        if (mVideoHolder != null) {
            mVideoHolder.updateStatus(status);
        }
    }

    /**
     * Hosts and presenters are skipped; for others the icon placement follows the full-screen bit.
     */
    private void showHand() {
        UserInfo selfInfo = RTLive.getIns().getSelf();
        if ((selfInfo != null) && (selfInfo.IsHost() || selfInfo.IsPresentor())) {
            return;
        }
        if ((getUIMode() & UI_FULLSCREEN) == UI_FULLSCREEN) {
            setLinHandVisible(true);
        } else {
            setLinHandVisible(false);
        }
    }

    private void showMicLevel() {
        if (threadPool == null || threadPool.isShutdown()) {
            // A new executor replaces one that was shut down, because a shut-down executor takes
            // no more tasks.
            threadPool = Executors.newSingleThreadExecutor();
        }
    }

    private void closeMicLevel() {
        if (threadPool != null && !threadPool.isShutdown()) {
            // shutdownNow also drops queued level updates; nulling the field lets showMicLevel
            // create a fresh executor.
            threadPool.shutdownNow();
            threadPool = null;
        }
    }


    public void updateTitle(String title, int signaId) {
        if (!TextUtils.isEmpty(title)) {
            // Non-empty titles are shortened with a limit of 8; null or empty titles are set as
            // they are.
            title = GenseeUtils.formatText(title, 8);
        }
        txtTitle.setText(title);
    }

    @Override
    public void showHongbaoRecordRed() {
        // Marks a new red packet and shows the red dot on the record entry, but only once the more
        // panel exists.
        if (mPadMoreHolder != null) {
            mPadMoreHolder.setHaveNewHongbao(true);
            mPadMoreHolder.showHongbaoRecordRed(true);
        }
    }

    @Override
    public void onDocLabelEnable(boolean enable) {
        // The final copy lets the anonymous runnable capture the value.
        final boolean able = enable;
        post(new Runnable() {
            @Override
            public void run() {
                processDocLabelSep();
                if (able) {
                    // Enabling labels may show the first-time tip if the video fills the screen.
                    processVideoFullScreenLabelTip();
                }
                mdDocHolder.onDocLabelEnable(able);
            }
        });
    }

    public void setHongbaoImpl(HongbaoImpl hongbaoImpl) {
        if (mPadMoreHolder != null) {
            mPadMoreHolder.setHongbaoImpl(hongbaoImpl);
        }
    }

    @Override
    protected void processBigOrientation() {
        // The stored preference is inverted when isPad82 is true; when the result is false, big
        // and small handling swap. Example: fixOrientation true on a device where isPad82 is false
        // keeps the superclass behavior.
        boolean fixOrientationEffect = GenseeUtils.isPad82(GenseeUtils.getActivityFromView(rootView)) ? !fixOrientation : fixOrientation;
        if (fixOrientationEffect) {
            super.processBigOrientation();
        } else {
            super.processSmallOrientation();
        }
    }

    @Override
    protected void processSmallOrientation() {
        // Mirrors processBigOrientation, so the two stay swapped together whenever the effective
        // flag is false.
        boolean fixOrientationEffect = GenseeUtils.isPad82(GenseeUtils.getActivityFromView(rootView)) ? !fixOrientation : fixOrientation;
        if (fixOrientationEffect) {
            super.processSmallOrientation();
        } else {
            super.processBigOrientation();
        }
    }

    @Override
    public void switchFixOrientation() {
        // Saved at once; both orientation methods read the field, so the change takes effect on
        // the next orientation change.
        fixOrientation = !fixOrientation;
        GLiveSharePreferences.getIns().putBoolean("FIXORIENTATION", fixOrientation);
    }

}
