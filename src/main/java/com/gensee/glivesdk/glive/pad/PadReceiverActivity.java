/*
 * Builds and runs the tablet viewer screen of a live broadcast. initView creates the video,
 * document, chat, vote, card, lottery, rollcall, hongbao, reward, danmaku and local-video holders
 * and links them to one another and to the RTLive singleton. Events raised by the top float holder
 * are passed on to onMessage, which sends them by numeric code to the matching holder. joinInitUI
 * then binds the document and video views to the SDK. Orientation changes switch the screen
 * between its full-screen and normal layouts using the UI mode bits the top float holder keeps.
 * Only exit() marks the exit as normal; any other destroy path makes onDestroy call
 * exceptionExit().
 */
package com.gensee.glivesdk.glive.pad;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.ui.holder.MarqueeHolder;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.core.RTRelated;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.LoadingViewHolder;
import com.gensee.glivesdk.holder.LotteryHolder;
import com.gensee.glivesdk.holder.UpgradeAppHoler;
import com.gensee.glivesdk.holder.card.CardHolder;
import com.gensee.glivesdk.holder.card.impl.CardImpl;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.hongbao.HongbaoHolder;
import com.gensee.glivesdk.holder.hongbao.ReceivedHBHolder;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.pad.PadChatHolder;
import com.gensee.glivesdk.holder.pad.PadLoadingViewHolder;
import com.gensee.glivesdk.holder.pad.PadMicHolder;
import com.gensee.glivesdk.holder.pad.PadReceiverLiveDocHolder;
import com.gensee.glivesdk.holder.pad.PadReceiverLiveVideoHolder;
import com.gensee.glivesdk.holder.pad.PadReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.pad.PadRightBottomHolder;
import com.gensee.glivesdk.holder.pad.PadTopFloatHolder;
import com.gensee.glivesdk.holder.reward.RewardHolder;
import com.gensee.glivesdk.holder.reward.TipEffectHolder;
import com.gensee.glivesdk.holder.reward.pad.PadRewardHolder;
import com.gensee.glivesdk.holder.reward.pad.PadTipEffectHolder;
import com.gensee.glivesdk.holder.rollcall.RollcallHolder;
import com.gensee.glivesdk.holder.smallclass.LocalVideoSceneHolder;
import com.gensee.glivesdk.holder.smallclass.SmallClassVideosHolder;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.holder.vote.VoteReceiverHolder;
import com.gensee.glivesdk.holder.vote.impl.VoteImpl;
import com.gensee.glivesdk.smallclass.LocalVideoMediator;
import com.gensee.glivesdk.smallclass.VideoGroupManager;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomInputDialog;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.UserInfo;

public class PadReceiverActivity extends BaseLiveActivity implements UpgradeAppHoler.OngradeAppDownloadListener {
	private static final int EXIT_NORMAL = 0;
	private static final int EXIT_EXCEPTION = 1;
	/**
	 * Starts as EXIT_EXCEPTION, and only exit() sets it to EXIT_NORMAL, so onDestroy treats every
	 * teardown that skips exit() as abnormal.
	 */
	private int nExitStatus = EXIT_EXCEPTION;

	private ChatImpl chatImpl;

	private PadTopFloatHolder mPadTopFloatHolder;
	private PadRightBottomHolder mPadRightBottomHolder;
	private PadReceiverLiveVideoHolder mLiveVideoHolder;
	private PadReceiverLiveDocHolder mLiveDocHolder;
	private UpgradeAppHoler mUpgradeAppHoler;
	private IDanmakuView mDanmakuView;
	private View lyDanmakuView;
	private PadMicHolder mPadMicHolder;
	private PadReceiverLocalVideoHolder mPadReceiverLocalVideoHolder;

	private VoteReceiverHolder mVoteHolder;
	private RewardHolder rewardHolder;

	private CardHolder mCardHolder;

	private RollcallHolder mRollcallHolder;
	private LotteryHolder mLotteryHolder;
	private HongbaoHolder mHongbaoHolder;
	private ReceivedHBHolder mReceivedHBHolder;
	private HongbaoImpl hongbaoImpl;
	private CardImpl cardImpl;
	private TextView tvCardExpand;
	private VoteImpl voteImpl;
	private TipEffectHolder tipEffectHolder;

	private LocalVideoMediator localVideoMediator;
	private LocalVideoSceneHolder localVideoSceneHolder;
	private SmallClassVideosHolder smallClassVideosHolder;

	@Override
	protected int getLayoutResID() {
		return R.layout.gl_activity_pad_receiver;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		VideoGroupManager.getInstance().setApplicationContext(getApplicationContext());
		VideosManager.getInstance().setLiveMode(0);
		final View content = findViewById(R.id.relContent);

		// Runs once, after the first layout pass, when relContent has a real height. It stores
		// that height in VideoGroupManager, restores the top float layout, and then removes itself
		// so later layout passes do not reset the height.
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				VideoGroupManager.getInstance().setTotalHeight(content.getHeight());
				// The listener is added before mPadTopFloatHolder is assigned, so the check
				// protects against a layout callback arriving early.
				if (mPadTopFloatHolder != null) {
					mPadTopFloatHolder.layoutRestore();
				}
				content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		// This anonymous subclass lets the holder handle each message first and then passes the
		// same message to the activity's onMessage.
		mPadTopFloatHolder = new PadTopFloatHolder(findViewById(R.id.relRoot), null) {
			@Override
			public void onMessage(int what, Object msg1, Bundle msg2) {
				super.onMessage(what, msg1, msg2);
				PadReceiverActivity.this.onMessage(what, msg1, msg2);
			}

		};
		mDanmakuView = (IDanmakuView) findViewById(R.id.danmukuView);
				lyDanmakuView = findViewById(R.id.ly_danmakuView);
		// Danmaku is set up only when the layout contains the danmaku view. When it does, the
		// overlay starts hidden and uses a 20dp text size converted to pixels.
		if (mDanmakuView != null) {
			mDanmaku = new Danmaku(this, mDanmakuView);
			mDanmaku.setDanmakuTextSize(GenseeUtils.dp2px(this, 20f));
			showDanmaku(false);
		}

		// Each public chat message is also turned into a danmaku entry. It counts as the user's
		// own when the sender id equals the self id, and its priority comes from the sender's
		// UserInfo.
		chatImpl = new ChatImpl() {
			@Override
			public void onChatWithPublic(long from, String fromname, String content, String topic, String id) {
				super.onChatWithPublic(from, fromname, content, topic, id);
				UserInfo userInfo = RTLive.getIns().getUserById(from);
				boolean isMine = userInfo.getId() == RTLive.getIns().getSelf().getId();
				if( mDanmaku != null) {
					mDanmaku.addDanmaku(content, isMine,getDanmakuPriority(userInfo));
				}
			}
		};
		// The same chatImpl instance is shared by the right-bottom panel, the hongbao holder and
		// the reward holder.
		mPadRightBottomHolder = new PadRightBottomHolder(findViewById(R.id.relRoot),chatImpl);
		mLiveVideoHolder = new PadReceiverLiveVideoHolder(findViewById(R.id.relRight), findViewById(R.id.relRoot));
		mLiveDocHolder = new PadReceiverLiveDocHolder(findViewById(R.id.relLeft), findViewById(R.id.relRoot));
		// The marquee the host app's config sets scrolls over the video.
		new MarqueeHolder(findViewById(R.id.marquee_view), GenseeLive.getFastConfig());
		mPadTopFloatHolder.setVideoHolder(mLiveVideoHolder);
		mPadTopFloatHolder.setDocHolder(mLiveDocHolder);
		mPadTopFloatHolder.layout(savedInstanceState);
		mUpgradeAppHoler = new UpgradeAppHoler(findViewById(R.id.relRoot), null);
		RTLive.getIns().setOnUpgradeListener(mUpgradeAppHoler);

		mUpgradeAppHoler.setOngradeAppDownloadListener(this);
		mPadReceiverLocalVideoHolder = new PadReceiverLocalVideoHolder(findViewById(R.id.receiver_mode_localvideo_rl),findViewById(R.id.relRoot));
		mLiveVideoHolder.setReceiverLocalVideoHolder(mPadReceiverLocalVideoHolder);
		voteImpl = new VoteImpl();
		mVoteHolder = new VoteReceiverHolder(findViewById(R.id.vote_ly),voteImpl );
		// voteImpl receives vote events from RTLive and forwards card events to cardImpl through
		// the listener set on the next lines.
		RTLive.getIns().setVoteCallback(voteImpl);
		tvCardExpand = (TextView)findViewById(R.id.card_expand_tv);
		cardImpl = new CardImpl();
		voteImpl.setOnCardImplListener(cardImpl);
		mCardHolder = new CardHolder(findViewById(R.id.card_ly),cardImpl );
		mCardHolder.setTvCardExpand(tvCardExpand);
		mLotteryHolder = new LotteryHolder(findViewById(R.id.lottery_ly),null);
		mRollcallHolder = new RollcallHolder(findViewById(R.id.rollcall_ly),null);
		mHongbaoHolder = new HongbaoHolder(findViewById(R.id.hongbao_ly),chatImpl);
		hongbaoImpl = new HongbaoImpl();
		mHongbaoHolder.setHongbaoImpl(hongbaoImpl);
		// The hongbao holder and the top float holder are linked both ways: the hongbao holder
		// gets the top holder and its "more" image, and the top holder gets the same hongbaoImpl.
		mHongbaoHolder.setFirstGuildLayout(findViewById(R.id.first_hb_guide_rl));
		mHongbaoHolder.setPopMoreImage(mPadTopFloatHolder.getImgMore());
		mHongbaoHolder.setTopFloatHolder(mPadTopFloatHolder);
		mPadTopFloatHolder.setHongbaoImpl(hongbaoImpl);
		mPadMicHolder = new PadMicHolder(findViewById(R.id.pad_mic_rel),null);
		mLiveVideoHolder.setPadMicHolder(mPadMicHolder);
		smallClassVideosHolder = new SmallClassVideosHolder(findViewById(R.id.multiVideos),mPadReceiverLocalVideoHolder);
		smallClassVideosHolder.setMedalImpl(mPadRightBottomHolder.getMedalImpl());
		smallClassVideosHolder.setOnSmallClassMultiListener(RTRelated.rtRelated);
		smallClassVideosHolder.setOnRtMedalSendListener(RTRelated.rtRelated);
		// localVideoMediator coordinates the top float, live video, local video, small class video
		// and local video scene holders. RTRelated.rtRelated receives its scene events, as well as
		// the small class and medal events.
		localVideoMediator = new LocalVideoMediator(mPadTopFloatHolder);
		localVideoMediator.setLiveVideoHolder(mLiveVideoHolder);
		localVideoMediator.setLocalVideoHolder(mPadReceiverLocalVideoHolder);
		localVideoMediator.setSmallClassVideosHolder(smallClassVideosHolder);
		localVideoSceneHolder = new LocalVideoSceneHolder(findViewById(R.id.pad_localvideo_rl),null);
		localVideoMediator.setOnLocalVideoSceneListener(RTRelated.rtRelated);
		localVideoMediator.setLocalVideoSceneHolder(localVideoSceneHolder);

		/**
		 * 大打赏
		 */
		rewardHolder = new PadRewardHolder(findViewById(R.id.gs_reward_root_view),  chatImpl);
		// The reward holder plays its tip effects through this holder. showNorScreen and
		// showFullScreen switch it between layouts.
		tipEffectHolder = new PadTipEffectHolder(findViewById(R.id.tip_effect_rl),null);
		rewardHolder.setTipEffectHolder(tipEffectHolder);
	}

	/**
	 * Sends top float holder events to holders by numeric code. 1000 and 1008 carry an Integer,
	 * 3002 carries an Integer mic level and 2005 carries a Boolean; any other payload type throws
	 * ClassCastException. Unknown codes are ignored. The method always returns false, and its only
	 * caller ignores the result.
	 */
	private boolean onMessage(int what, Object msg1, Bundle msg2) {
		switch (what) {
			case 1000:
				onRoomJoin((Integer) msg1);
				break;
			case 1008:
				onRoomLeave((Integer) msg1);
				break;
			case 1016:
				mPadRightBottomHolder.showRlMedalSort(true);
				break;
			case 1009:
				// room is reconnecting
				tvCardExpand.setVisibility( View.GONE );
				mHongbaoHolder.onRoomReconneting();
				mPadRightBottomHolder.onRoomReconnecting();
				showLinLoadPbView( netStatus );
				break;
			case 1017:
				if (mPadRightBottomHolder != null) {
					mPadRightBottomHolder.setChatRewardBtnVisibility();
				}
				break;
			case 2003:
				if (localVideoMediator != null) {
					localVideoMediator.onCameraOpen();
				}
				break;
			case 2002:
				if (localVideoMediator != null) {
					localVideoMediator.onCameraClose();
				}
				break;
			case 3000:
				if (localVideoMediator != null) {
					localVideoMediator.onMicOpen();
				}
				break;
			case 3001:
				if (localVideoMediator != null) {
					localVideoMediator.onMicClose();
				}
				break;
			case 3002:
				if (localVideoSceneHolder != null) {
					localVideoSceneHolder.updateMicLevel((Integer) msg1);
				}
				break;
			case 2005:
				if (localVideoMediator != null) {
					localVideoMediator.activedSelf((Boolean) msg1);
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	protected void joinInitUI( RTLive rtLive ) {
		super.joinInitUI( rtLive );
		rtLive.setMedalPraiseImpl( mPadRightBottomHolder.getMedalPraiseImpl() );
		rtLive.initResource( getApplicationContext(), mPadTopFloatHolder );
		rtLive.setGSDocViewGx(mLiveDocHolder.getDocView());
		rtLive.getRtSdk().setDocCallback(mLiveDocHolder);
		rtLive.setVideoView( mLiveVideoHolder.getVideoView() );
		rtLive.getRtSdk().setHardwareDecode(mLiveVideoHolder.isHardwareDecode());
	}

	@Override
	protected void onRoomJoinSuccess() {
		mHongbaoHolder.onRoomJoinSuccess();
		if( mPadRightBottomHolder != null ){
			mPadRightBottomHolder.setChatRewardBtnVisibility();
		}
	}

	@Override
	public void onBackPressed() {
		String title = getString(R.string.gl_exit_webcast);
		// A back press first goes to the top float holder, and onBackNorScreen returning true
		// consumes it. The confirm dialog appears only when that returns false and the exit view
		// is not already showing, so repeated presses do not stack dialogs.
		if (!mPadTopFloatHolder.onBackNorScreen() && relExit.getVisibility() != View.VISIBLE) {
			showErrMsg("", title, getString(R.string.gl_cancel), getResources().getColor(R.color.gl_dialog_btn_text2), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, getString(R.string.gl_exit), getResources().getColor(R.color.gl_dialog_btn_text1), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choosing exit releases the session and shows relExit. That also blocks any
					// later back press from opening the dialog again.
					dialog.dismiss();
					release();
					relExit.setVisibility(View.VISIBLE);
				}
			}, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mPadTopFloatHolder is non-null only after initView has run, so the layout restore and
		// the danmaku resume are skipped before that.
		if (mPadTopFloatHolder != null) {
			mPadTopFloatHolder.layoutRestore();
			resumeDanmaku();
		}
		if(localVideoMediator != null ){
			localVideoMediator.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPadTopFloatHolder != null) {
			pauseDanmaku();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keep-screen-on flag is set before super.onCreate, so it is in place before the
		// window content is created.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		// On a fresh launch the beauty preference is turned on. An instance recreated from saved
		// state keeps whatever value is already stored.
		if( savedInstanceState == null ){
			GLiveSharePreferences.getIns().putBoolean("is.beauty.open", true);
		}
		layout(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(localVideoMediator != null ){
			localVideoMediator.onStop();
		}
	}

	private void layout(Bundle savedInstanceState) {

	}

	/**
	 * Called from both exit() and onDestroy, so after a normal exit it runs twice. It stores the
	 * danmaku flag as false and releases the video and document holders, then clears the camera
	 * and mic status.
	 */
	private void removeCache() {
		if( mPadRightBottomHolder != null ){
			mPadRightBottomHolder.onDestroy();
		}
		GLiveSharePreferences.getIns().putBoolean("KEY_DANMAKU_IS_SHOW", false);
		mLiveVideoHolder.release();
		mLiveDocHolder.release();
		GLiveApplication.clearCameraAndMicStatus();
	}

	@Override
	protected void onDestroy() {
		// Teardown order: the danmaku view is released and nulled, then the caches, the mediator
		// and the top float holder. The QA listener is cleared so the queue stops calling back
		// into this holder. exceptionExit runs only if exit() was never called.
		super.onDestroy();
		if (mDanmakuView != null) {
			mDanmakuView.release();
			mDanmakuView = null;
		}
		removeCache();
		if(localVideoMediator != null ){
			localVideoMediator.onDestroy();
		}
		mPadTopFloatHolder.onDestroy();
		QaMsgQueue.getIns().setOnQaHolderListener(null);
		if( nExitStatus == EXIT_EXCEPTION ) {
			exceptionExit();
		}
	}

	@Override
	protected void onDismissClick(String title) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// mode is a bit mask from the top float holder, and its UI_FULLSCREEN bit picks the
		// layout. In landscape, both holders are always told landscape. In portrait they are told
		// portrait only in full screen. For example, portrait with UI_FULLSCREEN clear calls
		// showNorScreen and still passes ORIENTATION_LANDSCAPE to the holders.
		int mode = mPadTopFloatHolder.getUIMode();
		if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if( (mode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN ) {
				showFullScreen(mode);
			}else{
				showNorScreen(mode);
			}
			mLiveVideoHolder.setOrientation( Configuration.ORIENTATION_LANDSCAPE );
			mLiveDocHolder.setOrientation( Configuration.ORIENTATION_LANDSCAPE );
		}else if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ){
			if( (mode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN ) {
				showFullScreen(mode);
				mLiveVideoHolder.setOrientation( Configuration.ORIENTATION_PORTRAIT);
				mLiveDocHolder.setOrientation( Configuration.ORIENTATION_PORTRAIT);
			}else{
				showNorScreen(mode);
				mLiveVideoHolder.setOrientation( Configuration.ORIENTATION_LANDSCAPE );
				mLiveDocHolder.setOrientation( Configuration.ORIENTATION_LANDSCAPE);
			}
		}
		if( rewardHolder != null ){
			// The reward panel is laid out again for each new orientation, whatever the UI mode
			// is.
			rewardHolder.layoutByOrientation(newConfig.orientation);
		}
	}

	public void dismissDocFloatButtons(){
		if( mLiveDocHolder != null ){
			mLiveDocHolder.dismisssFloatBtns();
		}
	}

	public void dismissVideoFloatButtons(){
		if( mLiveVideoHolder != null ){
			mLiveVideoHolder.dismisssFloatBtns();
		}
	}

	@Override
	public int getUIMode() {
		return mPadTopFloatHolder.getUIMode();
	}

	@Override
	public void ongradeAppFailure() {
		if( simpleImpl != null ){
			simpleImpl.getRtSdk().release(null);
		}
		RTLive.getIns().setIdleStatus();
		exit();
	}

	public void showNorScreen(int mode) {
		// Clears the UI_FULLSCREEN bit and shows the right-bottom panel. The first hongbao guide
		// is shown only when isInitHostJoin() is false.
		mDanmaku.changeDanmakuState(false,lyDanmakuView);
		if (!RTLive.getIns().isInitHostJoin()) {
			mHongbaoHolder.showFirstGuide();
		}
		mPadTopFloatHolder.updateUIMode(TopFloatHolder.UI_FULLSCREEN, false);
		setNormaScreenFlag();
		mPadTopFloatHolder.showFullScreen(false);
		mPadRightBottomHolder.show(true);
		mPadRightBottomHolder.showFullScreen(false);
		// With UI_NORSCREEN_TOP_VIDEO set, the video float buttons get value 1 and the document
		// float buttons get value 2; otherwise the two values are swapped.
		if ((mode & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) == TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) {
			mLiveVideoHolder.showNormalScreen();
			mLiveVideoHolder.show(true);
			mLiveVideoHolder.showVideoFloatBtn(1);

			mLiveDocHolder.showNormalScreen();
			mLiveDocHolder.showDocFloatBtn(2);
		} else {
			mLiveVideoHolder.showNormalScreen();
			mLiveVideoHolder.showVideoFloatBtn(2);
			mLiveVideoHolder.show(true);

			mLiveDocHolder.showNormalScreen();
			mLiveDocHolder.showDocFloatBtn(1);
		}
		mLiveDocHolder.show(true);
		// Both holders show their buttons again and then schedule them to hide, so the controls
		// stay visible for a while after every layout switch.
		mLiveVideoHolder.continueShowBtn();
		mLiveVideoHolder.delayDismissFloatBtns();
		mLiveDocHolder.continueShowBtn();
		mLiveDocHolder.delayDismissFloatBtns();
		mLiveVideoHolder.switchVideoSomeStatus();
		localVideoMediator.showNorScreen();
		tipEffectHolder.showNormal();
	}

	public void showFullScreen(int mode) {
		// Sets the UI_FULLSCREEN bit, hides the right-bottom panel and gives both float button
		// sets value 3. The UI_FULLSCREEN_SHOW_VIDEO bit picks whether video or the document fills
		// the screen. The other holder is hidden along with its own buttons.
		tipEffectHolder.showFullScreen();
		localVideoMediator.showFullScreen();
		mDanmaku.changeDanmakuState(true,lyDanmakuView);
		mPadTopFloatHolder.updateUIMode(TopFloatHolder.UI_FULLSCREEN, true);
		setFullScreenFlag();
		mPadTopFloatHolder.showFullScreen(true);
		mPadRightBottomHolder.show(false);
		mPadRightBottomHolder.showFullScreen(true);
		mLiveDocHolder.showDocFloatBtn(3);
		mLiveVideoHolder.showVideoFloatBtn(3);
		if ((mode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) {
			mLiveVideoHolder.showFullScreen();
			mLiveVideoHolder.continueShowBtn();
			mLiveVideoHolder.delayDismissFloatBtns();

			mLiveDocHolder.show(false);
			mLiveDocHolder.dismissOwnBtn();
		} else {
			mLiveDocHolder.showFullScreen();
			mLiveDocHolder.continueShowBtn();
			mLiveDocHolder.delayDismissFloatBtns();

			mLiveVideoHolder.show(false);
			mLiveVideoHolder.dismissOwnBtn();
		}
	}

	@Override
	public void onRewardBtnOnclick() {
		// init() runs before every show, so the reward panel is rebuilt each time the button is
		// pressed.
		rewardHolder.init();
		rewardHolder.show(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The document and top float holders save their state here. initView passes the restored
		// bundle back to the top float holder's layout.
		mLiveDocHolder.onSaveInstence(outState);
		mPadTopFloatHolder.onSaveInstence(outState);
	}

	public ChatImpl getChatImpl() {
		return chatImpl;
	}

	public PadChatHolder getPadChatHolder() {
		return mPadRightBottomHolder.getmChatHolder();
	}

	@Override
	public void exit() {
		// Marking the exit as normal before removeCache and super.exit means the onDestroy that
		// follows skips exceptionExit.
		nExitStatus = EXIT_NORMAL;
		removeCache();
		super.exit();
	}

	@Override
	public RewardHolder getRewardHolder() {
		return rewardHolder;
	}

	public void pauseDanmaku() {
		// Pauses only when the danmaku view is prepared, so a call before preparation does
		// nothing.
		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();
		}
	}

	public void resumeDanmaku() {
		// Resumes only when the view is prepared and paused. Entries left on screen at pause time
		// are cleared first, so stale items are not shown again.
		if (mDanmakuView != null && mDanmakuView.isPrepared()&& mDanmakuView.isPaused()) {
			mDanmakuView.clearDanmakusOnScreen();
			mDanmakuView.resume();
		}
	}
	public void showDanmaku(boolean show){
		mDanmaku.showDanmaku(show,lyDanmakuView);
	}

	@Override
	protected LoadingViewHolder getLoadingViewHolder() {
		// A new loading holder is built over relRoot on every call, so callers should keep the
		// instance they receive.
		return new PadLoadingViewHolder(findViewById(R.id.relRoot), null  );
	}

	public PadRightBottomHolder getmPadRightBottomHolder() {
		return mPadRightBottomHolder;
	}

	public void showInputDialog(){
		CustomInputDialog.Builder builder = new CustomInputDialog.Builder(this);
		builder.create().show();
	}

	@Override
	public void onInstallApk() {
		killProcess();
	}
}
