/*
 * Runs playback of a recorded session on one screen, combining video, document, chapter, chat and
 * Q&A panels with a loading overlay. onCreate builds VodPlayerImp first, then builds each panel
 * holder and registers it as that player's listener, sizes the layout, and, if the intent carries
 * an InitParam, starts joining through joinCheckNetwork. A bitmask UI mode kept by the top float
 * holder is the shared state that decides whether the video or the document takes the top area and
 * whether the screen is full-screen; tab clicks, rotation and back presses all read or update it.
 * Player callbacks post their UI work through runOnUiThread, and onInitVodSuccess binds the video
 * and document views to the player before calling playVod.
 */
package com.gensee.glivesdk.glive.vod;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.gensee.entity.InitParam;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glive.NetStatusActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.VodChatHolder;
import com.gensee.glivesdk.holder.doc.VodChapterHolder;
import com.gensee.glivesdk.holder.doc.VodDocHolder;
import com.gensee.glivesdk.holder.midtab.MidTabsHolder;
import com.gensee.glivesdk.holder.midtab.VodMidTabsHolder;
import com.gensee.glivesdk.holder.qa.VodQaHolder;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.holder.topfloat.VodTopFloatHolder;
import com.gensee.glivesdk.holder.video.vod.VodVideoHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.utils.GenseeLog;

public class VodActivity extends NetStatusActivity implements View.OnClickListener,
        VodPlayerImp.OnVodInfoListener {

    private VodDocHolder mVodDocHolder;
    private VodVideoHolder mVodVideoHolder;
    private VodChapterHolder mVodChapterHolder;
    private VodChatHolder mVodChatHolder;
    private VodQaHolder mVodQaHolder;

    private VodTopFloatHolder mVodTopFloatHolder;
    private VodMidTabsHolder mVodMidTabsHolder;

    /**
     * Player core shared with the top float, chapter and Q&A holders; it must exist before
     * initView runs because those holders receive it in their constructors.
     */
    private VodPlayerImp mVodPlayerImp;
    /**
     * Join parameters, set only from the intent extra in onCreate; when it stays null no join is
     * attempted.
     */
    private InitParam mInitParam;

    /**
     * Loading overlay and its parts: the progress container, the spinner and the
     * network-disconnected view, all found inside linLoadView.
     */
    private View linLoadView;
    private View linLoadPro;
    private View linloadPb;
    private View linLoadNetDisconnected;
    private RelativeLayout relExit;

    /**
     * Runs before initView so the holders built there can receive the player and register as its
     * listeners; any saved player state is handed back to the player here.
     */
    private void initData(Bundle savedInstanceState) {
        mVodPlayerImp = new VodPlayerImp();
        mVodPlayerImp.setOnVodInfoListener(this);
        mVodPlayerImp.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Each holder is built on its own layout region and then registered on the player for its kind
     * of event, so player events reach the matching panel.
     */
    private void initView(Bundle saved) {
        GenseeUtils.initChatResource(this);

        relExit = (RelativeLayout) findViewById(R.id.exit_rel);

        mVodTopFloatHolder = new VodTopFloatHolder(findViewById(R.id.topFloatView), mVodPlayerImp);

        mVodVideoHolder = new VodVideoHolder(findViewById(R.id.videoLayout), null);
        mVodPlayerImp.setOnVodVideoListener(mVodVideoHolder);

        mVodDocHolder = new VodDocHolder(findViewById(R.id.docLayout), null);
        mVodPlayerImp.setOnVodDocListener(mVodDocHolder);

        mVodMidTabsHolder = new VodMidTabsHolder(findViewById(R.id.midTabs), this);
        mVodChapterHolder = new VodChapterHolder(findViewById(R.id.vod_chapter_ly), mVodPlayerImp);
        mVodPlayerImp.setOnVodChapterListener(mVodChapterHolder);
        mVodChatHolder = new VodChatHolder(findViewById(R.id.vod_chat_ly), null);
        mVodPlayerImp.setOnVodChatListener(mVodChatHolder);
        mVodQaHolder = new VodQaHolder(findViewById(R.id.vod_qa_ly), mVodPlayerImp);
        mVodPlayerImp.setOnVodQaHistoryListener(mVodQaHolder);

        // On a fresh start with no saved state the Q&A holder is released; when the activity is
        // recreated it is left as it is.
        if (saved == null) {
            mVodQaHolder.release();
        }

        linLoadView = findViewById(R.id.linLoadView);
        linLoadPro = linLoadView.findViewById(R.id.linLoadPro);
        linloadPb = linLoadView.findViewById(R.id.progress_bar);
        linLoadNetDisconnected = linLoadView
                .findViewById(R.id.linLoadNetDisconnected);

        // The top float holder gets both the document and video holders before layout(saved),
        // which restores its UI mode from the saved bundle when one exists.
        mVodTopFloatHolder.setVodDocHolder(mVodDocHolder);
        mVodTopFloatHolder.setVodVideoHolder(mVodVideoHolder);

        mVodTopFloatHolder.layout(saved);
    }

    /**
     * Sizes the loading progress area to match the current screen mode, so the spinner covers the
     * full screen or only the top area.
     */
    private void layout(Bundle saved) {

        mVodMidTabsHolder.layout(saved);
        // UI mode bit 1: full screen
        if ((mVodTopFloatHolder.getUIMode() & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) {
            linLoadPro.setLayoutParams(mVodTopFloatHolder.getFullParam());
        } else {
            linLoadPro.setLayoutParams(mVodTopFloatHolder.getTopLayoutParam());
        }
    }

    private void removeCache() {
        if (mVodChatHolder != null) {
            mVodChatHolder.release();
        }

        if (mVodQaHolder != null) {
            mVodQaHolder.release();
        }
    }

    /**
     * Labels the first tab after whichever panel is not in the top area: with the top-video bit
     * set the first tab reads as the document tab, otherwise as the video tab.
     */
    private void update() {
        // UI mode bit 4: document shown in the top area
        boolean isDocMode = (TopFloatHolder.UI_NORSCREEN_TOP_VIDEO == (mVodTopFloatHolder
                .getUIMode() & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO));

        mVodMidTabsHolder.updateTabText(MidTabsHolder.ACTIVE_TAB1, isDocMode ? getString(R.string.gl_doc)
                : getString(R.string.gl_video));
    }

    /**
     * Shows the overlay with its spinner and hides the disconnected view before asking the player
     * to initialise; onVodInitPlayer hides the overlay again.
     */
    @Override
    protected void join() {
        linLoadView.setVisibility(View.VISIBLE);
        linloadPb.setVisibility(View.VISIBLE);
        linLoadNetDisconnected.setVisibility(View.GONE);

        mVodPlayerImp.initVod(this, mInitParam);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is set before super.onCreate and before the content view is
        // attached, so the screen stays on for the whole playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        ResManager.getIns().init(this);
        // The content view must be set before initView, which looks up every region with
        // findViewById.
        setContentView(R.layout.gl_activity_vod_layout);

        initData(savedInstanceState);
        initView(savedInstanceState);
        layout(savedInstanceState);
        update();

        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.getSerializable("VOD_JOIN_PARAM") != null) {
            mInitParam = (InitParam) bundle.getSerializable("VOD_JOIN_PARAM");
        }
        // Share visibility is false whenever the intent has no extras or lacks the flag.
        GSRoomManager.isShowShare = bundle != null && bundle.getBoolean("VOD_SHOW_SHARE", false);
        if (mInitParam != null) {
            joinCheckNetwork();
        } else {
            GenseeLog.e(TAG, "mInitParam is NULL");
        }

        // Chat and Q&A message stores are opened on the application context after the join has
        // been started.
        MsgQueue.getIns().initMsgDb(getApplicationContext());
        QaMsgQueue.getIns().initMsgDb(getApplicationContext());
    }

    // 页面Tab点击事件处理
    @Override
    public void onClick(View v) {

        // Snapshot of the UI mode bitmask; its top-video bit tells which of document or video sits
        // below the top area and so belongs to the first tab.
        int acitive = mVodTopFloatHolder.getUIMode();
        int id = v.getId();
        // The first tab shows the lower-area panel and hides chat, Q&A and chapters; example: with
        // the top-video bit set, tapping the first tab shows the document and hides the other
        // three panels.
        if (id == R.id.lyTab1) {
            if (TopFloatHolder.UI_NORSCREEN_TOP_VIDEO == (acitive & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO)) {
                mVodDocHolder.show(true);
            } else {
                mVodVideoHolder.show(true);
            }

            mVodChatHolder.show(false);
            mVodQaHolder.show(false);
            mVodChapterHolder.show(false);
        } else if (id == R.id.lyTab2) {
            if (TopFloatHolder.UI_NORSCREEN_TOP_VIDEO == (acitive & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO)) {
                mVodDocHolder.show(false);
            } else {
                mVodVideoHolder.show(false);
            }
            mVodChatHolder.show(true);
            mVodQaHolder.show(false);
            mVodChapterHolder.show(false);
        } else if (id == R.id.lyTab3) {
            if (TopFloatHolder.UI_NORSCREEN_TOP_VIDEO == (acitive & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO)) {
                mVodDocHolder.show(false);
            } else {
                mVodVideoHolder.show(false);
            }
            mVodChatHolder.show(false);
            mVodQaHolder.show(true);
            mVodChapterHolder.show(false);
        } else if (id == R.id.lyTab4) {
            if (TopFloatHolder.UI_NORSCREEN_TOP_VIDEO == (acitive & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO)) {
                mVodDocHolder.show(false);
            } else {
                mVodVideoHolder.show(false);
            }
            mVodChatHolder.show(false);
            mVodQaHolder.show(false);
            mVodChapterHolder.show(true);
        }
    }

    @Override
    public void onBackPressed() {
        // When the top float holder returns true nothing more happens; otherwise a confirm dialog
        // is shown whose cancel button only dismisses it and whose end button dismisses it and
        // exits.
        if (!mVodTopFloatHolder.onBackNorScreen()) {
            showErrMsg("",
                    getString(R.string.gl_vod_play_exit), getString(R.string.gl_cancel),
                    getResources().getColor(R.color.gl_dialog_btn_text2), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.gl_end), getResources().getColor(R.color.gl_dialog_btn_text1),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exit();
                        }
                    }, null);
        }
    }

    @Override
    public void exit() {

        if (mVodPlayerImp != null) {
            mVodPlayerImp.release();
        }
        removeCache();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GenseeLog.i(TAG, "onConfigurationChanged");
        // The mode is read before showFullScreen or showNorScreen changes it, so both act on the
        // state from before the rotation; orientations other than landscape and portrait change
        // nothing.
        int uiMode = mVodTopFloatHolder.getUIMode();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            showFullScreen(uiMode);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            showNorScreen(uiMode);
        }
    }

    /**
     * Sets the full-screen bit and window flag, then gives the whole screen to the video or the
     * document according to the full-screen-video bit, hiding the other panel and its buttons.
     */
    public void showFullScreen(int uiMode) {
        mVodTopFloatHolder.updateUIMode(
                TopFloatHolder.UI_FULLSCREEN, true);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVodTopFloatHolder.showFullScreen(true);
        mVodDocHolder.showDocFloatBtn(3);
        mVodVideoHolder.showVideoFloatBtn(3);

        linLoadPro.setLayoutParams(mVodTopFloatHolder.getFullParam());
        // UI mode bit 2: video shown in the top area
        if (TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO == (uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO)) {
            mVodVideoHolder.showFullScreen();
            mVodDocHolder.show(false);

            mVodVideoHolder.continueShowBtn();
            mVodVideoHolder.delayDismissFloatBtns();
            mVodDocHolder.dismissOwnBtn();
        } else {
            mVodDocHolder.showFullScreen();
            mVodVideoHolder.show(false);

            mVodDocHolder.continueShowBtn();
            mVodDocHolder.delayDismissFloatBtns();
            mVodVideoHolder.dismissOwnBtn();
        }
        // The mid tabs are hidden in full screen and shown again only by showNorScreen.
        mVodMidTabsHolder.show(false);

    }

    /**
     * The uiMode argument is the state captured before rotation; if it still has the full-screen
     * bit, portrait stays full-screen and the method returns before clearing the bit or the window
     * flag.
     */
    public void showNorScreen(int uiMode) {
        if ((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) {
            if (TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO == (uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO)) {
                mVodTopFloatHolder.showFullScreen(true);
                mVodVideoHolder.continueShowBtn();
                mVodVideoHolder.delayDismissFloatBtns();
            } else {
                mVodTopFloatHolder.showFullScreen(true);
                mVodDocHolder.showPortraitDocFullScreen();
                mVodDocHolder.continueShowBtn();
                mVodDocHolder.delayDismissFloatBtns();
            }
            return;
        }

        // Leaving full screen: the bit and the window flag are cleared, and the loading area goes
        // back to the top-area size.
        mVodDocHolder.showPortraitDocNorScreen();
        mVodMidTabsHolder.show(true);

        mVodTopFloatHolder.updateUIMode(
                TopFloatHolder.UI_FULLSCREEN, false);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mVodTopFloatHolder.showFullScreen(false);
        linLoadPro.setLayoutParams(mVodTopFloatHolder.getTopLayoutParam());
        // With the top-video bit set the video takes the top area and the document its own region,
        // shown only if the first tab is active; otherwise the two swap places.
        if (TopFloatHolder.UI_NORSCREEN_TOP_VIDEO == (uiMode & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO)) {
            mVodDocHolder.layout(mVodDocHolder.getLayoutParam());
            mVodVideoHolder.layout(mVodTopFloatHolder.getTopLayoutParam());
            mVodVideoHolder.show(true);

            mVodVideoHolder.showVideoFloatBtn(1);
            mVodDocHolder.showDocFloatBtn(2);

            if (mVodMidTabsHolder.getAcitiveId() == R.id.lyTab1) {
                mVodDocHolder.show(true);
            }
        } else {
            mVodDocHolder.layout(mVodTopFloatHolder.getTopLayoutParam());
            mVodVideoHolder.layout(mVodDocHolder.getLayoutParam());
            mVodVideoHolder.showVideoFloatBtn(2);
            mVodDocHolder.showDocFloatBtn(1);
            mVodDocHolder.show(true);

            if (mVodMidTabsHolder.getAcitiveId() == R.id.lyTab1) {
                mVodVideoHolder.show(true);
            }
        }

        // Both holders' float buttons are shown again and scheduled to hide, whichever layout was
        // chosen.
        mVodVideoHolder.continueShowBtn();
        mVodVideoHolder.delayDismissFloatBtns();
        mVodDocHolder.continueShowBtn();
        mVodDocHolder.delayDismissFloatBtns();

    }

    protected void showLoadingView(boolean visiable) {
        linLoadView.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onVodInitPlayer() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                linLoadView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onVodSubject(final String subject) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mVodTopFloatHolder != null) {
                    // A null subject becomes an empty title.
                    mVodTopFloatHolder.setTitle(subject != null ? subject : "");
                }
            }
        });
    }

    @Override
    public void onVodErr(final int error) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String errMsg = getErrMsg(error);
                // The dialog is shown only when the looked-up message is not empty; its single
                // button dismisses it and exits.
                if (!"".equals(errMsg)) {
                    showErrMsg("", errMsg, getString(R.string.gl_i_known),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    exit();
                                }
                            });
                }
            }
        });
    }

    /**
     * Maps a player error code to a string resource; any code not listed falls back to the generic
     * playback-failure message.
     */
    private String getErrMsg(int error) {
        int resId;
        switch (error) {
            case -106:
                resId = R.string.gl_vod_err_service;
                break;
            case -103:
                resId = R.string.gl_vod_err_site_unused;
                break;
            case -104:
                resId = R.string.gl_vod_err_un_net;
                break;
            case -105:
                resId = R.string.gl_vod_err_data_timeout;
                break;
            case -100:
                resId = R.string.gl_vod_err_domain;
                break;
            case -101:
                resId = R.string.gl_vod_err_time_out;
                break;
            case -201:
                resId = R.string.gl_vod_err_un_invoke_getobject;
                break;
            case -108:
                resId = R.string.gl_live_err_third_certification_authourity;
                break;
            case -107:
                // 站点，或第三方ID等信息错误
                resId = R.string.gl_vod_err_param;
                break;
            case 14:
                resId = R.string.gl_vod_err_vod_init_fail;
                break;
            case 15:
                resId = R.string.gl_vod_err_vod_num_unexist;
                break;
            case 16:
                resId = R.string.gl_vod_err_vod_pwd_err;
                break;
            case 17:
                resId = R.string.gl_vod_err_vod_acc_pwd_err;
                break;
            case 18:
                resId = R.string.gl_vod_err_unsupport_mobile;
                break;
            default:
                resId = R.string.gl_vod_play_failure;
                break;
        }

        return getString(resId);
    }

    @Override
    public void onMaxBackgroudStayTime() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVodTopFloatHolder != null) {
            // Paired with the registration in onResume, so the power receiver is registered only
            // while the activity is in the foreground.
            mVodTopFloatHolder.unregisterPowerReceiver(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVodTopFloatHolder != null) {
            mVodTopFloatHolder.registerPowerReceiver(this);
            // On resume the top float holder re-registers its receiver and restores its layout
            // before the player resumes.
            mVodTopFloatHolder.layoutRestore();
            mVodTopFloatHolder.onResume();
        }
        if (mVodPlayerImp != null) {
            mVodPlayerImp.onResume();
        }
        // The background stay-time listener is cleared on resume; onMaxBackgroudStayTime does
        // nothing here in any case.
        if (backgroudCountService != null) {
            backgroudCountService.setOnMaxStayTimeListener(null);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Tabs, document, top float and player state are saved here and read back through initData
        // and the holders' layout(saved) calls when the activity is recreated.
        mVodMidTabsHolder.onSaveInstence(outState);
        mVodDocHolder.onSaveInstence(outState);
        mVodTopFloatHolder.onSaveInstence(outState);
        mVodPlayerImp.onSaveInstanceState(outState);

    }

    @Override
    public void onInitVodSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVodPlayerImp != null) {
                    // The video and document views must be bound to the player before playVod, so
                    // playback has surfaces to draw on.
                    mVodPlayerImp.setGSVideoView(mVodVideoHolder.getVideoView());
                    mVodPlayerImp.setGSDocView(mVodDocHolder.getDocView());
                    mVodPlayerImp.playVod();
                }
                mVodVideoHolder.delayDismissFloatBtns();
                mVodDocHolder.delayDismissFloatBtns();
                // After playback starts, the float buttons are scheduled to hide, Q&A history is
                // refreshed, the app receiver is registered and pending crash logs are sent.
                mVodQaHolder.refreshQaHistory();
                registerAppReceiver();
                GenseeUtils.autoSendCrashLog(VodActivity.this);
            }
        });
    }

    /**
     * Exposes the top float holder's UI mode bitmask to the holders.
     */
    public int getUIMode() {
        return mVodTopFloatHolder.getUIMode();
    }

    /**
     * Guarded against a null holder.
     */
    public void dismissDocFloatButtons() {
        if (mVodDocHolder != null) {
            mVodDocHolder.dismisssFloatBtns();
        }
    }

    public void dismissVideoFloatButtons() {
        if (mVodVideoHolder != null) {
            mVodVideoHolder.dismisssFloatBtns();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // The player is stopped before the superclass handles onStop.
        if (mVodPlayerImp != null) {
            mVodPlayerImp.onStop();
        }
        super.onStop();
    }

    @Override
    public void onSwitchMobile(int netStatus) {
        // A repeated status is ignored; the new value is stored before acting on it.
        if (netStatus == this.netStatus) {
            return;
        }
        this.netStatus = netStatus;
        // Status 4 cancels the custom dialog and status 5 does nothing; any other status shows a
        // network tip dialog, but only while playback is running, and that dialog's button
        // listener has an empty body.
        switch (netStatus) {
            case 4:
                cancelCustomDialog();
                break;
            case 5:
                break;
            default:
                if (mVodPlayerImp.isOnPlaying()) {
                    showDialogByNet(getNetTip(netStatus),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int index) {
                                }
                            });
                }
                break;
        }
    }
}
