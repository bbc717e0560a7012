/*
 * Drives the top floating panel of a live room: it owns the title bar widgets and coordinates a
 * video holder and a document holder that share one screen. Room events arrive as integer codes in
 * onMessage and are turned into status text, toasts, a raise-hand countdown, layout swaps and
 * fullscreen changes. A single uimode bit set (UI_FULLSCREEN, UI_FULLSCREEN_SHOW_VIDEO,
 * UI_NORSCREEN_TOP_VIDEO, UI_FULLSCREEN_SHOW_SMALL_VIEW) is the shared state that every layout
 * method reads and rewrites. The video and doc holders and the other sub-holders are injected
 * through setters after construction, and many paths use the video and doc holders without null
 * checks, so setVideoHolder and setDocHolder must run before room messages or clicks arrive. Menu
 * callbacks from PopMore and MorePageHolder, danmaku and doc-label listeners, and video/doc click
 * callbacks are all implemented here.
 */
package com.gensee.glivesdk.holder.topfloat;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.as.AsEventImpl;
import com.gensee.entity.LiveInfo;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.doc.AbstractLiveDocHolder;
import com.gensee.glivesdk.holder.doc.ReceiverLiveDocHolder;
import com.gensee.glivesdk.holder.doc.VideoDocLabelHolder;
import com.gensee.glivesdk.holder.hongbao.ReceivedHBHolder;
import com.gensee.glivesdk.holder.introduction.IntrodutionHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.holder.midtab.MidTabsHolder;
import com.gensee.glivesdk.holder.more.MoreIdcHolder;
import com.gensee.glivesdk.holder.more.MorePageHolder;
import com.gensee.glivesdk.holder.more.OnSettingHardDecoderListener;
import com.gensee.glivesdk.holder.more.PhoneMoreSettingHolder;
import com.gensee.glivesdk.holder.pad.PadMicHolder;
import com.gensee.glivesdk.holder.reward.TipBoardHolder;
import com.gensee.glivesdk.holder.smallclass.videodoc.MultiVideosHolder;
import com.gensee.glivesdk.holder.video.AbstractLiveVideoHolder;
import com.gensee.glivesdk.holder.video.PublishLiveVideoHolder;
import com.gensee.glivesdk.holder.video.ReceiverLiveVideoHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.glivesdk.view.popwindow.PopMore;
import com.gensee.glivesdk.view.popwindow.PopShare;
import com.gensee.room.RTRoom;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部悬浮面板
 */

public class LiveTopFloatHolder extends AbstractViewTopFloatHolder implements PopMore.OnMoreItemClick, MorePageHolder.MorePageItemClick,
        OnSettingHardDecoderListener, Danmaku.OnShowDanmakuListener, RTLive.OnBarrageEnableListener, IVDClickListener, RTLive.OnDocLabelEnableListener
{
	protected static final String TAG = "LiveTopFloatHolder";
	/**
	 * Either a publisher or a receiver video holder; several branches cast it to
	 * ReceiverLiveVideoHolder or PublishLiveVideoHolder and do nothing when it is the other kind.
	 */
	private AbstractLiveVideoHolder mVideoHolder;
	private AbstractLiveDocHolder mdDocHolder;
	private ImageView imgDanmaku;
	private PopShare popShare;
	private PopMore popMore;
	/**
	 * Taken from the construction data in initComp and told after each onItemSwitch whether video
	 * now sits on top.
	 */
	private IVideoDocSwitcher switcher;
	private MidTabsHolder midTabsHolder;
	private MorePageHolder morePageHolder;
	private PhoneMoreSettingHolder phoneMoreSettingHolder;
	private PadMicHolder mPadMicHolder;
	private MedalPraiseCountHolder medalPraiseCountHolder;
	private IntrodutionHolder introdutionHolder;
	private MoreIdcHolder mIdcHolder;
	private VideoDocLabelHolder mVideoDocLabelHolder;
	private ReceivedHBHolder receivedHBHolder;
	private TipBoardHolder tipBoardHolder;
	private RelativeLayout rlVideoHave;
	/**
	 * Starts empty; other code fills it through getSkinSwitchList, and doSkinSwitch walks it.
	 */
	private List<BaseHolder> skinSwitchList;
	private RTLive live;
	
	private View lyTipBoard;
	private TextView txtTipAmount;
	/**
	 * Created lazily by updateHandTime and reused, so removeCallbacks on it cancels the one
	 * pending countdown tick.
	 */
	private Runnable handUpdateRunnable;
	/**
	 * Seconds left in the raise-hand countdown; 0 means no countdown is shown.
	 */
	private int handCount = 0;
	/**
	 * Used only when RTLive reports isInitHostJoin, so the first mic-open event in that case
	 * raises no toast.
	 */
	private boolean isFirstOpen = true;
	/**
	 * Set by showHongbaoRecordRed and cleared by onItemHongbao; onItemLiveCard checks it before
	 * turning the more icon back to normal.
	 */
	private boolean isHaveNewHongbao;
	private TextView tvVideoHave;
	private ImageView ivVideoHaveClose;
	/**
	 * Reset to 0 on each mic-close event; totalOpenMicTime keeps adding it only while RTLive
	 * status is 4 and is zeroed otherwise.
	 */
	private long openMicTime = 0;
	private long totalOpenMicTime =0;
	private MyRunnable micVlolumeRun;
	private TextView txtStatus;
	private Runnable micTimeRunnable;
	/**
	 * Shows the pad mic level bar unless VideosManager reports the local user as an asker.
	 */
	private void showMicLevel()
	{
		if (!VideosManager.getInstance().isSelfOnAsker())
			mPadMicHolder.setMicVisible(true);
	}


	/**
	 * Runnable base that carries one int value for subclasses.
	 */
	abstract class MyRunnable implements Runnable
	{
		protected int intTmp;
	}

	private void closeMicLevel()
	{
		mPadMicHolder.setMicVisible(false);
	}


	/**
	 * Told by onItemSwitch whether video has moved to the top slot (true) or left it (false).
	 */
	public interface IVideoDocSwitcher
	{
		void onVideoTop(boolean videoTop);
	}

	/**
	 * 刷新举手状态显示
	 */
	private void updateHandTime(long delayMillis)
	{
		// The single runnable counts down once per second: with handCount 60 it shows "60" on
		// whichever holder isTop(1) selects, then 59 and so on, and when it reaches 0 it clears
		// the hand label on both holders and stops reposting.
		if (null == handUpdateRunnable)
		{
			handUpdateRunnable = new Runnable() {
				
				@Override
				public void run() {
					GenseeLog.d(TAG, "updateHandTime " + handCount);
					if (handCount <= 0)
					{
						handCount = 0;
						mVideoHolder.updateHand("", false);
						mdDocHolder.updateHand("", false);
						return;
					}
					// isTop(1) is true when video fills the screen or sits in the top slot, so the
					// count follows the visible main view.
					if (isTop(1))
					{
						mVideoHolder.updateHand("" + handCount, true);
					}else
					{
						mdDocHolder.updateHand("" + handCount, true);
					}
					handCount--;
					postDelayed(this, 1000L);
				}
			};
		}
		
		// Callers remove any pending tick first, so only one chain of one-second posts runs at a
		// time.
		postDelayed(handUpdateRunnable, delayMillis);
	}
	
	/**
	 * Hides the tip banner; posted with a 5000 ms delay by showAutoCloseTip and cancelled by the
	 * close icon or a newer tip.
	 */
	private Runnable videoHaveRunnable = new Runnable() {
		
		@Override
		public void run() {
			rlVideoHave.setVisibility(View.GONE);
		}
	};
	
	/**
	 * The data object is passed on to initComp, which casts it to IVideoDocSwitcher.
	 */
	public LiveTopFloatHolder(View rootView, Object object) {
		super(rootView, object);

	}

	@Override
	protected void initData(Object data)
	{

	}
	
	@Override
	protected void initComp(Object data)
	{
		// The construction data must implement IVideoDocSwitcher, or this cast throws.
		switcher = (IVideoDocSwitcher) data;
		titleBar = findViewById(R.id.titleLayout);
		imgBack = (ImageView) titleBar.findViewById(R.id.imgBack);
		imgMore = (ImageView) titleBar.findViewById(R.id.imgMore);
		linPower = (View) titleBar.findViewById(R.id.linPower);
		imgPower = (ImageView) linPower.findViewById(R.id.imgPower);
		txtPower = (TextView) linPower.findViewById(R.id.txtPowerPercent);
		txtTitle = (TextView) titleBar.findViewById(R.id.txtTitle);
		txtStatus = (TextView)titleBar.findViewById(R.id.txtStatus);
		txtTipAmount = (TextView) titleBar.findViewById(R.id.txtTipAmount);
		lyTipBoard = (View) titleBar.findViewById(R.id.ll_tip_board);
		lyTipBoard.setOnClickListener(this);
		mPadMicHolder = new PadMicHolder(findViewById(R.id.pad_mic_rel),null);

		imgBack.setOnClickListener(this);
		imgMore.setOnClickListener(this);
		// The more icon turns red until the live card has been clicked, and only when an inner
		// callback is registered with the application.
		if (!GLiveSharePreferences.getIns().isClickedLiveCard() && GLiveApplication.getInnerCallback() != null) {
			imgMore.setImageResource(R.drawable.icon_more_red);
		}
		// mVideoHolder is still null here, so only the status text is set and the forward to the
		// video holder is skipped.
		updateStatus(0);

		rlVideoHave =(RelativeLayout)findViewById(R.id.video_have_rl);
		tvVideoHave =(TextView)findViewById(R.id.video_have_tv);
		ivVideoHaveClose =(ImageView)findViewById(R.id.video_have_close_iv);
		ivVideoHaveClose.setOnClickListener(this);
		
		imgDanmaku = (ImageView) findViewById(R.id.imgDanmaku);
		imgDanmaku.setSelected(false);
		imgDanmaku.setOnClickListener(this);
		// The danmaku button is shown only when barrage is enabled in RTLive and the fast config
		// allows the button; showFullScreen and onBarrageEnabel reapply the same rule.
		imgDanmaku.setVisibility(!RTLive.getIns().isbBarrageEnable() || !GenseeLive.shows(GSFastConfig::isShowDanmuBtn) ? View.GONE :View.VISIBLE);
		((LiveAcitivity)getContext()).addDanmakuShowListener(this);
		RTLive.getIns().setOnBarrageEnableListener(this);
		RTLive.getIns().setOnDocLabelEnableListener(this);
		skinSwitchList = new ArrayList<>();
	}
	
	@Override
	public RelativeLayout.LayoutParams getFullParam() {
		// Full size is the whole display, shortened in portrait inside LiveAcitivity by the height
		// MultiVideosHolder reserves; for example a 1920 px tall screen with 480 px reserved gives
		// a 1440 px tall panel.
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		fullParam = new RelativeLayout.LayoutParams(dm.widthPixels,
				dm.heightPixels);
		
		int screenHeight = 0;
		
		if (!GenseeUtils.isLandscape(getContext()) && getContext() instanceof LiveAcitivity) {
			
			// The second element of the returned pair is read as the reserved height in pixels.
			screenHeight = (Integer) MultiVideosHolder
					.initVideoParam(getContext()).second;
		}
		
		fullParam.height = dm.heightPixels - screenHeight;
		
		return fullParam;
	}
	
	@Override
	public void showFullScreen(boolean fullScreen) {
		
		// Danmaku is hidden in fullscreen; leaving fullscreen also drops the small-view bit so a
		// later fullscreen starts without the floating small view.
		if (fullScreen) {
			imgDanmaku.setVisibility(View.GONE);
			rootView.setLayoutParams(getFullParam());

		} else {
			uimode &= ~UI_FULLSCREEN_SHOW_SMALL_VIEW;
			imgDanmaku.setVisibility(RTLive.getIns().isbBarrageEnable() && GenseeLive.shows(GSFastConfig::isShowDanmuBtn) ? View.VISIBLE :View.GONE);
			rootView.setLayoutParams(getTopLayoutParam());
		}

		// The base class runs after the layout params are set, so it sees the final size.
		super.showFullScreen(fullScreen);
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// The base class handles its own clicks first; the branches here cover the tip close icon,
		// danmaku toggle, more menu and tip board.
		if(v.getId() == R.id.video_have_close_iv)
		{
			rlVideoHave.setVisibility(View.GONE);
			
			removeCallbacks(videoHaveRunnable);
		}else if(v.getId() == R.id.imgDanmaku){
			
			// The selected state of the button is the source of truth: it is flipped and then
			// passed to the activity to show or hide danmaku.
			imgDanmaku.setSelected(!imgDanmaku.isSelected());
			((LiveAcitivity)getContext()).showDanmaku(imgDanmaku.isSelected());
		}
		else if (v.getId() == R.id.imgMore)
		{
			showMoreWindow(v);
		}else if (v.getId() == R.id.ll_tip_board)
		{
			if (null != tipBoardHolder)
			{
				tipBoardHolder.show(true);
			}
		}
	}
	
	public void showAutoCloseTip(final String msg,final boolean needAutoClose)
	{
		// Posted so callers on any thread can show the banner; the view work runs on the view's
		// thread.
		post(new Runnable() {
			
			@Override
			public void run() {
				// Cancels any earlier auto-hide so a timer from a previous tip cannot hide this
				// new one early.
				removeCallbacks(videoHaveRunnable);
				tvVideoHave.setText(msg);
				rlVideoHave.setVisibility(View.VISIBLE);
				if(needAutoClose)
				{
					postDelayed(videoHaveRunnable,5000L);
				}
				// The close icon is visible only when needAutoClose is true, and made invisible
				// otherwise while the banner stays up.
				ivVideoHaveClose.setVisibility(needAutoClose?View.VISIBLE:View.INVISIBLE);
			}
		});
		
	}
	

	public void showMoreWindow(View v)
	{
		// Clicks are ignored while onFloatBtnShow has animated the title bar away.
		if(bTitleBarExit)
		{
			return;
		}
		morePageHolder.show(true);
	}

	public void updateStatus(int status)
	{
		// The status label is shown for everyone except when RTLive reports isInitHostJoin; room
		// join later hides it in that case.
		if(!RTLive.getIns().isInitHostJoin())
		{
			txtStatus.setVisibility(View.VISIBLE);
		}
		// Status 0, 1 and 3 pick a label; any other value keeps the current text but is still
		// forwarded to a receiver video holder below.
		if (status==0)
		{
			txtStatus.setText(R.string.gl_cast_status_unstart);
		}else if (status==1)
		{
			txtStatus.setText(R.string.gl_cast_status_ing);
			showHand();
			// When RTLive status is 3 and the user is not the initial host, the receiver video
			// holder refreshes its video state.
			if (RTLive.getIns().getStatus() == 3 && !RTLive.getIns().isInitHostJoin())
			{
				if (mVideoHolder != null && mVideoHolder instanceof ReceiverLiveVideoHolder)
				{
					ReceiverLiveVideoHolder h = (ReceiverLiveVideoHolder) mVideoHolder;
					h.switchVideoSomeStatus();
				}
			}
		}else if(status == 3)
		{
			txtStatus.setText(R.string.gl_cast_status_pause);
			showHand();
		}

		if (mVideoHolder != null && mVideoHolder instanceof ReceiverLiveVideoHolder)
		{
			ReceiverLiveVideoHolder h = (ReceiverLiveVideoHolder)mVideoHolder;
			h.updateStatus(status);
		}


	}

	public void updateTitle(String title, int power)
	{
		// The power argument is not used here.
		txtTitle.setText(title);
	}

	@Override
	public void onMessage(int what, Object object, Bundle bundle)
	{
		// Each code is handled on its own; object carries a type that depends on the code
		// (Boolean, Integer, Byte, String or LiveInfo) and is cast without a type check.
		switch (what)
		{
		case 8001:
			processAsEndStatus();
			break;
		case 3000:
                boolean opend;
			// With isInitHostJoin the toast is skipped only on the first event; otherwise it needs
			// a true object and the user not on the rostrum.
			if(RTLive.getIns().isInitHostJoin())
			{
				opend = isFirstOpen?false:true;
				isFirstOpen = false;
			}else
			{
				opend = object != null && (Boolean) object;
				opend = opend &&!VideosManager.getInstance().isSelfOnRostrum();
			}
			if (opend)
				GenseeToast.showToast(getContext(),
						getString(R.string.gl_audio_opened), true, R.drawable.warming_bg, 0);
			// The video holder is notified for every event of this code, whether or not a toast
			// was shown.
			mVideoHolder.onMicOpen();
			// Hosts never see the pad mic level bar; others see it unless they are askers.
			if (RTLive.getIns().isHost()) {
				closeMicLevel();
			}else{
				showMicLevel();
			}
			
			break;
		case 3001:
			closeMicLevel();
			// A null object counts as true, so the closed toast shows unless false is passed
			// explicitly.
			if (object == null || (Boolean)object)GenseeToast.showToast(getContext(),
						getString(R.string.gl_audio_closed), true, R.drawable.warming_bg, 0);
			if(RTLive.getIns().getStatus() == 4) {
				totalOpenMicTime += openMicTime;
			}else {
				totalOpenMicTime = 0;
			}
			openMicTime = 0;
			break;
		case 7000:
			if (mVideoHolder!= null&&mVideoHolder instanceof PublishLiveVideoHolder) {
				((PublishLiveVideoHolder)mVideoHolder).publishLodStart();
			}
			break;
		case 7001:
		case 7002:
			if (mVideoHolder!= null&&mVideoHolder instanceof PublishLiveVideoHolder) {
				((PublishLiveVideoHolder)mVideoHolder).publishLodEnd();
			}
			break;
		case 1000:
			mVideoDocLabelHolder.onRoomJoinSuccess();

			// Float buttons are scheduled to hide only when the more popup is not on screen.
			if(popMore == null || !popMore.isShowing())
			{
				mVideoHolder.delayDismissFloatBtns();
				mdDocHolder.delayDismissFloatBtns();
			}

			// Only a 0 result runs the join handling; any other value still reaches the crash-log
			// upload below.
			if (((Integer) object) == 0)
			{

				mVideoHolder.onRoomJoinSuccess();
				mdDocHolder.onRoomJoinSuccess();
				// The tip board appears only for the initial host and only when dashang is
				// enabled; everyone else has it hidden.
				if(RTLive.getIns().isInitHostJoin())
				{
					txtStatus.setVisibility(View.GONE);
					if(RTLive.getIns().isDashangEnable()){
						lyTipBoard.setVisibility(View.VISIBLE);
					}
				}else
				{
					lyTipBoard.setVisibility(View.GONE);
				}
				// If fullscreen was already set, the activity re-applies it so the layout matches
				// uimode after joining.
				if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN) {
					((LiveAcitivity) getContext()).showFullScreen(uimode);
				}


			}

			GenseeUtils.autoSendCrashLog(getContext());

			break;
		case 1009:
			// A running countdown is saved so the case that starts a countdown can resume it
			// instead of restarting at 60.
			if (handCount > 0)
				GLiveSharePreferences.getIns().putInt("HAND_STATUS", handCount);
			layoutRestore();
			mVideoHolder.onRoomReconnect();
			mdDocHolder.onRoomReconnect();
			mVideoDocLabelHolder.onRoomReconnect();
			break;
		case 1014:
			if (null != introdutionHolder)
			{
				LiveInfo info = (LiveInfo) object;
				if (null != info)
				{
					if (StringUtil.isEmpty(info.getDescription()) && StringUtil.isEmpty(info.getScheduleInfo()) && StringUtil.isEmpty(info.getSpeakerInfo())) {
						midTabsHolder.showTab4(false);
						introdutionHolder.show(false);
					} else {
						midTabsHolder.showTab4(true);
						introdutionHolder.setInfo(info);
					}
				}
			}
			break;
		case 3002:
			mPadMicHolder.onLevel((Integer) object);
			break;
		case 1004:
			// A stored positive value is used once and then overwritten with -1; with nothing
			// stored the countdown starts at 60 seconds.
			handCount = GLiveSharePreferences.getIns().getInt("HAND_STATUS");
			if (handCount <= 0)
				handCount = 60;
			else
				GLiveSharePreferences.getIns().putInt("HAND_STATUS", -1);
			// Removing any pending tick before posting keeps two countdown chains from running at
			// once.
			removeCallbacks(handUpdateRunnable);
			updateHandTime(0);
			break;

		case 1005:
			removeCallbacks(handUpdateRunnable);
			handCount = 0;
			// Clears the countdown and the hand label on both holders immediately.
			mVideoHolder.updateHand("", false);
			mdDocHolder.updateHand("", false);
			break;	
		case 1006:
			updateTitle((String) object, 0);
			break;
		case 1007:
			updateStatus(((Byte) object).byteValue());
			break;
		case 2005:
			// A true object while fullscreen leaves fullscreen; otherwise a true object while the
			// doc is on top and neither lod nor as is playing swaps video to the top.
			if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN && (Boolean) object)
			{
				onBackNorScreen();
			} else
			{
				if ((uimode & UI_NORSCREEN_TOP_VIDEO) != UI_NORSCREEN_TOP_VIDEO && (Boolean) object && !RTLive.getIns().isLodPlaying() && !RTLive.getIns().isAsPlaying())
				{
					onItemSwitch();
				}

				if(mVideoHolder!= null&&mVideoHolder instanceof  ReceiverLiveVideoHolder){
					ReceiverLiveVideoHolder vh = (ReceiverLiveVideoHolder) mVideoHolder;
					vh.activedSelf((Boolean) object);
					// When false arrives and the camera is open, the receiver re-initialises its
					// local preview position.
					if (!(Boolean)object && RTLive.getIns().isVideoCameraOpen()) {
						vh.initReceiverLocalPosition();
					}
				}

				// The doc receiver is told only while fullscreen.
				if(mdDocHolder != null && mdDocHolder instanceof ReceiverLiveDocHolder && (uimode & UI_FULLSCREEN) == UI_FULLSCREEN){
					((ReceiverLiveDocHolder)mdDocHolder).activedSelf((Boolean) object);
				}
			}
			break;
		case 2001:
			if(mVideoHolder instanceof ReceiverLiveVideoHolder)
			{
				((ReceiverLiveVideoHolder)mVideoHolder).switchVideoSomeStatus();
                ((ReceiverLiveVideoHolder)mVideoHolder).onVideoEnd();
			}
			break;
		case 2000:
			if(mVideoHolder instanceof ReceiverLiveVideoHolder)
			{
				((ReceiverLiveVideoHolder)mVideoHolder).onVideoStart();
			}
			break;
		case 2004:
			AbstractLiveVideoHolder h = mVideoHolder;
			if(h instanceof ReceiverLiveVideoHolder)
			{
				((ReceiverLiveVideoHolder)h).videoUnDisplay();
			}
			break;
		case 6005:

			// The popup is dropped after dismissal so later checks see null and no stale reference
			// remains.
			if (popMore != null && popMore.isShowing()) {
				popMore.dismiss();
				popMore = null;
			}
			((LiveAcitivity) getContext()).onRoleHostDowngrade();

			break;
		case 5000:
			if(popMore != null && popMore.isShowing()){
				popMore.dismiss();
				popMore = null;
			}

			break;
		default:
			break;
		}
	}

	@Override
	public boolean isTop(int type) {
		// Type 1 asks about video and type 2 about the doc; any other type returns false.
		boolean top = false;
		if (type == 2) {

			if ((getUIMode() & UI_FULLSCREEN) == UI_FULLSCREEN) {

				// In fullscreen the doc is top only when the show-video bit is clear.
				top = ((getUIMode() & UI_FULLSCREEN_SHOW_VIDEO) == UI_FULLSCREEN_SHOW_VIDEO ? false : true);

			} else {

				top = ((getUIMode() & UI_NORSCREEN_TOP_VIDEO) == UI_NORSCREEN_TOP_VIDEO ? false : true);
			}
		} else if (type == 1) {

			// Video is top in fullscreen when the show-video bit is set, and in normal screen when
			// the top-video bit is set; type 2 is the exact opposite.
			if ((getUIMode() & UI_FULLSCREEN) == UI_FULLSCREEN) {
				top = (getUIMode() & UI_FULLSCREEN_SHOW_VIDEO) == UI_FULLSCREEN_SHOW_VIDEO ? true
						: false;
			} else {
				top = ((getUIMode() & UI_NORSCREEN_TOP_VIDEO) == UI_NORSCREEN_TOP_VIDEO ? true: false);

			}

		}

		return top;
	}

	/**
	 * 全屏->窗口
	 */
	public boolean onBackNorScreen() {

		Activity activity = (Activity) getContext();
		// Returns false and does nothing when not in fullscreen, so callers can use the result to
		// know whether a back press was consumed.
		if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN) {

			uimode = uimode & ~UI_FULLSCREEN;
			// If the activity is already locked to portrait, the normal layout is applied
			// directly; otherwise portrait is requested and the layout is left to the orientation
			// change.
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

				((LiveAcitivity) getContext()).showNorScreen(uimode);

				mVideoHolder.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mdDocHolder.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}else
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// Both holders show their float buttons again and schedule them to hide, and the more
			// icon returns in place of the power indicator.
			mVideoHolder.continueShowBtn();
			mVideoHolder.delayDismissFloatBtns();
			mdDocHolder.continueShowBtn();
			mdDocHolder.delayDismissFloatBtns();
			linPower.setVisibility(View.GONE);
			imgMore.setVisibility(View.VISIBLE);

			return true;
		}

		return false;
	}

	/**
	 * 恢复视频/文档布局
	 */
	@Override
	public void layoutRestore() {
		
		// Nothing is laid out until a doc holder is set.
		if (null == mdDocHolder)
			return;
		
		// The doc holder's current params define the lower slot; getTopLayoutParam defines the top
		// slot, and the two holders trade them according to uimode.
		RelativeLayout.LayoutParams la = mdDocHolder.getLayoutParam();
		
		// Fullscreen shows only the holder picked by the show-video bit, float button mode 3, and
		// restores the small view of the other if the small-view bit is set.
		if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN) {

			mVideoHolder.showFullScreen();
			mVideoHolder.showVideoFloatBtn(3);

			mdDocHolder.showDocFloatBtn(3);
			
			mdDocHolder.showFullScreen();
			if ((uimode & UI_FULLSCREEN_SHOW_VIDEO) == UI_FULLSCREEN_SHOW_VIDEO) {
				mVideoHolder.show(true);
				mdDocHolder.show(false);
				processFullScreenVDSmallViewByUIMode(2);
				if (mVideoHolder instanceof ReceiverLiveVideoHolder)
					((ReceiverLiveVideoHolder)mVideoHolder).showMultiVideoAtFullscreen(true);
			} else {
				
				mVideoHolder.show(false);
				mdDocHolder.show(true);
				processFullScreenVDSmallViewByUIMode(1);
				
				if (mdDocHolder instanceof ReceiverLiveDocHolder)
					((ReceiverLiveDocHolder)mdDocHolder).showMultiVideoAtFullscreen(true);
			}

		} else {

			mVideoHolder.showNormalScreen();
			mdDocHolder.showNormalScreen();
			// In normal screen float button mode 1 goes to the top holder and mode 2 to the lower
			// one, the same pairing onItemSwitch uses.
			if ((uimode & UI_NORSCREEN_TOP_VIDEO) == UI_NORSCREEN_TOP_VIDEO) {
				
				mVideoHolder.layout(getTopLayoutParam());
				mVideoHolder.showVideoFloatBtn(1);
				mdDocHolder.layout(la);
				mdDocHolder.showDocFloatBtn(2);

			} else {
				
				mVideoHolder.layout(la);
				mVideoHolder.showVideoFloatBtn(2);
				mdDocHolder.show(true);

				mdDocHolder.showDocFloatBtn(1);
				mdDocHolder.layout(getTopLayoutParam());
			}
			if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
				ReceiverLiveVideoHolder vh = (ReceiverLiveVideoHolder) mVideoHolder;
				vh.switchVideoSomeStatus();
			}
		}
	}

	@Override
	public void onSwitchToFull(int type) {

		// Acts as a toggle: a second call while in fullscreen returns to normal screen instead.
		if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN) {
			onBackNorScreen();
			return;
		}
		
		// Sets the show-video bit for type 1 (video) and clears it for any other type, so type 2
		// shows the doc fullscreen.
		updateUIMode(UI_FULLSCREEN_SHOW_VIDEO, type == 1);
		
		// The countdown label is copied to the holder that becomes fullscreen, shown only while
		// handCount is above 0.
		if (type == 1)
		{
			
			mVideoHolder.updateHand(""+handCount, handCount==0?false:true);
		}else {
			
			mdDocHolder.updateHand(""+handCount, handCount==0?false:true);
		}
		
		// In portrait the activity applies fullscreen and then normal-screen layout with the same
		// uimode and both holders keep portrait; otherwise landscape is requested.
		if (mCurrentOrient == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

			((LiveAcitivity) getContext()).showFullScreen(getUIMode());
			((LiveAcitivity) getContext()).showNorScreen(getUIMode());

			mVideoHolder.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mdDocHolder.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else {
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		if (type == 1)
			processVideoFullScreenLabelTip();

		// In fullscreen the power indicator replaces the more icon; onBackNorScreen reverses this.
		linPower.setVisibility(View.VISIBLE);
		imgMore.setVisibility(View.GONE);
		
	}

	private void showHand() {

		// Hosts and presenters never get the hand icon.
		UserInfo self = RTLive.getIns().getSelf();
		if (self != null && (self.IsHost() || self.IsPresentor()))
			return;

		int uimode = getUIMode();
		// Fullscreen shows the hand icon on both holders; normal screen shows it only on the
		// holder in the top slot.
		if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN) {

			if (mVideoHolder != null)
				mVideoHolder.setImageHandVisible(true);

			if (mdDocHolder == null)
				return;

			mdDocHolder.setImageHandVisible(true);

		} else {

			if ((uimode & UI_NORSCREEN_TOP_VIDEO) == UI_NORSCREEN_TOP_VIDEO) {
				if (mVideoHolder == null)
					return;

				mVideoHolder.setImageHandVisible(true);
			} else {

				if (mdDocHolder == null)
					return;

				mdDocHolder.setImageHandVisible(true);
			}
		}

	}
	
	public void onTotalAmountChange(final int amount)
	{
		// The amount is formatted before posting, and the text is set on the view's thread.
		final String rmb = GenseeUtils.getRMBText(amount);
		post(new Runnable() {
			
			@Override
			public void run() {
				txtTipAmount.setText(rmb);
			}
		});
	}

	/**
	 * Registers this holder for the doc holder's video/doc callbacks; the argument must not be
	 * null.
	 */
	public void setDocHolder(AbstractLiveDocHolder docHolder) {

		this.mdDocHolder = docHolder;
		mdDocHolder.setVDLisener(this);
	}
	public void setPhoneMoreSettingHolder(PhoneMoreSettingHolder phoneMoreSettingHolder) {
		this.phoneMoreSettingHolder = phoneMoreSettingHolder;
		this.phoneMoreSettingHolder.setOnSettingHardDecoderListener(this);
	}
	
	public void setTipBoardHolder(TipBoardHolder tipBoardHolder)
	{
		this.tipBoardHolder = tipBoardHolder;
	}
	
	public void setVideoDocLabelHolder(VideoDocLabelHolder holder) {
		this.mVideoDocLabelHolder = holder;
		
	}
	
	public void setReceivedHBHolder(ReceivedHBHolder receivedHBHolder)
	{
		this.receivedHBHolder = receivedHBHolder;
	}
	
	public void setIntrodutionHolder(IntrodutionHolder introdutionHolder) {
		this.introdutionHolder = introdutionHolder;
	}

	public void setIdcHolder(MoreIdcHolder idcHolder) {
		this.mIdcHolder = idcHolder;
	}
	/**
	 * Registers this holder for the video holder's callbacks; the argument must not be null.
	 */
	public void setVideoHolder(AbstractLiveVideoHolder videoHolder) {

		this.mVideoHolder = videoHolder;
		mVideoHolder.setVDListener(this);
	}

	@Override
	public void onItemShare() {
		
		// The share popup is created once and reused.
		if (null == popShare) {
			popShare = new PopShare(getContext());
		}
		popShare.showAtLocation(rootView, this);
	}

	@Override
	public void onItemSwitch() {
		// Swaps the two holders between the top slot and the doc holder's current lower slot, then
		// flips the top-video bit to match.
		RelativeLayout.LayoutParams la = mdDocHolder.getLayoutParam();
		int type = uimode & UI_NORSCREEN_TOP_VIDEO;
		boolean videoOnTop = type == UI_NORSCREEN_TOP_VIDEO;
		// Video leaving the top: video takes the lower params with float mode 2, doc takes the top
		// with mode 1 and its buttons stay visible.
		if (videoOnTop) {
			
			mVideoHolder.layout(la);
			mVideoHolder.showVideoFloatBtn(2);
			mdDocHolder.show(true);
			mdDocHolder.layout(getTopLayoutParam());
			mdDocHolder.showDocFloatBtn(1);
			mdDocHolder.continueShowBtn();
			uimode = uimode & ~UI_NORSCREEN_TOP_VIDEO;
		} else {
			
			mVideoHolder.show(true);
			mVideoHolder.showVideoFloatBtn(1);
			mVideoHolder.continueShowBtn();
			mVideoHolder.layout(getTopLayoutParam());
			mdDocHolder.layout(la);
			mdDocHolder.showDocFloatBtn(2);
			uimode = uimode | UI_NORSCREEN_TOP_VIDEO;
		}

		if (mVideoHolder instanceof ReceiverLiveVideoHolder)
		{
			((ReceiverLiveVideoHolder) mVideoHolder).switchVideoSomeStatus();
		}

		// The switcher gets the new state, which is the opposite of the state read before the
		// swap.
		if (null != switcher) {
			switcher.onVideoTop(!videoOnTop);
		}
	}

	/**
	 * True while the title bar is animated away; showMoreWindow refuses to open the more page
	 * during that time.
	 */
	private boolean bTitleBarExit = false;
	@Override
	public void onFloatBtnShow(int type,int show)
	{
		// In fullscreen the title bar is always hidden; in normal screen only the holder in the
		// top slot decides whether it shows or hides.
		if((uimode & UI_FULLSCREEN) == UI_FULLSCREEN)
		{
			if (titleBar.getVisibility() != View.GONE)
				titleBar.setVisibility(View.GONE);
		}else
		{
			if (isTop(type)) {
				if(show == View.VISIBLE)
				{
					bTitleBarExit = false;
					onTitleBarShow();
				}else {

					// Hiding is animated only when the bar is not already gone, so repeated hide
					// events do not replay the animation.
					if (titleBar.getVisibility() != View.GONE) {
						bTitleBarExit =true;
						AnimationUtils.enterBottom2Up(titleBar);
					}
				}
			}
		}
	}

	/**
	 * Shows and animates the bar only if it was not already visible.
	 */
	private void onTitleBarShow() {
		if (titleBar.getVisibility() != View.VISIBLE) {
			titleBar.setVisibility(View.VISIBLE);
			AnimationUtils.enterUp2Bottom(titleBar);
		}
	}
	@Override
	public void onSettingHardDecoder(boolean open)
	{
		mVideoHolder.setHardwareDecode(open);
		// The choice is applied to the video holder and also broadcast on the RxBus for other
		// listeners.
		RxBus.getInstance().post(new RxEvent.OnSettingHardDecoder(open));
	}
	@Override
	public void onItemSetting() {
		if(phoneMoreSettingHolder !=null){
			phoneMoreSettingHolder.show(true);
		}
	}
	@Override
	public void onItemSkinSwitch() {

		((LiveAcitivity)getContext()).skinSwitch();
	}
	@Override
	public void onItemBeauty() {
		// The beauty flag defaults to true, so the first call stores false; only a publisher video
		// holder applies it.
		boolean beautyOpen = GLiveSharePreferences.getIns().getBoolean("is.beauty.open",true);
		beautyOpen = !beautyOpen;
		GLiveSharePreferences.getIns().putBoolean("is.beauty.open",beautyOpen);
		if (mVideoHolder!= null&&mVideoHolder instanceof PublishLiveVideoHolder) {
			((PublishLiveVideoHolder) mVideoHolder).switchBeauty(beautyOpen);
		}
	}
	@Override
	public void onItemAsStart() {
		// While lod is playing an error dialog is shown instead and nothing starts.
		if (RTLive.getIns().isHaveLod()) {
			((BaseActivity)getContext()).showCancelErrMsg(getString(R.string.gl_lod_playing_no_as), getString(R.string.gl_i_known));
			return;
		}
		if (mVideoHolder != null && mVideoHolder instanceof PublishLiveVideoHolder) {
			// Acts as a toggle on the publisher: starts as when the local user is not playing it,
			// stops it otherwise.
			if (!((AsEventImpl)RTRoom.getIns().getAsEvent()).isSelfAsPlaying()) {
				((PublishLiveVideoHolder)mVideoHolder).asStart();
			} else {
				((PublishLiveVideoHolder)mVideoHolder).asStop();
			}
		}
	}
	@Override
	public void onItemSendErrorMsg() {
		GenseeUtils.selfSendLog(getContext());
	}

	public void processAsEndStatus(){
		if (popMore != null) {
			popMore.setAsText();
		}
	}
	 @Override
    public void showDanmaku(boolean isShow)
    {
		imgDanmaku.setSelected(isShow);
    }
	@Override
	public void showHongbaoRecordRed() {
		// The more page is rebuilt only if it is showing; otherwise it reads isHaveNewHongbao when
		// next shown.
		isHaveNewHongbao = true;
		if (morePageHolder.isShow())
			morePageHolder.reInit();
	}


	@Override
	public void onItemHongbao() {
		// The more icon goes back to normal only once the live card has been clicked.
		if (GLiveSharePreferences.getIns().isClickedLiveCard()) {
			imgMore.setImageResource(R.drawable.icon_more);
		}
		isHaveNewHongbao = false;
		receivedHBHolder.startQuerySelfGrabList();//查询是否领取了红包
	}
	
	@Override
	public void onItemLiveCard()
	{
		// The icon returns to normal only when the live card was clicked and no new hongbao is
		// pending.
		if (GLiveSharePreferences.getIns().isClickedLiveCard() && !isHaveNewHongbao) {
			imgMore.setImageResource(R.drawable.icon_more);
		}
	}

	@Override
	public boolean isHaveNewHongbao() {
		return isHaveNewHongbao;
	}

	@Override
	public void onItemLiveSwitch() {
		if(!RTLive.getIns().isLiveStart())
		{
			GenseeToast.showToast(getContext(), getString(R.string.gl_live_not_start), true, R.drawable.warming_bg, 0);
			return;
		}else {
			// Flips the room state: a paused room is set to S_RUNNING, a running one to S_PAUSED,
			// and the same value goes to both publish and record.
			State state = RTLive.getIns().isLivePause()? State.S_RUNNING:State.S_PAUSED;
			RTLive.getIns().roomPublish(state.getValue());
			RTLive.getIns().roomRecord(state.getValue());
		}

	}
	
	public void setMedalPraiseCountHolder(MedalPraiseCountHolder medalPraiseCountHolder) {
		this.medalPraiseCountHolder = medalPraiseCountHolder;
	}
	
	public void setMidTabsHolder(MidTabsHolder midTabsHolder) {
		this.midTabsHolder = midTabsHolder;
	}
	
	public void setMorePageHolder(MorePageHolder morePageHolder) {
		this.morePageHolder = morePageHolder;
	}

	/**
	 * True only in fullscreen with the show-video bit clear; isFullscreenVideo is the case with
	 * that bit set.
	 */
	public boolean isFullscreenDoc() {
		return (uimode & UI_FULLSCREEN) == UI_FULLSCREEN
				&& (uimode & UI_FULLSCREEN_SHOW_VIDEO) != UI_FULLSCREEN_SHOW_VIDEO;
	}

	public boolean isFullscreenVideo() {
		return (uimode & UI_FULLSCREEN) == UI_FULLSCREEN
				&& (uimode & UI_FULLSCREEN_SHOW_VIDEO) == UI_FULLSCREEN_SHOW_VIDEO;
	}

	@Override
	public void onSelectIdc()
	{
		if (null != mIdcHolder)
		{
			mIdcHolder.selectIdc();
		}
	
	}

	@Override
	public void onBarrageEnabel(final boolean bEnable) {
		// Posted so the listener can be called from any thread; the button rule matches initComp
		// and both holders are told of the change.
		post(new Runnable() {
			@Override
			public void run() {
				imgDanmaku.setVisibility(bEnable && GenseeLive.shows(GSFastConfig::isShowDanmuBtn) ? View.VISIBLE:View.GONE);

                mdDocHolder.onBarrageEnabel(bEnable);
                mVideoHolder.onBarrageEnabel(bEnable);
			}
		});
		
	}
	@Override
	public void onDocLabelEnable(boolean bEnable) {
		// Ignored entirely when RTLive reports isInitHostJoin.
		if (RTLive.getIns().isInitHostJoin()) {
			return;
		}
	
		post(new DocLabelEnableRunnable(bEnable));
	}

	
	/**
	 * Carries the enable flag to the view thread; the work depends on uimode at the time it runs,
	 * not when it was posted.
	 */
	private class DocLabelEnableRunnable implements Runnable {
		private boolean bEnable;
		DocLabelEnableRunnable(boolean bEnable) {
			this.bEnable = bEnable;
		}
		
		@Override
		public void run() {
			// While video fills the screen, only the one-time label tip is shown on enable;
			// otherwise the label holder, mic bar margin and small video position are updated.
			if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN &&
					(uimode & UI_FULLSCREEN_SHOW_VIDEO) == UI_FULLSCREEN_SHOW_VIDEO) {
				if (bEnable)
					processVideoFullScreenLabelTip();
			} else {
				
				mVideoDocLabelHolder.onDocLabelEnable(bEnable);
				processMicBarBottom();
				processSmallVideoPosition();
			}
		}
		
	}

	/**
	 * Lets the label holder apply the current uimode, then refits the mic bar and small video
	 * around it.
	 */
	public void processShowDocLabel() {
		mVideoDocLabelHolder.processShowDocLabel(uimode);
		processMicBarBottom();
		processSmallVideoPosition();
	}

	private void processMicBarBottom() {

		RelativeLayout linMicRel = (RelativeLayout)findViewById(R.id.pad_mic_rel);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linMicRel.getLayoutParams();

		int defaultBottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_mic_bar_margin_bottom);
		// -1 means no extra offset, so the default margin is used.
		int needModity = -1;
		// The extra offset applies only with doc labels enabled, portrait orientation and the doc
		// in fullscreen; for example a 20 px default margin and a 40 px label give a 60 px bottom
		// margin.
		if (RTLive.getIns().isDocLabelEnable() && mCurrentOrient == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && (uimode & UI_FULLSCREEN) == UI_FULLSCREEN
				&& (uimode & UI_FULLSCREEN_SHOW_VIDEO) != UI_FULLSCREEN_SHOW_VIDEO) {

			needModity = defaultBottomMargin + getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
			// Returns early when the margin already matches so the layout is not reset without
			// need.
			if (needModity == layoutParams.bottomMargin) {
				return;
			}
		} else {
			if (defaultBottomMargin == layoutParams.bottomMargin) {
				return;
			}
		}
		layoutParams.bottomMargin = needModity < 0 ? defaultBottomMargin : needModity;
		linMicRel.setLayoutParams(layoutParams);
	}
	
	private void processSmallVideoPosition() {
		
		// Only a receiver video holder has a small video to move.
		if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
			
			// With video fullscreen the small view goes back to zero margins.
			if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN &&
					(uimode & UI_FULLSCREEN_SHOW_VIDEO) == UI_FULLSCREEN_SHOW_VIDEO) {
				((ReceiverLiveVideoHolder)mVideoHolder).setBottomAndLeftMargin(0, 0);
				return;
			}
			
			// With doc labels enabled the small view is pushed clear of the label bar; with them
			// disabled margins are zero.
			if (RTLive.getIns().isDocLabelEnable()) {
				
				int labelH = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
				
				
				// In landscape doc fullscreen the label sits on the left, so the label height
				// becomes a left margin; otherwise it is a bottom margin, doubled (for example 40
				// px becomes 80 px) when someone is on ask in a site training.
				if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN && (uimode & UI_FULLSCREEN_SHOW_VIDEO) != UI_FULLSCREEN_SHOW_VIDEO
						&& mCurrentOrient == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					
					((ReceiverLiveVideoHolder)mVideoHolder).setBottomAndLeftMargin(0, labelH);
				} else {
					((ReceiverLiveVideoHolder)mVideoHolder).setBottomAndLeftMargin((VideosManager.getInstance().isSomeoneOnAsk() &&
							RTLive.getIns().isSiteTraining()) ? labelH + getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size)
									: labelH, 0);
				}
				
			} else {
				((ReceiverLiveVideoHolder)mVideoHolder).setBottomAndLeftMargin(0, 0);
			}
		}
		
	}

	@Override
	public void onFullScreenVDClick(int type, boolean fullScreen) {
		// Tracks whether the floating small view is open, so later layout restores can bring it
		// back.
		uimode = fullScreen ? (uimode | UI_FULLSCREEN_SHOW_SMALL_VIEW) : (uimode & ~UI_FULLSCREEN_SHOW_SMALL_VIEW);
		if (mdDocHolder instanceof ReceiverLiveDocHolder && mVideoHolder instanceof ReceiverLiveVideoHolder) {
			// Type 2 opens or closes the doc as the small view and type 1 the video; the
			// open-small icon on the other holder is hidden while a small view is open.
			if (type == 2) {//文档
				if (fullScreen) {
					((ReceiverLiveDocHolder)mdDocHolder).initSmallPosition();
				}
				((ReceiverLiveVideoHolder) mVideoHolder).setImgOpenSmallVisible(!fullScreen);
			} else if (type == 1) {
				((ReceiverLiveDocHolder)mdDocHolder).setImgOpenSmallVisible(!fullScreen);
				if (fullScreen) {
					((ReceiverLiveVideoHolder) mVideoHolder).initSmallPosition();
				}
			}
		}
		
		processFullScreenVDSmallView(type, fullScreen);
	}
	
	@Override
	public void onFullContentSwitch(int type) {

		// Switches the fullscreen content: with video showing, the doc becomes fullscreen and
		// video becomes the small view, and the reverse otherwise.
		if ((getUIMode() & UI_FULLSCREEN_SHOW_VIDEO) == UI_FULLSCREEN_SHOW_VIDEO) {
			processFullScreenVDSmallView(2, false);
			mVideoHolder.show(false);
			
			mdDocHolder.updateHand(""+handCount, handCount==0?false:true);
			updateUIMode(UI_FULLSCREEN_SHOW_VIDEO, false);
			mdDocHolder.showFullScreen();
			mdDocHolder.show(true);
			mdDocHolder.showLinDocLoadNetDisconnected();
			processSmallFullContentSwitch(1);
			mdDocHolder.continueShowBtn();
			mdDocHolder.delayDismissFloatBtns();
			mVideoHolder.dismissOwnBtn();
			// The medal and praise count is shown only while video is the fullscreen content.
			medalPraiseCountHolder.show(false);
		} else {
			processFullScreenVDSmallView(1, false);
			mdDocHolder.show(false);
			
			mVideoHolder.updateHand(""+handCount, handCount==0?false:true);
			updateUIMode(UI_FULLSCREEN_SHOW_VIDEO, true);
			mVideoHolder.showFullScreen();
			mVideoHolder.show(true);
			mdDocHolder.showLinDocLoadNetDisconnected();
			processVideoFullScreenLabelTip();
			processSmallFullContentSwitch(2);
			mVideoHolder.continueShowBtn();
			mVideoHolder.delayDismissFloatBtns();
			mdDocHolder.dismissOwnBtn();
			medalPraiseCountHolder.show(true);
		}

		
		// Runs after the mode change so labels, mic bar and small video follow the new content.
		processShowDocLabel();
	}
	
	/**
	 * Type 1 restores the video small view and gives it the doc small view's portrait position;
	 * type 2 does the reverse, so the small window keeps its place after a content switch.
	 */
	private void processSmallFullContentSwitch(int type) {
		if (type == 1) {
			processFullScreenVDSmallViewByUIMode(1);
			// Positions are copied only in fullscreen with the small view open and both holders of
			// receiver type.
			if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN && (uimode & UI_FULLSCREEN_SHOW_SMALL_VIEW) == UI_FULLSCREEN_SHOW_SMALL_VIEW) {
				if (mVideoHolder instanceof ReceiverLiveVideoHolder && mdDocHolder instanceof ReceiverLiveDocHolder) {
					((ReceiverLiveVideoHolder)mVideoHolder).setPortraitLeftAndTop(((ReceiverLiveDocHolder)mdDocHolder).getPortraitLeft(), ((ReceiverLiveDocHolder)mdDocHolder).getPortraitTop());
				}
			}
		} else {
			processFullScreenVDSmallViewByUIMode(2);
			if ((uimode & UI_FULLSCREEN) == UI_FULLSCREEN && (uimode & UI_FULLSCREEN_SHOW_SMALL_VIEW) == UI_FULLSCREEN_SHOW_SMALL_VIEW) {
				if (mVideoHolder instanceof ReceiverLiveVideoHolder && mdDocHolder instanceof ReceiverLiveDocHolder) {
					((ReceiverLiveDocHolder)mdDocHolder).setPortraitLeftAndTop(((ReceiverLiveVideoHolder)mVideoHolder).getPortraitLeft(), ((ReceiverLiveVideoHolder)mVideoHolder).getPortraitTop());
				}
			}
		}
	}
	
	
	/**
	 * Applies only when both holders are receivers; type 2 targets the doc small view, type 1 the
	 * video small view.
	 */
	private void processFullScreenVDSmallView(int type, boolean fullScreen) {
		
		if (mdDocHolder instanceof ReceiverLiveDocHolder && mVideoHolder instanceof ReceiverLiveVideoHolder) {
			if (type == 2) {
				((ReceiverLiveDocHolder)mdDocHolder).onFullScreenSmallView(fullScreen);
			} else if (type == 1) {
				((ReceiverLiveVideoHolder)mVideoHolder).onFullScreenSmallView(fullScreen);
			}
		}
	}
	
	/**
	 * Reopens the small view for the given type only when uimode says fullscreen with the small
	 * view open.
	 */
	private void processFullScreenVDSmallViewByUIMode(int type) {
		int uiMode = uimode;
		if ((uiMode & UI_FULLSCREEN) == UI_FULLSCREEN && (uiMode & UI_FULLSCREEN_SHOW_SMALL_VIEW) == UI_FULLSCREEN_SHOW_SMALL_VIEW) {
			if (type == 2) {
				processFullScreenVDSmallView(2, true);
			} else if (type == 1) {
				processFullScreenVDSmallView(1, true);
			}
		}
	}
	
	/**
	 * The label tip appears once: it needs the FIRST_SHOW_LABEL_TIP flag, labels enabled and video
	 * fullscreen, and then the flag is stored as false.
	 */
	private void processVideoFullScreenLabelTip() {
		if (GLiveSharePreferences.getIns().getBoolean("FIRST_SHOW_LABEL_TIP", true) && 
				RTLive.getIns().isDocLabelEnable() && (uimode & UI_FULLSCREEN) == UI_FULLSCREEN
				&& (uimode & UI_FULLSCREEN_SHOW_VIDEO) == UI_FULLSCREEN_SHOW_VIDEO) {
			((BaseLiveActivity)getContext()).showCancelErrMsg(getString(R.string.gl_doc_lable_tip), getString(R.string.gl_i_known));
			GLiveSharePreferences.getIns().putBoolean("FIRST_SHOW_LABEL_TIP", false);
		}
	}

	public void doSkinSwitch() {
		// Null entries are skipped so the list can hold holders that are not created yet.
		for (BaseHolder holder : skinSwitchList) {
			if (holder == null) {
				continue;
			}
			holder.onSwitchSkin();
		}
	}

	/**
	 * Returns the live list rather than a copy, so holders added by callers take part in
	 * doSkinSwitch.
	 */
	public List<BaseHolder> getSkinSwitchList() {
		return this.skinSwitchList;
	}

}
