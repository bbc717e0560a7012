/*
 * Runs the top bar of the landscape pure-video live screen. It wires clicks for camera, mic,
 * beauty, live pause, screen sharing (the AS holder), raising a hand, share, about, report and the
 * tip board, and turns SDK and room callbacks into UI changes through post. The state these parts
 * share is a single-thread executor for mic-level drawing, the hand-raise countdown (handCount and
 * handUpdateRunnable) and the selected flags on the buttons. micViewLy, voiceLineView,
 * mLocalVideoView and mPureIdcHolder are used without null checks, so their setters must run
 * before the clicks or messages that use them.
 */
package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.as.AsEventImpl;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.entity.PayInfo;
import com.gensee.entity.RewardResult;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.AboutActivity;
import com.gensee.glivesdk.glive.OnActivityResult;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.as.PublishAsHolder;
import com.gensee.glivesdk.holder.bottom.PureVideoBottomHolder;
import com.gensee.glivesdk.holder.chat.PureVideoChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.reward.RewardDanmaku;
import com.gensee.glivesdk.holder.reward.TipBoardHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.VoiceLineView;
import com.gensee.hongbao.TipInfo;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.room.RTRoom;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.view.beauty.GSLocalVideoView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Description：顶部布局
 */

public class PureVideoTopHolder extends BaseHolder  implements
		RTLive.OnNetworkReportListener,PublishAsHolder.OnPublishAsHolderListener,
		RTLive.OnDashangEnableListener ,ITipInfoCallBack,OnActivityResult {
	private View topSysMsgLy;
	private ImageView iv_switch_camera;
	private PureIdcHolder mPureIdcHolder;
	private ImageView iv_switch_beauty;
	private ImageView iv_camera_close;

	private ImageView iv_about_us;
	
	private ImageView iv_mic_off;
	private ImageView iv_land_share;
	private ImageView iv_land_more;
	private ImageView iv_roll_call;
	private ImageView iv_land_report;
	private VoiceLineView voiceLineView;

	/**
	 * Tag values stored on iv_camera_close that pick the branch onClick takes: CAST_MODLE opens or
	 * closes the local camera, VIDEO_MODLE only shows or hides the video view on screen. initComp
	 * sets CAST_MODLE, and changeToAttendeeUI switches to VIDEO_MODLE when the camera is closed.
	 */
	protected static final int VIDEO_MODLE = 1;
	protected static final int CAST_MODLE = 2;
	/**
	 * Volatile because showAudioLevel may read it on a callback thread while closeMicLevel or
	 * onDestroy replace it; readers copy it into a local before they check it.
	 */
	private volatile ExecutorService threadPool;

	private View micViewLy;
	private View iv_exit;
	
	private ImageView iv_cast_pause;
	private ImageView iv_cast_as;
	private ImageView iv_network;
	private TextView tv_title;
	

	private ImageView video_have_close_iv;
	/**
	 * Hides the system-message banner; showAutoCloseTip schedules it 5000 ms later, and it is
	 * removed on a close click or a new tip, so at most one hide is pending.
	 */
	private Runnable topMsgRunnable = new Runnable() {
		@Override
		public void run() {
			topSysMsgLy.setVisibility(View.INVISIBLE);
		}
	};
	private TextView topSysMsgTv;
	private View layout_top_right;
	private View layout_top_top;
	private View imgHand;

	private View linHand;
	/**
	 * Seconds left in the hand-raise countdown: message 1004 sets it to 60, each tick lowers it by
	 * one, and message 1005 resets it to 0.
	 */
	protected int handCount;
	private TextView txtHandTime;
	private Runnable handUpdateRunnable;

	private NewShareHolder mShareHolder;
	private ChatImpl chatImpl;
	private GSLocalVideoView mLocalVideoView;
	private Bitmap mVideoDataPng;

	private PublishAsHolder mAsHolder;
	private View gs_ly_tip_mount;

	private TextView gs_tv_out_total;

	private TipBoardHolder tipBoardHolder;

	private RewardDanmaku danmaku;

	private IDanmakuView danmakuView;

	private PureVideoChatHolder mChatHolder;

	private PureVideoBottomHolder mPureVideoBottomHolder;

	/**
	 * obj is cast to ChatImpl, so any other non-null type fails here with ClassCastException.
	 */
	public PureVideoTopHolder(View root, Object obj) {
		super(root, obj);
		chatImpl = (ChatImpl) obj;
	}

	@Override
	protected void initComp(Object obj) {
		topSysMsgLy = findViewById(R.id.video_have_rl);
		video_have_close_iv=(ImageView)topSysMsgLy.findViewById(R.id.video_have_close_iv);
		topSysMsgTv=(TextView)topSysMsgLy.findViewById(R.id.video_have_close_tv);
		video_have_close_iv.setOnClickListener(this);
		
		linHand = findViewById(R.id.linHand);
		linHand.setOnClickListener(this);
		imgHand = linHand.findViewById(R.id.imgHand);
		txtHandTime = (TextView) linHand.findViewById(R.id.txtHandTime);
		
		tv_title=(TextView)findViewById(R.id.tv_room_title);
		tv_title.setText(GenseeUtils.getTitle());
		

		iv_exit = findViewById(R.id.gs_gs_iv_exit);
		iv_exit.setOnClickListener(this);
		layout_top_right = findViewById(R.id.ly_top_right_icons);
		layout_top_top=findViewById(R.id.layout_top_top);
		iv_switch_camera = (ImageView) findViewById(R.id.iv_switch_camera);
		// The switch-camera button gets its listener and is shown only when the device has more
		// than one camera.
		int numberOfCameras = Camera.getNumberOfCameras();
		if (numberOfCameras > 1) {
			iv_switch_camera.setVisibility(View.VISIBLE);
			iv_switch_camera.setOnClickListener(this);
		}
		
		iv_switch_beauty = (ImageView) findViewById(R.id.iv_switch_beauty);
		iv_switch_beauty.setOnClickListener(this);
		iv_camera_close = (ImageView) findViewById(R.id.iv_camera_close);
		iv_camera_close.setOnClickListener(this);
		iv_camera_close.setTag(CAST_MODLE);
		iv_mic_off = (ImageView) findViewById(R.id.iv_mic_off);
		iv_mic_off.setOnClickListener(this);
		iv_land_more = (ImageView)findViewById(R.id.iv_land_more);
		iv_land_more.setOnClickListener(this);
		iv_land_more.setTag(R.drawable.ic_land_more);
		iv_cast_pause = (ImageView) findViewById(R.id.iv_cast_pause);
		iv_cast_pause.setOnClickListener(this);
		
		iv_cast_as = (ImageView) findViewById(R.id.iv_cast_as);
		// Shown only when the hardware-encode preference is true (default true); onClick passes
		// the same key to asStart.
		iv_cast_as.setVisibility(GLiveSharePreferences.getIns().getBoolean("is.hard.encode.for.pure.video", true) ? View.VISIBLE: View.GONE);
		iv_cast_as.setOnClickListener(this);
		
		setAsSelectStatus();
		iv_network = (ImageView) findViewById(R.id.iv_network);
		iv_network.setOnClickListener(this);
		
		iv_roll_call = (ImageView)findViewById(R.id.iv_roll_call);
		iv_roll_call.setOnClickListener(this);

		iv_land_share = (ImageView) findViewById(R.id.iv_land_share);

		iv_land_share.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE
				: View.GONE);
		iv_land_share.setOnClickListener(this);
		
		
		iv_about_us = (ImageView)findViewById(R.id.iv_about_us);
		iv_about_us.setOnClickListener(this);
		
		iv_land_report=(ImageView)findViewById(R.id.iv_land_report);
		iv_land_report.setOnClickListener(this);
		
		gs_ly_tip_mount = findViewById(R.id.gs_ly_tip_mount);
		RTLive.getIns().setOnDashangEnableListener(this);
		gs_ly_tip_mount.setOnClickListener(this);
		// Set from the current enable state; onDashangEnable can later show the button but never
		// hides it.
		gs_ly_tip_mount.setVisibility(RTLive.getIns().isDashangEnable() ? View.VISIBLE : View.GONE);
		gs_tv_out_total = (TextView) findViewById(R.id.gs_tv_out_total);
		
		RTLive.getIns().setOnDashangEnableListener(this);
		danmakuView = (IDanmakuView) findViewById(R.id.gs_danmukuView);
		tipBoardHolder = new TipBoardHolder(findViewById(R.id.gs_tipboard_view), danmakuView);
		danmaku = new RewardDanmaku(getContext(), danmakuView);
		
		// Registers this holder for tip callbacks, which drive onTipNotify, onTipQueryTotalAmount
		// and onTipQueryTopList.
		RTLive.getIns().getRtSdk().setTipInfoCallback(this);
	}
	
	

	@Override
	protected void initData(Object obj) {

	}
	


	/**
	 * The AS button is selected while this user's own screen share is playing; it is refreshed at
	 * init and on onAsStart and onAsEnd.
	 */
	private void setAsSelectStatus() {
		AsEventImpl asEvent = (AsEventImpl) RTRoom.getIns().getAsEvent();
		iv_cast_as.setSelected(asEvent.isSelfAsPlaying());
	}

	@Override
	public void onMessage(int what, final Object obj, Bundle bundle) {
		// Message 1004 restarts the countdown: it sets handCount to 60, removes any pending tick
		// and posts the first tick at once. The ticks then show 60, 59, … 0, about 61 ticks over
		// roughly 60 s, and after that the hand is lowered through the SDK.
		switch (what) {
		case 1006: // room title update
			post(new Runnable() {
				public void run() {
					tv_title.setText((String)obj);
				}
			});
			break;
		case 3002: { // mic level
			// Unboxes the Integer level; showAudioLevel drops it while the mic layout is gone.
			showAudioLevel((int)obj);
		}
			break;
		case 7000: // stop live-on-demand item
			LiveodItem liveodItem = (LiveodItem) obj;
			RTLive.getIns().getRtSdk().lodStop(liveodItem.getId(), null);
			break;
		case 1004: { // hand raised, start countdown
			handCount = 60;
			removeCallbacks(handUpdateRunnable);
			updateHandTime(0);
		}
			break;
		case 1005: { // hand down
			removeCallbacks(handUpdateRunnable);
			handCount = 0;
			updateHand("", false);
		}
			break;
		}
	}

	/**
	 * Shutting the executor down cancels queued volume updates before the mic layout is hidden.
	 * The local video comes back only if the camera is still open.
	 */
	public void closeMicLevel() {
		if (threadPool != null && !threadPool.isShutdown()) {
			threadPool.shutdownNow();
			threadPool = null;
		}
		post(new Runnable() {
			@Override
			public void run() {
				micViewLy.setVisibility(View.GONE);
				if (RTLive.getIns().isVideoCameraOpen()
						&& mLocalVideoView.getVisibility() != View.VISIBLE) {
					mLocalVideoView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Makes a fresh executor when none exists or the old one was shut down, then swaps the local
	 * video for the enlarged mic-level layout.
	 */
	public void showMicLevel() {
		if (threadPool == null || threadPool.isShutdown()) {
			threadPool = Executors.newSingleThreadExecutor();
		}
		post(new Runnable() {
			@Override
			public void run() {
				micViewLy.setVisibility(View.VISIBLE);
				mLocalVideoView.setVisibility(View.GONE);
				((PureVideoLiveActivity)getContext()).setToMaxSize(micViewLy);
			}
		});
	}	

	private MyRunnable micVlolumeRun;

	/**
	 * A Runnable with a changeable level, so one instance can be reused for every mic-level
	 * update.
	 */
	abstract class MyRunnable implements Runnable {
		protected int level;
	}

	/**
	 * A single runnable is reused and its level is overwritten on each call, so a queued run draws
	 * the newest level; a burst of levels may show only the last one. The volume is drawn only
	 * while the camera is closed.
	 */
	private void showAudioLevel(final int level) {
		if (micViewLy.getVisibility() == View.GONE) {
			return;
		}
		if (micVlolumeRun == null) {
			micVlolumeRun = new MyRunnable() {
				public void run() {
					if (!RTLive.getIns().isVideoCameraOpen()) {
						voiceLineView.setVolume(this.level);
					}
				}
			};
		}
		micVlolumeRun.level = level;
		// The local copy keeps the null check and the submit on the same executor even if another
		// thread clears the field; shutdown can still land between them, hence the catch.
		ExecutorService pool = threadPool;
		if (null != pool && !pool.isShutdown()) {
			try {
				pool.submit(micVlolumeRun);
			} catch (RejectedExecutionException e) {
				// The executor was shut down meanwhile; this level is dropped.
			}
		}
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		GSShareCallback shareCallback = GLiveApplication.getShareCallback();
		if (resId == R.id.video_have_close_iv) {
			topSysMsgLy.setVisibility(View.INVISIBLE);
			removeCallbacks(topMsgRunnable);
		} else if (resId == R.id.linHand) {
			// imgHand's selected state, set by updateHand, decides down or up. This branch changes
			// no UI; the countdown follows messages 1004 and 1005.
			if (imgHand.isSelected()) {
				RTLive.getIns().getRtSdk().roomHanddown(false, null);
			} else {
				RTLive.getIns().getRtSdk().roomHandup("", null);
			}
		}else if (resId == R.id.gs_gs_iv_exit) {
			((Activity) getContext()).onBackPressed();
		} else if (resId == R.id.iv_switch_beauty) {
			// The flag is inverted: after the toggle, selected means beauty is off, so
			// switchBeauty gets the negation.
			iv_switch_beauty.setSelected(!iv_switch_beauty.isSelected());
			mLocalVideoView.switchBeauty(!iv_switch_beauty.isSelected());
		} else if (resId == R.id.iv_switch_camera) {
			mLocalVideoView.doCameraSwitch();
			((PureVideoLiveActivity)getContext()).clearFocusUI();
		} else if (resId == R.id.iv_camera_close) {
			int type = (int) v.getTag();
			// Selected means the camera or video is currently off (onCameraClose sets it). On
			// reopen, the switch-camera button returns only for a host with more than one camera.
			if (v.isSelected()) {
				if (RTLive.getIns().isHost()
						&& Camera.getNumberOfCameras() > 1) {
					iv_switch_camera.setVisibility(View.VISIBLE);
				}
				if (type == CAST_MODLE) {
					RTLive.getIns().videoOpenCamera();
				}else{
					((PureVideoLiveActivity)getContext()).showGSVideoView();
					((PureVideoLiveActivity)getContext()).showDefView(!RTLive.getIns().isVideoStart());
					((PureVideoLiveActivity)getContext()).showTxtVideoDef(!RTLive.getIns().isVideoStart());
				}
			} else {
				iv_switch_camera.setVisibility(View.GONE);
				((PureVideoLiveActivity)getContext()).clearFocusUI();
				if (type == CAST_MODLE) {
					RTLive.getIns().videoCloseCamera();
					// After the camera closes, the mic-level layout takes the video's place.
					showMicLevel();
				}else{
					((PureVideoLiveActivity)getContext()).showDefView(true);
				}
			}
			// Flips the button at once; onCameraOpen and onCameraClose set the same state again
			// when the SDK reports back.
			setCameraImageSelect(!v.isSelected());
		} else if (resId == R.id.iv_mic_off) {
			// Selected means muted. A non-host can't reopen the mic here: the button just stays
			// visible. Muting as a non-host also hides the button. The AS holder is then synced
			// with the final state.
			if (v.isSelected()) {
				if (RTLive.getIns().isHost()) {
					RTLive.getIns().audioOpenMic();
					setMicImageSelect(!v.isSelected());
				} else {
					iv_mic_off.setVisibility(View.VISIBLE);

				}
			} else{
				RTLive.getIns().audioCloseMic();
				setMicImageSelect(!v.isSelected());
				if (!RTLive.getIns().isHost()) 
					iv_mic_off.setVisibility(View.GONE);
			}
			if (mAsHolder != null) {
				mAsHolder.setSelectedMic(iv_mic_off.isSelected());
			}
		} else if (resId == R.id.iv_land_more) {
			// Each click toggles between the top-right icon panel and the top bar, because
			// setTopRightIcosVisibility mirrors the state into this button.
			setTopRightIcosVisibility(!v.isSelected());
			
		} else if (resId == R.id.iv_cast_pause) {
			// Pausing or resuming needs a live that is running or paused; otherwise a warning
			// toast is shown and the icon panel collapses.
			if (!RTLive.getIns().isLiveStart()
					&& !RTLive.getIns().isLivePause()) {
				GenseeToast.showToast(getContext(), getString(R.string.gl_live_not_start), true,R.drawable.warming_bg,0);
				setTopRightIcosVisibility(false);
				return;
			}

			// Selected means paused or not started: a paused live is resumed, otherwise it is
			// started. Both send S_RUNNING to publish and record.
			if (v.isSelected()) {
				if (RTLive.getIns().isLivePause()) {
					resumeLive();
				} else {
					startLive();
				}
			} else {
				pauseLive();
			}
			v.setSelected(!v.isSelected());
		}else if (resId == R.id.iv_network) {
			mPureIdcHolder.selectIdc();
		} else if (resId == R.id.iv_roll_call){
			RxBus.getInstance().post(new RxEvent.RollCallClickEvent());
		} else if (resId == R.id.iv_land_share) {
			if(mShareHolder == null){
				// The share panel is built once, on the first click, and reused.
				mShareHolder = new PureNewShareHolder(findViewById(R.id.pure_share_rl), null);
			}
			mShareHolder.show(true);
		} else if (resId == R.id.iv_about_us) {
			Intent intent = new Intent(getContext(),AboutActivity.class);
			intent.putExtra("isPortrait", false);
			getContext().startActivity(intent);
		} else if (resId == R.id.iv_land_report) {
				GenseeUtils.selfSendLog(getContext());
		} else if (resId == R.id.txtShareSinaWB) {
			if (null != shareCallback) {
				shareCallback.onShareSinaWeiboByActivity(getContext(), this);
			}
		} else if (resId == R.id.txtShareQQ) {
			if (null != shareCallback) {
				shareCallback.onShareQQ(getContext());
			}
		} else if (resId == R.id.txtShareWX) {
			if (null != shareCallback) {
				shareCallback.onShareWX(getContext());
			}
		} else if (resId == R.id.txtShareFriend) {
			if (null != shareCallback) {
				shareCallback.onShareWXFriend(getContext());
			}
		} else if (resId == R.id.txtShareCopy) {
			GenseeUtils.shareCopy(getContext());
			GenseeToast.showToast(getContext(), getString(R.string.gl_share_copied));
		} else if(resId == R.id.iv_cast_as){
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			
			// The AS holder is created lazily; a video image set earlier is handed over at the
			// square logo size.
			if(null == mAsHolder){
				mAsHolder = new PublishAsHolder();
				mAsHolder.setOnPublishAsHolderListener(this);
				
				if(null != mVideoDataPng){
					int size = getContext().getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo) ;
					mAsHolder.setVideoDataPng(mVideoDataPng, size, size);
				}			
			}
			
			if(!((AsEventImpl) RTRoom.getIns().getAsEvent()).isSelfAsPlaying()){
				// The capture size is the screen minus two dimens; for example, a 1920-pixel width
				// with a 100-pixel dimen gives 1820.
				mAsHolder.asStart((BaseLiveActivity)getContext(), metrics.widthPixels 
						- getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_bottom), 
						metrics.heightPixels
						- getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_left), 
						GLiveSharePreferences.getIns().getBoolean("is.hard.encode.for.pure.video", true));
			}else{
				mAsHolder.asStopItemMore();
			}
		} else if (resId == R.id.gs_ly_tip_mount) {
			// Opening the tip board hides the danmaku view.
			tipBoardHolder.show(true);
			danmakuView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only a host pauses; both the publish state and the record state go to S_PAUSED.
	 */
	private void pauseLive() {
		if (RTLive.getIns().getSelf().IsHost()) {
			RTLive.getIns().roomPublish(State.S_PAUSED.getValue());
			RTLive.getIns().roomRecord(State.S_PAUSED.getValue());
		}
	}

	public void setCastImageSelect(boolean selected) {
		iv_cast_pause.setSelected(selected);
	}

	public void setCameraImageSelect(boolean selected) {
		iv_camera_close.setSelected(selected);
	}
	
	public void setMicImageSelect(boolean selected){
		iv_mic_off.setSelected(selected);
	}

	/**
	 * Does nothing when the self user is null or not host; it sends the same S_RUNNING pair as
	 * startLive.
	 */
	public void resumeLive() {
		UserInfo userInfo = RTLive.getIns().getSelf();
		if (userInfo != null && userInfo.IsHost()) {
			RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
			RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
		}
	}

	public void setMicViewLy(View micViewLy) {
		this.micViewLy = micViewLy;
	}

	public void setMicView(VoiceLineView voiceLineView) {
		this.voiceLineView = voiceLineView;
	}


	@Override
	public void onNetworkReport(byte level) {
		post(new Runnable() {
			@Override
			public void run() {
			}
		});

	}

	/**
	 * Collapses the icon panel, cancels any pending hide and shows the message. With needAutoClose
	 * it hides after 5000 ms, and the close button appears only in that case.
	 */
	public void showAutoCloseTip(final String msg, final boolean needAutoClose) {
		post(new Runnable() {
			@Override
			public void run() {
				setTopRightIcosVisibility(false);
				removeCallbacks(topMsgRunnable);
				topSysMsgTv.setText(msg);
				topSysMsgLy.setVisibility(View.VISIBLE);
				if(needAutoClose){
					postDelayed(topMsgRunnable, 5000);
				}
				video_have_close_iv.setVisibility(needAutoClose ? View.VISIBLE :View.GONE );
			}
		});
	}

	/**
	 * true shows the right-hand icons and hides the top bar; false does the reverse.
	 */
	public void setTopRightIcosVisibility(boolean visibility) {
		iv_land_more.setSelected(visibility);
		layout_top_top.setVisibility(visibility ?   View.GONE: View.VISIBLE);
		layout_top_right.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * SDK audio callbacks set only the mute flag: false means the mic is open.
	 */
	public void onAudioOpen() {
		post(new Runnable() {
			@Override
			public void run() {
				iv_mic_off.setSelected(false);
			}
		});
	
	}

	public void onAudioClose() {
		post(new Runnable() {
			@Override
			public void run() {
				iv_mic_off.setSelected(true);
			}
		});
	}

	/**
	 * After the button state is updated, closeMicLevel restores the local video view.
	 */
	public void onCameraOpen() {
		post(new Runnable() {
			@Override
			public void run() {
				iv_camera_close.setSelected(false);
				closeMicLevel();
			}
		});

	}

	public void onCameraClose() {
		post(new Runnable() {
			@Override
			public void run() {
				iv_camera_close.setSelected(true);
			}
		});

	}
	

	public void startLive() {
		UserInfo userInfo = RTLive.getIns().getSelf();
		if (userInfo != null && userInfo.IsHost()) {
			RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
			RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
		}
	}

	/**
	 * The field is cleared before shutdownNow, so a concurrent showAudioLevel sees null or a shut
	 * executor. The stored bitmap is recycled here, so callers must not draw it afterwards.
	 */
	public void onDestroy() {
		if (mAsHolder != null) {
			mAsHolder.asDestroy();
		}
		if(mVideoDataPng != null){
			mVideoDataPng.recycle();
			mVideoDataPng = null;
		}
		ExecutorService pool = threadPool;
		threadPool = null;
		if (pool != null) {
			pool.shutdownNow();
		}
	}

	/**
	 * During a live-on-demand item the mic is muted and its button hidden; onLODEnd reverses both.
	 */
	public void onLODStart() {
		iv_mic_off.setVisibility(View.GONE);
		RTLive.getIns().audioCloseMic();
	}

	public void onLODEnd() {
		iv_mic_off.setVisibility(View.VISIBLE);
		RTLive.getIns().audioOpenMic();
	}

	public void setmPureVideoBottomHolder(PureVideoBottomHolder bottomHolder) {
		this.mPureVideoBottomHolder = bottomHolder;		
	}

	
	/**
	 * The AS holder reports mic changes; this mirrors them into the mic button.
	 */
	@Override
	public void onAsMicOperation(boolean open) {
		setMicImageSelect(open);
	}

	public void onAsStart() {
		setAsSelectStatus();
	}

	public void onAsEnd() {
		setAsSelectStatus();
	}
	
	public void setLocalVideoView(GSLocalVideoView localVideoView){
		this.mLocalVideoView = localVideoView;
	}
	
	public void setIdcHolder(PureIdcHolder idcHolder){
		this.mPureIdcHolder = idcHolder;
	}
	public void setmChatHolder(PureVideoChatHolder pureVideoChatHolder) {
		this.mChatHolder = pureVideoChatHolder;
	}

	@Override
	public void onDashangEnable(final boolean bEnable) {
		post(new Runnable() {
			@Override
			public void run() {
				if(bEnable && null != gs_ly_tip_mount) {
					gs_ly_tip_mount.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Names are cut by formatText with 12 as the limit; the danmaku level comes from the reward
	 * total.
	 */
	public void addTipDanma(final String name, final long total) {
		if (danmaku == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				String labName = GenseeUtils.formatText(name, 12);
				danmaku.addRewardDanmaku(RewardDanmaku.getLevelByTotalReword(total), labName + " " + getString(R.string.gl_gs_tip_tiped));
			}
		});
	}

	@Override
	public void onTipNotify(RewardResult rewardInfo, int accAmount) {
		
		// The amount is formatted before posting, so the UI thread only sets the text. The danmaku
		// is added only while the tip board exists, and the chat gets a tip line when chatImpl is
		// set.
		final String value = GenseeUtils.getRMBText(accAmount);
		post(new Runnable() {
			@Override
			public void run() {
				gs_tv_out_total.setText(value);	
			}
		});
		if (tipBoardHolder != null) {
			addTipDanma(rewardInfo.getName(), rewardInfo.getTotal());
		}	
		if(chatImpl != null){
			String name = rewardInfo.getName() + " " + getString(R.string.gl_gs_tip_tiped);
			chatImpl.addTipMessage(name, rewardInfo.getUserId());
		}
	}

	@Override
	public void onTipQueryTotalAmount(int errorCode, int accAmount) {
		// errorCode isn't checked; the total is shown and forwarded in any case.
		final String value = GenseeUtils.getRMBText(accAmount);
		post(new Runnable() {
			@Override
			public void run() {
				gs_tv_out_total.setText(value);		
			}
		});
		if(tipBoardHolder != null){
			tipBoardHolder.onTipQueryTotalAmount(accAmount);
		}		
	}

	@Override
	public void onTipQueryTopList(int errorCode, TipInfo[] lstTip) {
		if (tipBoardHolder != null) {
			tipBoardHolder.onTipQueryTopList(lstTip);
		}
	}

	@Override
	public void onDashangAlipay(boolean arg0) {
		
	}

	@Override
	public void onGotoPay(PayInfo arg0) {
		
	}
	
	/**
	 * This holder owns the stored bitmap: the previous one is recycled before it is replaced, and
	 * the new one goes to an existing AS holder at the given size.
	 */
	public void setVideoDataPng(Bitmap bitmap , int videoWidth , int videoHeight){
		
		if(null != mVideoDataPng){
			mVideoDataPng.recycle();
			mVideoDataPng = null;
		}
		
		mVideoDataPng = bitmap;
		
		if(null != mAsHolder){
			mAsHolder.setVideoDataPng(bitmap, videoWidth, videoHeight);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(null != mAsHolder){
			mAsHolder.onActivityResult(requestCode, resultCode, data);
		}	
	}

	/**
	 * Remembers whether switch-camera was visible when receiving stopped, so it can be restored.
	 * Only the first hide is recorded, so repeated false calls don't overwrite it with GONE.
	 */
	private boolean bRestoreSwitchCamera = false;
	public void receiverAsStatus(boolean receivering) {
		iv_camera_close.setVisibility(receivering ? View.VISIBLE : View.GONE );
		iv_mic_off.setVisibility(receivering ? View.VISIBLE : View.GONE );
		
		if(receivering){
			if(bRestoreSwitchCamera){
				iv_switch_camera.setVisibility(View.VISIBLE);
				bRestoreSwitchCamera = false;
			}
		}else{
			if(!bRestoreSwitchCamera){
				bRestoreSwitchCamera = iv_switch_camera.getVisibility() == View.VISIBLE ? true : false; 
			}
			iv_switch_camera.setVisibility(View.GONE);
		}
	}
	

	/**
	 * The tick runnable is built once and reused; each run reposts itself after 1000 ms until
	 * handCount reaches 0.
	 */
	private void updateHandTime(long delay) {
		if (handUpdateRunnable == null) {
			// counts the hand-up time down once per second, then lowers the hand
			handUpdateRunnable = new Runnable() {
				@Override
				public void run() {
					updateHand(String.valueOf(handCount), true);
					if (handCount > 0) {
						handCount--;
						postDelayed(this, 1000);
					} else {
						RTLive.getIns().getRtSdk().roomHanddown(false, null);
					}
				}
			};
		}
		postDelayed(handUpdateRunnable, delay);
	}

	/**
	 * flag true marks the hand raised and shows the countdown; the background changes only on the
	 * first show.
	 */
	public void updateHand(String text, boolean flag) {
		txtHandTime.setText(text);
		if (flag) {
			imgHand.setSelected(true);
			if(txtHandTime.getVisibility() != View.VISIBLE){
				txtHandTime.setVisibility(View.VISIBLE);
				linHand.setBackgroundResource(R.drawable.icon_hand_bg);
			}	
		} else {
			txtHandTime.setVisibility(View.GONE);
			linHand.setBackgroundResource(R.drawable.cycle_gray_bg);
			imgHand.setSelected(false);
		}
	}

	/**
	 * Hides the pause and mic buttons and shows the hand button. The camera button switches to
	 * video-display mode only when the camera is closed.
	 */
	public void changeToAttendeeUI() {
		post(new Runnable() {
			@Override
			public void run() {
				iv_cast_pause.setVisibility(View.GONE);
				if (!RTLive.getIns().isVideoCameraOpen()) {
					iv_camera_close.setTag(VIDEO_MODLE);
					iv_camera_close.setImageResource(R.drawable.gl_selector_video_option);
					iv_camera_close.setSelected(false);
				}
				linHand.setVisibility(View.VISIBLE);
				iv_mic_off.setVisibility(View.GONE);
			}
		});

	}
	
	/**
	 * Passes the network-quality flag to the AS holder's floating tip, if that holder exists.
	 */
	public void asFloatNetTip(boolean isBad) {
		if (mAsHolder != null) {
			mAsHolder.asFloatNetTip(isBad);
		}
	}
}
