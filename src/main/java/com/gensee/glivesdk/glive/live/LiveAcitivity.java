/*
 * Runs the live-session screen. It builds every feature holder (video, document, chat, Q&A, vote,
 * card, lottery, roll call, Hongbao, medal and praise, reward, users, introduction) in initView
 * and links each to the RTLive singleton's callbacks and to the top float holder. The intent extra
 * "APP_PUB_DEF_PUBLISH" picks receiver mode or publish mode; switchPublishMode swaps in the
 * publish video and doc holders. UI-mode bit flags kept by the float holder decide which holder is
 * fullscreen or on top when the orientation changes or a mid tab is clicked. layout and update run
 * after super.onCreate and use holders that initView creates. removeCache releases the shared
 * chat, Q&A, video and doc objects on every exit path.
 */
package com.gensee.glivesdk.glive.live;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.ui.holder.MarqueeHolder;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.core.RTRelated;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.LotteryHolder;
import com.gensee.glivesdk.holder.OnGeUIModeListener;
import com.gensee.glivesdk.holder.ReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.UpgradeAppHoler;
import com.gensee.glivesdk.holder.bottom.QcInputBottomHolder;
import com.gensee.glivesdk.holder.card.CardHolder;
import com.gensee.glivesdk.holder.card.impl.CardImpl;
import com.gensee.glivesdk.holder.chat.PublicChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.doc.AbstractLiveDocHolder;
import com.gensee.glivesdk.holder.doc.DocSelectHolder;
import com.gensee.glivesdk.holder.doc.PageSelectHolder;
import com.gensee.glivesdk.holder.doc.PublishLiveDocHolder;
import com.gensee.glivesdk.holder.doc.ReceiverLiveDocHolder;
import com.gensee.glivesdk.holder.doc.VideoDocLabelHolder;
import com.gensee.glivesdk.holder.hongbao.HongbaoHolder;
import com.gensee.glivesdk.holder.hongbao.ReceivedHBHolder;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.introduction.IntrodutionHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseImpl;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalImpl;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalSendHolder;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseImpl;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseSendHolder;
import com.gensee.glivesdk.holder.midtab.LiveMidTabsHolder;
import com.gensee.glivesdk.holder.midtab.MidTabsHolder;
import com.gensee.glivesdk.holder.more.MoreIdcHolder;
import com.gensee.glivesdk.holder.more.MorePageHolder;
import com.gensee.glivesdk.holder.more.PhoneMoreSettingHolder;
import com.gensee.glivesdk.holder.qa.QaHolder;
import com.gensee.glivesdk.holder.qa.QaPublishHolder;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.qa.impl.QaPublishImpl;
import com.gensee.glivesdk.holder.reward.RewardHolder;
import com.gensee.glivesdk.holder.reward.TipBoardHolder;
import com.gensee.glivesdk.holder.reward.TipEffectHolder;
import com.gensee.glivesdk.holder.rollcall.PublishRollCallHolder;
import com.gensee.glivesdk.holder.rollcall.RollcallHolder;
import com.gensee.glivesdk.holder.smallclass.videodoc.MultiVideosHolder;
import com.gensee.glivesdk.holder.topfloat.LiveTopFloatHolder;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.holder.topmessage.TopMsgTipHolder;
import com.gensee.glivesdk.holder.topmessage.VideoDocTopMsgTipHolder;
import com.gensee.glivesdk.holder.users.UsersHolder;
import com.gensee.glivesdk.holder.vdbar.OnRelateAnimationViewListener;
import com.gensee.glivesdk.holder.video.AbstractLiveVideoHolder;
import com.gensee.glivesdk.holder.video.PublishLiveVideoHolder;
import com.gensee.glivesdk.holder.video.ReceiverLiveVideoHolder;
import com.gensee.glivesdk.holder.video.UserVideoHolder;
import com.gensee.glivesdk.holder.vote.VoteReceiverHolder;
import com.gensee.glivesdk.holder.vote.impl.VoteImpl;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.CustomInputDialog;
import com.gensee.glivesdk.view.CustomRelativeLayout;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

/**
 * The activity is the click listener for the mid tabs, the video/doc switcher for the top float
 * holder, the upgrade download listener, the reward-enable listener, and the source of the
 * animation view and UI mode for its holders.
 */
public class LiveAcitivity extends BaseLiveActivity implements
		View.OnClickListener,
		LiveTopFloatHolder.IVideoDocSwitcher, UpgradeAppHoler.OngradeAppDownloadListener, RTLive.OnDashangEnableListener, OnRelateAnimationViewListener, OnGeUIModeListener {
	private final static String TAG = "LiveAcitivity";

	/**
	 * Hub holder. Most other holders are registered with it, it stores the UI-mode bit flags that
	 * getUIMode returns, and it routes SDK messages through onMessage.
	 */
	private LiveTopFloatHolder mFloatHolder;

	/************** tab页 ************/
	private RelativeLayout rlDocHolder;
	/**
	 * Containers whose children are removed and re-inflated when switchPublishMode replaces the
	 * receiver layouts with publish layouts.
	 */
	private RelativeLayout rlVieoHolder;

	/**
	 * The concrete type is a receiver or publish variant, depending on the mode. Code that needs
	 * variant-only methods checks instanceof before casting.
	 */
	private AbstractLiveVideoHolder mVideoHolder;
	/**
	 * Replaced by switchPublishMode. The SDK doc view and doc callback must be pointed at
	 * whichever instance is current.
	 */
	private AbstractLiveDocHolder mDocHolder;

	/************** 公共聊天 ************/
	private ChatImpl chatImpl;
	private PublicChatHolder mChatHolder;

	/************** 私有问答 ************/
	private QaImpl qaImpl;
	/**
	 * Typed as BaseHolder because it holds either a QaPublishHolder (host join) or a QaHolder,
	 * cast back when the input bar is attached.
	 */
	private BaseHolder mQaHolder;

    private QcInputBottomHolder mQcInputBottomHolder; //底部输入栏，处理聊天模式与问答模式的消息按钮

    /**
     * Hidden when the room starts reconnecting (message 1009). It is also handed to the card
     * holder.
     */
    private TextView tvCardExpand;
    private TopMsgTipHolder mTopMsgTipHolder;

	/**
	 * Its active tab id decides, on return to portrait, which content shows under the top slot.
	 */
	private LiveMidTabsHolder midTabsHolder;

    /**************红包处理（抢红包，红包充值成功）***************/
    private HongbaoHolder mHongbaoHolder;
    //已收到的红包列表
    private ReceivedHBHolder mReceivedHBHolder;


	/**
	 * Either danmaku view may be missing from the layout. The Danmaku helper is created only when
	 * the view is found.
	 */
	private View lyDanmakuView;
	private IDanmakuView mDanmakuView;


    /**
     * Created only by switchPublishMode and attached to the publish doc holder.
     */
    private PageSelectHolder mPageSelectHolder;
    private DocSelectHolder mDocSelectHolder;

	/**
	 * Flipped on every click of the second mid tab.
	 */
	private boolean randomB = true;
	private int random;

	private VoteImpl voteImpl;
	private VoteReceiverHolder mVoteHolder;

	private CardImpl cardImpl;
	private CardHolder mCardHolder;

    //抽奖，签到
    private LotteryHolder mLotteryHolder;
    private RollcallHolder mRollcallHolder;
    /**
     * Created at the end of switchPublishMode, so it stays null in receiver mode.
     */
    private PublishRollCallHolder publishRollCallHolder;

	private UpgradeAppHoler mUpgradeAppHoler;

    private MoreIdcHolder mIdcHolder;
	/**
	 * Registered with the float holder next to the IDC and more-page holders.
	 */
	private PhoneMoreSettingHolder phoneMoreSettingHolder; //点击更多里面的其他按钮响应处理

	private IntrodutionHolder introdutionHolder;
	/**
	 * Only set in receiver mode. switchPublishMode detaches its root view from relRoot.
	 */
	private ReceiverLocalVideoHolder receiverLocalVideoHolder;
	private View relRootView;

	//打赏功能
	private RewardHolder rewardHolder;
	private TipBoardHolder tipBoardHolder;
	private TipEffectHolder tipEffectHolder;

	//文档标注
	private VideoDocLabelHolder videoDocLabelHolder;
	private MorePageHolder morePageHolder;

	/**
	 * Hosts may show the medal/praise count animation only while isLodPlaying is false. Every
	 * other role may always show it.
	 */
	private boolean canShowCountHolder(){
		if(RTLive.getIns().isHost()){
			return !RTLive.getIns().isLodPlaying();
		}else{
			return true;
		}
	}

	/**
	 * Restores the mid tabs, video and doc holders from the bundle, which is null on a first
	 * start. It then places the loading-progress layout with the float holder's full-screen params
	 * when the fullscreen bit is set, otherwise with its top-slot params.
	 */
	private void layout(Bundle savedInstanceState){
		midTabsHolder.layout(savedInstanceState);

		mVideoHolder.onRestoreInstanceState(savedInstanceState);
		mDocHolder.onRestoreInstanceState(savedInstanceState);

		setLinLoadProLayoutParams(isFullScreen() ? mFloatHolder
				.getFullParam() : mFloatHolder.getTopLayoutParam());
	}

	/**
	 * Builds and wires every holder. The receiver/publish choice is made before the Q&A,
	 * float-holder and users-holder steps, because they depend on it.
	 */
	@Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
		// Clears any screen-size listeners on relRoot, so only the holders registered below get
		// size changes.
		releaseScreenSizeChangeListener();

		mDanmakuView = (IDanmakuView) findViewById(R.id.danmukuView);

		lyDanmakuView = findViewById(R.id.ly_danmakuView);

		// The danmaku helper is created only when the view exists, and it starts hidden.
		if (null != mDanmakuView) {
			mDanmaku = new Danmaku(this, mDanmakuView);
			showDanmaku(false);
		}

        // The anonymous subclass offers each SDK message to the activity first. The holder's own
        // handling runs only when onMessage returns false, which is every code except 1008.
        mFloatHolder = new LiveTopFloatHolder(findViewById(R.id.topFloatView),
				this /*video doc switch listener*/){

			@Override
			public void onMessage(int what, Object object,  Bundle data) {
				if(!LiveAcitivity.this.onMessage(what,object,data)){
					super.onMessage(what, object, data);
				}
			}
		};


        mTopMsgTipHolder = new VideoDocTopMsgTipHolder(findViewById(R.id.msg_top_tip_rel), null);
		midTabsHolder = new LiveMidTabsHolder(findViewById(R.id.midTabs),
				this/*LiveTopHolder onclick*/);

		// The float holder keeps the mid tabs so it can show or hide them with the UI mode.
		mFloatHolder.setMidTabsHolder(midTabsHolder);

        rlVieoHolder = (RelativeLayout) findViewById(R.id.vieoLayoutContent);
        rlDocHolder = (RelativeLayout) findViewById(R.id.docLayout);

		//多视频小窗口显示
		multiVideoHolder = new MultiVideosHolder(findViewById(R.id.llMultiVideos), null);

		//支持演示课件模式的代码 begin
		boolean isReceiverMode = !getIntent().getBooleanExtra("APP_PUB_DEF_PUBLISH", false);

		if (isReceiverMode) {
			CustomRelativeLayout relRoot = (CustomRelativeLayout) findViewById(R.id.relRoot);

			// 接收端视频
			View videoView = LayoutInflater.from(this).inflate(R.layout.gl_receiver_video_layout, null);
			// -1 is MATCH_PARENT, so the inflated layout fills the container in both directions.
			rlVieoHolder.addView(videoView, new ViewGroup.LayoutParams(-1, -1));
			// The ids looked up here belong to the layout just added, so the lookup must follow
			// addView.
			mVideoHolder = new ReceiverLiveVideoHolder(findViewById(R.id.videoLayout), findViewById(R.id.relRoot));
			// The marquee the host app's config sets scrolls over the video.
			new MarqueeHolder(findViewById(R.id.marquee_view), GenseeLive.getFastConfig());

			//本地视频小窗口
			receiverLocalVideoHolder = new ReceiverLocalVideoHolder(findViewById(R.id.receiver_mode_localvideo_rl), findViewById(R.id.relRoot));

			// Lets the local-video window react when the root layout changes size.
			relRoot.addScreenSizeChangeListener(receiverLocalVideoHolder);

			if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
				((ReceiverLiveVideoHolder)mVideoHolder).setReceiverLocalVideoHolder(receiverLocalVideoHolder);
				((ReceiverLiveVideoHolder)mVideoHolder).setOnRelateAnimationViewListener(this);
                relRoot.addScreenSizeChangeListener((ReceiverLiveVideoHolder)mVideoHolder);
			}

			// 接收端文档
			View docView = LayoutInflater.from(this).inflate(R.layout.gl_receiver_doc_layout, null);
			rlDocHolder.addView(docView, new ViewGroup.LayoutParams(-1, -1));
			// The receiver doc holder forwards doc events to the mid tabs and also listens for
			// root size changes.
			mDocHolder = new ReceiverLiveDocHolder(findViewById(R.id.docLayout), findViewById(R.id.relRoot));

			if (mDocHolder instanceof ReceiverLiveDocHolder) {
				((ReceiverLiveDocHolder)mDocHolder).setOnDocMidTabListener(midTabsHolder);
                relRoot.addScreenSizeChangeListener((ReceiverLiveDocHolder)mDocHolder);
			}

			//文档标注
			videoDocLabelHolder = new VideoDocLabelHolder(findViewById(R.id.relRoot), mDocHolder.getDocView());
			videoDocLabelHolder.setDocViewLayout(findViewById(R.id.docLayout));
			mFloatHolder.setVideoDocLabelHolder(videoDocLabelHolder);
		} else {
			//演示课件模式
			switchPublishMode();
		}
		//支持演示课件模式的代码 end


		// 公共聊天
		chatImpl = new ChatImpl(){
			@Override
			public void onChatWithPublic(long senderId, String nickName, String content, String richText, String extras) {
				super.onChatWithPublic(senderId, nickName, content, richText, extras);

				UserInfo senderUser = RTLive.getIns().getUserById(senderId);

				boolean isSelf = senderUser.getId() == RTLive.getIns().getSelf().getId();


				if (null != mDanmaku) {
					mDanmaku.addDanmaku(content, isSelf, getDanmakuPriority(senderUser));
				}

			}
		};

		mQcInputBottomHolder = new QcInputBottomHolder(findViewById(R.id.input_bottom_ly), null);
		// The bottom input bar gets chat events so its message button can track chat state.
		chatImpl.setOnMsgBottomListener(mQcInputBottomHolder);

		relRootView = findViewById(R.id.relRoot);
        // Background comes from the current skin's color id. skinSwitch sets it again after a skin
        // change.
        relRootView.setBackgroundDrawable(getResources().getDrawable(ResManager.getColorId("gl_mid_tab_bg_nor")));

		RTLive.getIns().setChatCallBack(chatImpl);
		chatImpl.setOnTopMsgTipListener(mTopMsgTipHolder);

		mChatHolder = new PublicChatHolder(relRootView, chatImpl);
		mChatHolder.setQcInputBottomHolder(mQcInputBottomHolder);


		// switchPublishMode, called above in publish mode, sets the init-host-join flag first.
		// Publish mode therefore takes the QaPublishImpl/QaPublishHolder branch.
		if (RTLive.getIns().isInitHostJoin()){
			// 私有问答
			qaImpl = new QaPublishImpl();
			mQaHolder = new QaPublishHolder(findViewById(R.id.qa_ly), qaImpl);
			((QaPublishHolder)mQaHolder).setQcInputBottomHolder(mQcInputBottomHolder);
		}else {

			// 私有问答
			qaImpl = new QaImpl();
			mQaHolder = new QaHolder(findViewById(R.id.qa_ly), qaImpl);
			((QaHolder)mQaHolder).setQcInputBottomHolder(mQcInputBottomHolder);
		}
		// The same Q&A impl is both the SDK Q&A callback and the RTLive Q&A listener.
		RTLive.getIns().setQaCallBack(qaImpl);
		RTLive.getIns().setOnQaImplListener(qaImpl);


		qaImpl.setOnQaMsgBottomListener(mQcInputBottomHolder);
		qaImpl.setOnQaTopMsgTipListener(mTopMsgTipHolder);

		if (null != chatImpl) {
			// The chat impl passes Q&A self-enable changes to the Q&A impl.
			chatImpl.setOnQaSelfEnableListener(qaImpl);
		}


		// 投票
        voteImpl = new VoteImpl();
		mVoteHolder = new VoteReceiverHolder(findViewById(R.id.vote_ly), voteImpl);
		// Vote events from the SDK reach voteImpl, which also passes card events to cardImpl
		// below.
		RTLive.getIns().setVoteCallback(voteImpl);

		// The float holder receives the final video and doc holders for the chosen mode, then
		// restores its own state from the bundle.
		mFloatHolder.setDocHolder(mDocHolder);
		mFloatHolder.setVideoHolder(mVideoHolder);
		mFloatHolder.layout(savedInstanceState);

        tvCardExpand = (TextView) findViewById(R.id.card_expand_tv);

		// 卡片
		cardImpl = new CardImpl();
        voteImpl.setOnCardImplListener(cardImpl);
		mCardHolder = new CardHolder(findViewById(R.id.card_ly), cardImpl);
        mCardHolder.setTvCardExpand(tvCardExpand);

        //抽奖
        mLotteryHolder = new LotteryHolder(findViewById(R.id.lottery_ly), null);

        //点名
        mRollcallHolder = new RollcallHolder(findViewById(R.id.rollcall_ly), null);


		mIdcHolder = new MoreIdcHolder(findViewById(R.id.ly_idc), null);
		mFloatHolder.setIdcHolder(mIdcHolder);

        // 升级
		mUpgradeAppHoler = new UpgradeAppHoler(findViewById(R.id.relRoot),
				null/*upgrade holder onclick*/);
		// The upgrade holder receives SDK upgrade notices and reports the download result back
		// through this activity.
		RTLive.getIns().setOnUpgradeListener(mUpgradeAppHoler);
        mUpgradeAppHoler.setOngradeAppDownloadListener(this);


        //红包页面
		mHongbaoHolder = new HongbaoHolder(findViewById(R.id.hongbao_ly),chatImpl);
        hongbaoImpl = new HongbaoImpl();
        mHongbaoHolder.setHongbaoImpl(hongbaoImpl);
		mHongbaoHolder.setFirstGuildLayout(findViewById(R.id.first_hb_guide_rl));
		// The popup anchors to the "more" image inside the top float view.
		mHongbaoHolder.setPopMoreImage((ImageView) findViewById(R.id.topFloatView).findViewById(R.id.imgMore));
		mHongbaoHolder.setTopFloatHolder(mFloatHolder);

        mReceivedHBHolder = new ReceivedHBHolder(findViewById(R.id.hongbao_received_ly), null);
        mReceivedHBHolder.setHongbaoImpl(hongbaoImpl);
		mFloatHolder.setReceivedHBHolder(mReceivedHBHolder);

		// The introduction layout is inflated into its container and kept hidden until the fourth
		// mid tab is clicked.
		View introView = LayoutInflater.from(this).inflate(R.layout.gl_introdution, null);
		((RelativeLayout) findViewById(R.id.introLayout)).addView(introView, new ViewGroup.LayoutParams(-1, -1));
		introdutionHolder = new IntrodutionHolder(findViewById(R.id.introLayout), null);
		mFloatHolder.setIntrodutionHolder(introdutionHolder);
		introdutionHolder.show(false);
		addToSkinSwitchList(introdutionHolder);

		//自定义勋章和点赞
		medalPraiseImpl = new MedalPraiseImpl();
		medalImpl = new MedalImpl();
		praiseImpl = new PraiseImpl();
		medalPraiseImpl.setMedalImpl(medalImpl);
		medalPraiseImpl.setPraiseImpl(praiseImpl);

		medalSendHolder = new MedalSendHolder(findViewById(R.id.medal_publish_rl), null);
		// Medal sending goes through the shared RTRelated.rtRelated instance, as do the medal,
		// praise and count actions below.
		medalSendHolder.setOnRtMedalSendListener(RTRelated.rtRelated);

		// The users list exists only in publish mode, so usersHolder stays null in receiver mode
		// and is null-checked wherever it is shown.
		if (!isReceiverMode) {
			usersHolder = new UsersHolder(findViewById(R.id.users_rl), null);
			usersHolder.show(false);
			usersHolder.setMedalSendHolder(medalSendHolder);
			addToSkinSwitchList(usersHolder);
		}

		medalHolder = new MedalHolder(findViewById(R.id.relRoot), medalImpl);
		medalHolder.setOnRtMedalSendListener(RTRelated.rtRelated);
		medalHolder.setOnCheckSelectDocOrUserTabListener(midTabsHolder);
		addToSkinSwitchList(medalHolder);

		praiseSendHolder = new PraiseSendHolder(findViewById(R.id.relRoot), praiseImpl);
		addToSkinSwitchList(praiseSendHolder);

		praiseImpl.setOnPraiseInfoListener(praiseSendHolder);
		praiseSendHolder.setOnRtPraiseSendListener(RTRelated.rtRelated);

		// Both the praise and medal holders update this single count holder. It asks this activity
		// for the UI mode.
		countHolder = new MedalPraiseCountHolder(findViewById(R.id.medal_praise_count_rl), null);
		praiseSendHolder.setCountHolder(countHolder);
		medalHolder.setCountHolder(countHolder);
		countHolder.setOnRtMedalPraiseCountListener(RTRelated.rtRelated);
		countHolder.setOnGeUIModeListener(this);

		mFloatHolder.setMedalPraiseCountHolder(countHolder);


		//打赏功能
		rewardHolder = new RewardHolder(relRootView.findViewById(R.id.gs_reward_root_view),chatImpl);
        RTLive.getIns().setOnDashangEnableListener(this);

		tipEffectHolder = new TipEffectHolder(findViewById(R.id.tip_effect_rl), null);

		tipBoardHolder = new TipBoardHolder(findViewById(R.id.gs_tipboard_view), null);

		rewardHolder.setTipBoardHolder(tipBoardHolder);
		rewardHolder.setTipEffectHolder(tipEffectHolder);
		rewardHolder.setLiveTopFloatHolder(mFloatHolder);

		mFloatHolder.setTipBoardHolder(tipBoardHolder);

		// The more page gets the float holder plus the Q&A and chat impls, so its options can act
		// on them.
		morePageHolder = new MorePageHolder(findViewById(R.id.more_page_rl), mFloatHolder, qaImpl, chatImpl);
		mFloatHolder.setMorePageHolder(morePageHolder);
		phoneMoreSettingHolder = new PhoneMoreSettingHolder(findViewById(R.id.phone_more_setting_ly), null);
		mFloatHolder.setPhoneMoreSettingHolder(phoneMoreSettingHolder);

		//用户视频页面
		userVideoHolder = new UserVideoHolder(findViewById(R.id.rlUserVideoViewAll), findViewById(R.id.relRoot));

		// The users list opens the user-video page, which exists only in publish mode.
		if (!isReceiverMode) {
			//用户列表holder关联用户视频页面
			usersHolder.setUserVideoHolder(userVideoHolder);
		}

		// In receiver mode this passes a null users holder.
		multiVideoHolder.setUsersHolder(usersHolder);
		multiVideoHolder.setPraiseHolder(countHolder);
    }

	/**
	 * Adds a holder to the list the float holder keeps for skin switching.
	 */
	public void addToSkinSwitchList(BaseHolder holder){
		mFloatHolder.getSkinSwitchList().add(holder);
	}

	private HongbaoImpl hongbaoImpl;

	@Override
	protected int getLayoutResID() {
		return R.layout.gl_live_layout;
	}

	/**
	 * Saves each holder's state plus the host-join flag. layout and mFloatHolder.layout restore
	 * the holder parts from the same bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		midTabsHolder.onSaveInstence(outState);
		mDocHolder.onSaveInstence(outState);
		mVideoHolder.onSaveInstence(outState);
		mFloatHolder.onSaveInstence(outState);

		outState.putBoolean("HOST_JOIN", RTLive.getIns().isInitHostJoin());
	}

	// 切换为演示课件发布模式
	public void switchPublishMode() {
		RTLive.getIns().setbInitHostJoin(true);
		// When a publish video holder already exists, only the flag is set and the views are not
		// rebuilt.
		if(	mVideoHolder != null && mVideoHolder instanceof PublishLiveVideoHolder){
			return;
		}

		// Receiver holders registered as size listeners are about to be discarded, so they are
		// unregistered first.
		releaseScreenSizeChangeListener();

		rlVieoHolder.removeAllViews();

		if (null != receiverLocalVideoHolder) {
			View view = receiverLocalVideoHolder.getRootView();
			// The local-video root view is removed only if it is still attached.
			if (null != view.getParent()) {
				((RelativeLayout) findViewById(R.id.relRoot)).removeView(view);
			}
		}

		// Inflating with the container as root attaches the layout directly, so videoLayout can be
		// found next.
		LayoutInflater.from(this).inflate(R.layout.gl_publish_video_layout, rlVieoHolder);
		mVideoHolder = new PublishLiveVideoHolder(findViewById(R.id.videoLayout), findViewById(R.id.publish_as_receiver_countdown_ly));
		mFloatHolder.setVideoHolder(mVideoHolder);
		((PublishLiveVideoHolder)mVideoHolder).setOnRelateAnimationViewListener(this);

		if (mDocHolder != null) {
			if (mDocHolder instanceof ReceiverLiveDocHolder) {
				// Only a receiver doc holder is released here. A publish doc holder is left as it
				// is.
				mDocHolder.release();
			}
		}

		rlDocHolder.removeAllViews();
		View docView = LayoutInflater.from(this).inflate(R.layout.gl_publish_doc_layout, null);
		rlDocHolder.addView(docView, new ViewGroup.LayoutParams(-1, -1));
		mDocHolder = new PublishLiveDocHolder(findViewById(R.id.docLayout), null);
		mFloatHolder.setDocHolder(mDocHolder);

		// The SDK's doc view and doc callback must move to the new holder, or doc events would
		// still reach the released one.
		simpleImpl.setGSDocViewGx(mDocHolder.getDocView());
		simpleImpl.getRtSdk().setDocCallback(mDocHolder);
		if (mDocHolder instanceof PublishLiveDocHolder) {
			mDocSelectHolder = new DocSelectHolder(findViewById(R.id.doc_select_rl), null);
			mPageSelectHolder = new PageSelectHolder(findViewById(R.id.page_select_rl), null);
			((PublishLiveDocHolder)mDocHolder).setDocSelectHolder(mDocSelectHolder);
			((PublishLiveDocHolder)mDocHolder).setPageSelectHolder(mPageSelectHolder);

			//支持在文档上画线标注
			videoDocLabelHolder = new VideoDocLabelHolder(findViewById(R.id.relRoot), mDocHolder.getDocView());
			((PublishLiveDocHolder)mDocHolder).setVideoDocLabelHolder(videoDocLabelHolder);
			videoDocLabelHolder.setDocViewLayout(findViewById(R.id.docLayout));
			mFloatHolder.setVideoDocLabelHolder(videoDocLabelHolder);

			//发布待处理的图片文档
			publicDoc();
		}

		//主持人标注显示
		videoDocLabelHolder.hostJoin();

		// Roll call in publish mode uses its own view stub and trigger text.
		publishRollCallHolder = new PublishRollCallHolder(findViewById(R.id.viewStubRollCall), findViewById(R.id.tvShowRollCall));
	}

	/**
	 * Back is first offered to the doc holder and the tip board, which return false when they
	 * consumed it. The float holder returns true when it consumed it. When the exit overlay is
	 * already visible, back does nothing. Otherwise a confirm dialog appears: hosts see
	 * continue/end, others cancel/exit. Confirming releases the session and shows the exit
	 * overlay.
	 */
	@Override
	public void onBackPressed() {
		if (mDocHolder != null) {
			if (!mDocHolder.onBackPressed()) {
				return;
			}
		}
		if (tipBoardHolder != null) {
			if (!tipBoardHolder.onBackPressed()) {
				return;
			}
		}

        boolean host = RTLive.getIns().isHost();
        String msg = getString(host ? R.string.gl_end_webcast : R.string.gl_exit_webcast);

		if (mFloatHolder.onBackNorScreen()) {
			return;
		}

		if (relExit.getVisibility() == View.VISIBLE) {
			return;
		}

        String leftStr = getString(R.string.gl_cancel);
        String rightStr = getString(R.string.gl_exit);
        if (host) {
            leftStr = getString(R.string.gl_continues);
            rightStr = getString(R.string.gl_end);
        }
        showErrMsg("", msg, leftStr, getResources().getColor(R.color.gl_dialog_btn_text2), (dialog, which) -> {
            dialog.dismiss();
        }, rightStr, getResources().getColor(R.color.gl_dialog_btn_text1), (dialog, which) -> {
            dialog.dismiss();
            release();
            relExit.setVisibility(View.VISIBLE);
        }, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Activity results go on to the current video holder.
		if (mVideoHolder != null) {
			mVideoHolder.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Masks the fullscreen bit from the UI mode. With other bits also set, the masked value still
	 * equals the flag only when that bit is on.
	 */
	@Override
	public boolean isFullScreen(){
		return (getUIMode() & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN;
	}

	/**
	 * Doc fullscreen means the fullscreen bit is set and the show-video bit is clear.
	 */
	@Override
	public boolean isDocFullScreen(){
		return isFullScreen()
				&& ((getUIMode() & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) != TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO);
	}

	//核心sdk库初始化成功后的回调
	@Override
	protected void joinInitUI(RTLive live) {
		super.joinInitUI(live);
		live.setMedalPraiseImpl(medalPraiseImpl);
		live.initResource(getApplicationContext(), mFloatHolder);
		live.setGSDocViewGx(mDocHolder.getDocView());
		live.getRtSdk().setDocCallback(mDocHolder);
		live.setVideoView(mVideoHolder.getVideoView());

	}

	/**
	 * 切换到全屏
	 * @param uiMode ui模式
     */
	public void showFullScreen(int uiMode) {
		tipEffectHolder.showFullScreen();
		mTopMsgTipHolder.show(false);
		mFloatHolder.updateUIMode(TopFloatHolder.UI_FULLSCREEN, true);
		setFullScreenFlag();
		mFloatHolder.showFullScreen(true);
		mQcInputBottomHolder.show(false);

		// Float-button style 3 is the fullscreen style for both holders. Portrait uses 1 for the
		// top-slot holder and 2 for the lower one.
		mDocHolder.showDocFloatBtn(3);
		mVideoHolder.showVideoFloatBtn(3);

		setLinLoadProLayoutParams(mFloatHolder.getFullParam());

		if ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) {
			mVideoHolder.showFullScreen();
			mDocHolder.show(false);

			mVideoHolder.continueShowBtn();
			mVideoHolder.delayDismissFloatBtns();
			mDocHolder.dismissOwnBtn();
		} else {
			mDocHolder.showFullScreen();
			mVideoHolder.show(false);

			mDocHolder.continueShowBtn();
			mDocHolder.delayDismissFloatBtns();
			mVideoHolder.dismissOwnBtn();
		}

		mFloatHolder.processShowDocLabel();
		midTabsHolder.show(false);
		medalHolder.showRlMedalSort(false);

		medalHolder.showMedalListHolder(false);

		setMedalPraiseCountStatus(true, true);

		mDocHolder.showLinDocLoadNetDisconnected();

		// The reward button state is re-read from RTLive each time fullscreen is entered.
		mVideoHolder.onDashangEnable(RTLive.getIns().isDashangAlipayEnable());
		mDocHolder.onDashangEnable(RTLive.getIns().isDashangAlipayEnable());

		// In host-join mode the small multi-video windows are stopped and hidden in fullscreen.
		if(RTLive.getIns().isInitHostJoin()){
			VideosManager.getInstance().unDisplayVideos();
			multiVideoHolder.show(false);
		}
	}

	/**
	 * Chooses a portrait layout from uiMode. If the fullscreen bit is still set, the current
	 * fullscreen holder stays full in portrait. Otherwise the normal split layout is rebuilt.
	 * Example: a mode with fullscreen and show-video bits keeps the video fullscreen and shows its
	 * multi-video strip.
	 */
	public void showNorScreen(int uiMode) {
		if ((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) { // 横屏
			tipEffectHolder.showFullScreen();
			if ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) {
				mVideoHolder.continueShowBtn();
				mVideoHolder.delayDismissFloatBtns();
				mFloatHolder.showFullScreen(true);
				if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
					((ReceiverLiveVideoHolder)mVideoHolder).showMultiVideoAtFullscreen(true);
				}
			} else {
				mDocHolder.showPortraitDocFullScreen();
				mFloatHolder.showFullScreen(true);
				mDocHolder.continueShowBtn();
				mDocHolder.delayDismissFloatBtns();
				if (mDocHolder instanceof ReceiverLiveDocHolder) {
					((ReceiverLiveDocHolder)mDocHolder).showMultiVideoAtFullscreen(true);
				} else if (mDocHolder instanceof PublishLiveDocHolder) {
					multiVideoHolder.show(false);
					VideosManager.getInstance().unDisplayVideos();
				}
			}

			mFloatHolder.processShowDocLabel();
			mDocHolder.showLinDocLoadNetDisconnected();

			//处理打赏按钮
			mVideoHolder.onDashangEnable(RTLive.getIns().isDashangAlipayEnable());
			mDocHolder.onDashangEnable(RTLive.getIns().isDashangAlipayEnable());

			//标注适配竖屏
			videoDocLabelHolder.setOrientation(1);

			setMedalPraiseCountStatus(true, true);
		} else { // 竖屏

			// Normal portrait: restores the multi-video strip, top tips, tabs and medal sort, and
			// clears the fullscreen bit.
			mDocHolder.showPortraitDocNorScreen();

			//多视频小窗口显示
			multiVideoHolder.show(true);
			VideosManager.getInstance().displayVideos();

			mTopMsgTipHolder.show(true);
			if(!RTLive.getIns().isInitHostJoin()){
				// The first-time Hongbao guide is shown only to non-host-join users.
				mHongbaoHolder.showFirstGuide();
			}
			mQcInputBottomHolder.onHistoryPrivateMsg();
			mQcInputBottomHolder.onHistoryQaMsg();
			midTabsHolder.show(true);
			medalHolder.showRlMedalSort(true);


			medalHolder.restoreMedalListHolderStatus();

			setMedalPraiseCountStatus(false, false);
			mFloatHolder.updateUIMode(TopFloatHolder.UI_FULLSCREEN, false);

			setNormaScreenFlag();
			mFloatHolder.showFullScreen(false);
			setLinLoadProLayoutParams(mFloatHolder.getTopLayoutParam());
			mDocHolder.showNormalScreen();
			mVideoHolder.showNormalScreen();
			// With video in the top slot, doc sits below and is visible only on tab 1. Tabs 2 and
			// 3 show the input bar in chat or Q&A state, tab 4 hides the doc, and any other tab
			// leaves its visibility unchanged.
			if ((uiMode & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) == TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) {
				mDocHolder.layout(mDocHolder.getLayoutParam());
				mVideoHolder.layout(mFloatHolder.getTopLayoutParam());
				mVideoHolder.show(true);
				mVideoHolder.showVideoFloatBtn(1);
				if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
					((ReceiverLiveVideoHolder)mVideoHolder).switchVideoSomeStatus();
				}
				mDocHolder.showDocFloatBtn(2);
				if (midTabsHolder.getAcitiveId() == R.id.lyTab1) {
					mDocHolder.show(true);
				} else if (midTabsHolder.getAcitiveId() == R.id.lyTab2) {
					if (null != chatImpl) {
						mQcInputBottomHolder.onChatMode(chatImpl.getChatMode());
					}
					mQcInputBottomHolder.show(true);
					mDocHolder.show(false);
				} else if (midTabsHolder.getAcitiveId() == R.id.lyTab3) {
					if (null != qaImpl) {
						mQcInputBottomHolder.onQaEnable(qaImpl.getQaEnable());
					}
					mQcInputBottomHolder.show(true);
					mDocHolder.show(false);
				} else if (midTabsHolder.getAcitiveId() == R.id.lyTab4) {
					mDocHolder.show(false);
				}
			} else {
				// Mirror case: doc is in the top slot and always shown, and video fills the lower
				// slot under the same per-tab rules.
				mDocHolder.layout(mFloatHolder.getTopLayoutParam());
				mVideoHolder.layout(mDocHolder.getLayoutParam());
				mVideoHolder.showVideoFloatBtn(2);
				mDocHolder.showDocFloatBtn(1);
				mDocHolder.show(true);

				if (midTabsHolder.getAcitiveId() == R.id.lyTab1) {
					mVideoHolder.show(true);
				} else if (midTabsHolder.getAcitiveId() == R.id.lyTab2) {
					if (null != chatImpl) {
						mQcInputBottomHolder.onChatMode(chatImpl.getChatMode());
					}
					mQcInputBottomHolder.show(true);
					mVideoHolder.show(false);
				} else if (midTabsHolder.getAcitiveId() == R.id.lyTab3) {
					if (null != qaImpl) {
						mQcInputBottomHolder.onQaEnable(qaImpl.getQaEnable());
					}
					mQcInputBottomHolder.show(true);
					mVideoHolder.show(false);
				} else if (midTabsHolder.getAcitiveId() == R.id.lyTab4) {
					mVideoHolder.show(false);
				}
			}

			mVideoHolder.continueShowBtn();
			mVideoHolder.delayDismissFloatBtns();
			mDocHolder.continueShowBtn();
			mDocHolder.delayDismissFloatBtns();
			mDocHolder.showLinDocLoadNetDisconnected();

			if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
				((ReceiverLiveVideoHolder)mVideoHolder).switchVideoSomeStatus();
			}
			// A non-host receiver whose own video is the active one re-activates it after the
			// layout change.
			if (!RTLive.getIns().isInitHostJoin() && RTLive.getIns().isSelfVideoActiveId()) {
				if (mVideoHolder != null) {
					if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
						((ReceiverLiveVideoHolder)mVideoHolder).activedSelf(true);
					}
				}
			}

			mFloatHolder.processShowDocLabel();
			tipEffectHolder.showNormal();

			// Passing false re-shows the loading view when netStatus is 5.
			videoNetDisconnectVisible(false);
		}
	}

	/**设置视频-文档网络断开视频显示**/
	public void videoNetDisconnectVisible(boolean show){
		if(show){
			mLoadingViewHolder.setLinLoadNetDisconnectedVisible(false);
		}else{
			if(netStatus == 5){
				showLinLoadPbView(5);
			}
		}
	}

	/**
	 * The input bar is hidden first. uiMode is captured before the show methods change it.
	 * Landscape goes through showFullScreen and portrait through showNorScreen. Any other
	 * orientation value only relayouts the reward holder.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		GenseeLog.i(TAG, "onConfigurationChanged");

		if(mQcInputBottomHolder != null){
			mQcInputBottomHolder.hide();
		}

		int uiMode = mFloatHolder.getUIMode();

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			mHongbaoHolder.setListViewHeight(true);
			showFullScreen(uiMode);
            mVideoHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            mDocHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
			videoDocLabelHolder.setOrientation(2);

			if (null != userVideoHolder) {
				userVideoHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
			}
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            mHongbaoHolder.setListViewHeight(false);
			showNorScreen(uiMode);
			mVideoHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
			mDocHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
			videoDocLabelHolder.setOrientation(1);

			if (null != userVideoHolder) {
				userVideoHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
			}
		}

		if(rewardHolder != null){
			rewardHolder.layoutByOrientation(newConfig.orientation);
		}
	}

	/**
	 * Handles the five mid tabs. Each tab hides the other tabs' content and shows the lower-slot
	 * holder (doc when video is on top, otherwise video) only for tab 1. Selection indexes for the
	 * input bar are 3 for tab 1, 0 for tab 2, 2 for tab 3 and 4 for tabs 4 and 5. The medal sort
	 * bar shows only for tabs 2 and 3.
	 */
	@Override
	public void onClick(View v) {
		int uiMode = mFloatHolder.getUIMode();

		if (v.getId() == R.id.lyTab1) {
			if ((uiMode & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) == TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) {
				mDocHolder.show(true);
			} else {
				mVideoHolder.show(true);
			}

			mChatHolder.show(false);
			mQcInputBottomHolder.show(false);
			mQaHolder.show(false);
			mQcInputBottomHolder.setCurSelectIndex(3);
			introdutionHolder.show(false);
			processUsersHolderShow(false);
		} else if (v.getId() == R.id.lyTab2) {
			// Toggles on every click of tab 2.
			randomB = !randomB;

			if ((uiMode & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) == TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) {
				mDocHolder.show(false);
			} else {
				mVideoHolder.show(false);
			}
			mChatHolder.show(true);
			mQcInputBottomHolder.setCurSelectIndex(0);
			if (null != chatImpl) {
				mQcInputBottomHolder.onChatMode(chatImpl.getChatMode());
			}
			mQaHolder.show(false);
			mQcInputBottomHolder.onHistoryPrivateMsg();
			introdutionHolder.show(false);
			processUsersHolderShow(false);
		} else if (v.getId() == R.id.lyTab3) {
			mQcInputBottomHolder.setCurSelectIndex(2);
			//初始化默认是否问答启用
			if (null != qaImpl) {
				mQcInputBottomHolder.onQaEnable(qaImpl.getQaEnable());
			}
			if ((uiMode & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) == TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) {
				mDocHolder.show(false);
			} else {
				mVideoHolder.show(false);
			}
			mChatHolder.show(false);
			mQaHolder.show(true);
			mQcInputBottomHolder.onHistoryQaMsg();
			introdutionHolder.show(false);
			processUsersHolderShow(false);
		} else if (v.getId() == R.id.lyTab4) {
			if ((uiMode & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) == TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) {
				mDocHolder.show(false);
			} else {
				mVideoHolder.show(false);
			}
			mChatHolder.show(false);
			mQcInputBottomHolder.show(false);
			mQaHolder.show(false);
			mQcInputBottomHolder.setCurSelectIndex(4);
			processUsersHolderShow(false);

			introdutionHolder.show(true);
		} else if (v.getId() == R.id.lyTab5) {
			if ((uiMode & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) == TopFloatHolder.UI_NORSCREEN_TOP_VIDEO) {
				mDocHolder.show(false);
			} else {
				mVideoHolder.show(false);
			}
			mChatHolder.show(false);
			mQcInputBottomHolder.show(false);
			mQaHolder.show(false);
			introdutionHolder.show(false);

			mQcInputBottomHolder.setCurSelectIndex(4);
			processUsersHolderShow(true);
		}

		medalHolder.showRlMedalSort(v.getId() == R.id.lyTab2 || v.getId() == R.id.lyTab3);
	}

	/**
	 * Null-safe because the users holder exists only in publish mode.
	 */
	private void processUsersHolderShow(boolean show) {
		if (null != usersHolder) {
			usersHolder.show(show);
		}
	}

	/**
	 * Pending photo path. onPhotoCopy sets it and publicDoc clears it once a publish doc holder
	 * has taken it. It is kept while the doc holder is a receiver one.
	 */
	private String sPath = null;

	@Override
	protected void onRoomJoinSuccess() {
        mHongbaoHolder.onRoomJoinSuccess();

		if(null != mQcInputBottomHolder){
			// Both a successful join and message 1017 refresh the reward button in the input bar.
			mQcInputBottomHolder.setChatRewardBtnVisibility();
		}
	}

	@Override
	protected void onPhotoCopy(String sPath) {
		GenseeLog.d("onPhotoCopy", "onPhotoCopy path" + sPath);
		this.sPath = sPath;
		publicDoc();
	}

	/**
	 * Delivers the pending path only to a publish doc holder, then clears it so the same file is
	 * not published twice.
	 */
	private void publicDoc() {
		if (mDocHolder != null && mDocHolder instanceof PublishLiveDocHolder) {
			if (sPath != null) {
				GenseeLog.d("kld", "onPhotoCopy path1" + sPath);
				((PublishLiveDocHolder)mDocHolder).onResult(sPath);
				sPath = null;
			}
		}
	}

	/**
	 * Handles SDK message codes for the float holder. It returns true only for 1008, which stops
	 * the float holder's default handling. Codes 1000 and 1008 expect an Integer payload. Unknown
	 * codes return false.
	 */
	private boolean onMessage(int what, Object object, final Bundle data) {

		boolean process = false;

		switch (what) {
			case 1000: // 加入房间
				onRoomJoin((Integer)object);

				break;
			case 1008: // 离开房间
				onRoomLeave((Integer)object);
				process = true;

				break;
			case 1009: // 重连中
				tvCardExpand.setVisibility(View.GONE);
				//红包
				mHongbaoHolder.onRoomReconneting();

				// Reconnect shows the loading view for the current netStatus.
				showLinLoadPbView(netStatus);
				break;
            // The dialog flag is set first. If the camera can open now, the flag is cleared and
            // the dialog shown at once. Otherwise the flag stays set.
            case 8000: // 显示摄像头对话框
				AbstractLiveVideoHolder holder = mVideoHolder;
				if(holder!= null && holder instanceof PublishLiveVideoHolder){
					((PublishLiveVideoHolder)holder).setNeedShowAsDialog(true);
					if(((PublishLiveVideoHolder)holder).isCameraCanOpen()){
						((PublishLiveVideoHolder)holder).setNeedShowAsDialog(false);
						((PublishLiveVideoHolder)holder).showDialogByAS();
					}
				}
                break;
            case 8001: // 隐藏摄像头对话框
				holder = mVideoHolder;
				if(holder!= null && holder instanceof PublishLiveVideoHolder){
					((PublishLiveVideoHolder)holder).setNeedShowAsDialog(false);
					((PublishLiveVideoHolder)holder).hideAsHolder();
				}

				// Hiding the camera dialog also cancels any custom dialog the activity is showing.
				cancelCustomDialog();
				break;
			case 1015:
				midTabsHolder.showTab5(true);
				break;

			case 1016:
				medalHolder.showRlMedalSort(true);
				break;

			case 1017:
				if(null != mQcInputBottomHolder){
					mQcInputBottomHolder.setChatRewardBtnVisibility();
				}
				break;
			default:
				break;
		}

		return process;
	}

	@Override
	public int getUIMode() {
		return mFloatHolder.getUIMode();
	}

	/**
	 * Tab 1 is labelled with whatever is not in the top slot: doc when video is on top, otherwise
	 * video.
	 */
	@Override
	public void onVideoTop(boolean isVideoOnTop) {
		midTabsHolder.updateTabText(MidTabsHolder.ACTIVE_TAB1, getString(isVideoOnTop ? R.string.gl_doc : R.string.gl_video));
	}

	@Override
	protected void onDismissClick(String classType) {
		mFloatHolder.showAutoCloseTip(classType,false);
	}

	/**
	 * Bottom edge of the mid tab bar, in pixels relative to its parent. It is used as the top of
	 * the local video window.
	 */
	public int getReceiveLocalVideoTop() {
		return midTabsHolder.getRootView().getBottom();
	}

	/**
	 * Releases the danmaku view, the cached impls and holders, and the float holder, then detaches
	 * the Q&A queue listener. exceptionExit runs only while nExitStatus is 1. exit sets it to 0
	 * beforehand.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseScreenSizeChangeListener();
		if (null != mDanmakuView) {
			mDanmakuView.release();
			mDanmakuView = null;
		}

		removeCache();

		mVideoHolder.onDestroy();
		mFloatHolder.onDestroy();

		QaMsgQueue.getIns().setOnQaHolderListener(null);
		if (nExitStatus == 1) {
			exceptionExit();
		}
	}

	@Override
	public void exit() {
		// Status 0 marks a normal exit, so onDestroy will skip exceptionExit.
		nExitStatus = 0;
		removeCache();
		super.exit();
	}

	public void dismissVideoFloatButtons() {
		if (null != mVideoHolder) {
			mVideoHolder.dismisssFloatBtns();
		}
	}

	public void dismissDocFloatButtons() {
		if (null != mDocHolder) {
			mDocHolder.dismisssFloatBtns();
		}
	}

	public ChatImpl getChatImpl() {
		return chatImpl;
	}

	// 释放Camera
	public void releaseCamera() {
        if (null != mVideoHolder) {
            mVideoHolder.onStop();
        }
	}

	/**
	 * On a failed upgrade download, the SDK is released when present, RTLive is set idle, and the
	 * activity exits.
	 */
	@Override
	public void ongradeAppFailure() {

        if (null != simpleImpl) {
            simpleImpl.getRtSdk().release(null);
        }

        RTLive.getIns().setIdleStatus();
        exit();
    }

    /**
     * 升级确定
     */
    @Override
    public void onInstallApk() {
        // killProcess is overridden below to release the cached objects first.
        killProcess();
    }

    @Override
    protected void killProcess() {
        removeCache();
        super.killProcess();
    }


    @Override
    public void onRoleHostDowngrade() {
        // The exit overlay is shown before the base handling, and while it is visible
        // onBackPressed ignores back.
        relExit.setVisibility(View.VISIBLE);
        super.onRoleHostDowngrade();
    }

    //集中释放缓存对象
    private void removeCache() {
        if (null != qaImpl) {
            qaImpl.release();
        }

        if (null != chatImpl){
            chatImpl.release();
        }
        mVideoHolder.release();
        mDocHolder.release();

        GLiveApplication.clearCameraAndMicStatus();
    }


	@Override
	protected void onResume() {
		// The power receiver, layout restore and danmaku resume depend on the float holder. The
		// doc holder is resumed unconditionally.
		super.onResume();
		if (null != mFloatHolder) {
			mFloatHolder.registerPowerReceiver(this);
			mFloatHolder.layoutRestore();
			resumeDanmaku();
		}

		if (mVideoHolder != null) {
			mVideoHolder.onResume();
		}

		if(null != mQcInputBottomHolder){
			mQcInputBottomHolder.onResume();
		}

		mDocHolder.onResume();

        if(multiVideoHolder != null){
            multiVideoHolder.onResume();
        }
	}

	@Override
	protected void onPause() {
		// Unregisters the power receiver registered in onResume.
		super.onPause();
		if (null != mFloatHolder) {
			mFloatHolder.unregisterPowerReceiver(this);
			pauseDanmaku();
		}
	}

	/**
	 * Pauses only a danmaku view that is prepared.
	 */
	public void pauseDanmaku() {
		if (null != mDanmakuView && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();
		}
	}

	/**
	 * Only a prepared, paused view is resumed. Items left on screen from before the pause are
	 * cleared first.
	 */
	public void resumeDanmaku() {
		if (null != mDanmakuView && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
			mDanmakuView.clearDanmakusOnScreen();
			mDanmakuView.resume();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		releaseCamera();
		if(null != mQcInputBottomHolder){
			mQcInputBottomHolder.onStop();
		}

		mDocHolder.onStop();

        if(multiVideoHolder != null){
            multiVideoHolder.onStop();
        }
	}

	/**
	 * The new class is compared with netStatus before the base handler runs. On a change, the
	 * publish video's floating net tip turns on for class 5 and off for any other class. Both
	 * holders then refresh their disconnected lines.
	 */
	@Override
	public void onSwitchMobile(int nNetClass) {
		GenseeLog.d(TAG, "onSwitchMobile int netClass = " + nNetClass + " netStatus = " + netStatus);
		if(nNetClass != netStatus) {
			if (nNetClass == 5) {
				if (this.mVideoHolder instanceof PublishLiveVideoHolder) {
					((PublishLiveVideoHolder) mVideoHolder).asFloatNetTip(true);
				}
			} else {
				if (this.mVideoHolder instanceof PublishLiveVideoHolder) {
					((PublishLiveVideoHolder) mVideoHolder).asFloatNetTip(false);
				}
			}
		}
		super.onSwitchMobile(nNetClass);

		mDocHolder.showLinDocLoadNetDisconnected();
		mVideoHolder.showLinDocLoadNetDisconnected();
	}


	@Override
	public void onDashangEnable(boolean status) {

	}

	/**
	 * Reward availability is applied to the holders only in fullscreen. showFullScreen and
	 * showNorScreen read it again from RTLive on each switch.
	 */
	@Override
	public void onDashangAlipay(boolean enable){
		GenseeLog.i(TAG,"onDashangAlipay enable=" + enable);
		if(isFullScreen()){ //全屏
			mVideoHolder.onDashangEnable(enable);
			mDocHolder.onDashangEnable(enable);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keep-screen-on flag is set on the window before super.onCreate.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		// Only a fresh start, with no saved state, switches beauty on. A restored instance keeps
		// the stored value.
		if(null == savedInstanceState){//第一次进来默认开启美颜
			GLiveSharePreferences.getIns().putBoolean("is.beauty.open", true);
		}

		layout(savedInstanceState);

		update();
	}

	/**
	 * Sets tab 1's label from the current UI mode by the same rule as onVideoTop.
	 */
	private void update() {
		boolean isVideoTop = (TopFloatHolder.UI_NORSCREEN_TOP_VIDEO == (mFloatHolder.getUIMode() & TopFloatHolder.UI_NORSCREEN_TOP_VIDEO));
		midTabsHolder.updateTabText(MidTabsHolder.ACTIVE_TAB1, getString(isVideoTop ? R.string.gl_doc : R.string.gl_video));
	}

    private MedalPraiseImpl medalPraiseImpl;
    //勋章功能，排行榜功能处理类
    private MedalImpl medalImpl;

    //获取点赞勋章UI以及处理类添加
    private MedalHolder medalHolder;

    //勋章赠送UI类添加
    private MedalSendHolder medalSendHolder;

    /**
     * Null in receiver mode.
     */
    private UsersHolder usersHolder;

    //点赞功能处理类
    private PraiseImpl praiseImpl;
    /************ 发送自定义点赞勋章 start *************/
    private PraiseSendHolder praiseSendHolder;
    /************ 发送自定义点赞勋章 end *************/

    /************* 点赞勋章 计数 GIF start ***************/
    private MedalPraiseCountHolder countHolder;
    /************* 点赞勋章 计数 GIF end ***************/


    private UserVideoHolder userVideoHolder;

    /**
     * Sets GIF visibility, then holder visibility. Fullscreen passes (true, true) and normal
     * portrait passes (false, false).
     */
    public void setMedalPraiseCountStatus(boolean show, boolean showGIF) {
        countHolder.setAnimationVisible(showGIF);
        countHolder.show(show);
    }

    @Override
    public void onRewardBtnOnclick() {
		// The reward holder is initialised on each click before it is shown.
		rewardHolder.init();
        rewardHolder.show(true);
    }

    @Override
    public RewardHolder getRewardHolder() {
        return rewardHolder;
    }

    @Override
    public View onGetRelateAnimationView() {
        // Returns the count holder's animation view, or null before the count holder exists.
        return (null != countHolder) ? countHolder.getAnimationView(): null;
    }

    /**
     * Acts only outside fullscreen. The animation shows only when requested and canShowCountHolder
     * allows it. A request that is not allowed also hides the count holder. Example: a host while
     * isLodPlaying is true asks for visible and gets no animation and a hidden holder. A
     * visible=false call only turns the animation off.
     */
    @Override
    public void onNotifyMedalCountHolderViewVisible(boolean visible) {
		if(!isFullScreen()){
			countHolder.setAnimationVisible(visible && canShowCountHolder());
            if(visible && !canShowCountHolder()){
                countHolder.show(false);
            }
		}
    }

	/****************文档显示多个视频窗口处理*******************/
	private MultiVideosHolder multiVideoHolder;

	/**
	 * Does nothing unless at least one holder is a receiver type. Showing delegates to whichever
	 * holder is fullscreen, and hiding hides the overlay on both. Afterwards the fullscreen holder
	 * shows its multi-video button only while the overlay is hidden. Example: bShow false with
	 * fullscreen video shows the video holder's button and not the doc holder's.
	 */
	public void showMultiVideoAtFullscreen(boolean bShow) {
		System.err.println("qqqqq showMultiVideoAtFullscreen isShow=" + bShow);
		if (!(mVideoHolder instanceof ReceiverLiveVideoHolder) && !(mDocHolder instanceof ReceiverLiveDocHolder)) {
			return;
		}
		if (bShow) {
			if (mFloatHolder.isFullscreenVideo()) {
				((ReceiverLiveVideoHolder)mVideoHolder).showMultiVideoAtFullscreen(true);
			} else if (mFloatHolder.isFullscreenDoc()) {
				((ReceiverLiveDocHolder)mDocHolder).showMultiVideoAtFullscreen(true);
			}
		} else {
			((ReceiverLiveVideoHolder)mVideoHolder).showMultiVideoAtFullscreen(false);
			((ReceiverLiveDocHolder)mDocHolder).showMultiVideoAtFullscreen(false);
		}
		((ReceiverLiveVideoHolder)mVideoHolder).setMultiVideoShowBtn(!bShow && mFloatHolder.isFullscreenVideo());
		((ReceiverLiveDocHolder)mDocHolder).setMultiVideoShowBtn(!bShow && mFloatHolder.isFullscreenDoc());
	}

	/**
	 * The multi-video holder moves the videos over the given views. The label holder is told so
	 * its drawing area can follow.
	 */
	public void showMultiVideoAtFullscreenInternal(LinearLayout videoView, View docView, ViewGroup docRl, TextView floatBtn, boolean bShow){
		if(null != multiVideoHolder){
			multiVideoHolder.showMultiVideoAtFullscreen(videoView, docView, docRl, floatBtn, bShow);
			videoDocLabelHolder.onShowMultiVideoAtFullscreen(bShow);
		}
	}

	public int getMultiVideoHeight(){
		return multiVideoHolder.getVideoHeight();
	}

    //收起，展开小窗口视频的icon状态
    public void setImgOpenVideoStatus() {
        if (mDocHolder instanceof ReceiverLiveDocHolder) {
            ((ReceiverLiveDocHolder)mDocHolder).setImgOpenVideoStatus();
        }
    }

	public PublicChatHolder getPublicChatHolder() {
		return mChatHolder;
	}

	/**
	 * Shows or hides danmaku inside the danmaku container view.
	 */
	public void showDanmaku(boolean show) {
		mDanmaku.showDanmaku(show, lyDanmakuView);
	}

    public void showInputDialog() {
        new CustomInputDialog.Builder(this)
                .create().show();
    }

    /**
     * Flips the stored day flag, which defaults to false when unset. Example: unset gives false,
     * so the first call stores true and switches to the day skin, and the next call stores false.
     * The root background is then reapplied and the float holder runs its own switch.
     */
    public void skinSwitch() {
        boolean isDay = !GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);
        GLiveSharePreferences.getIns().putBoolean("key_skin_is_day", isDay);
        ResManager.switchSkin(isDay);

        relRootView.setBackgroundResource(ResManager.getColorId("gl_mid_tab_bg_nor"));

        mFloatHolder.doSkinSwitch();
    }

	/**
	 * Casts the current video holder to the receiver type.
	 */
	public ReceiverLiveVideoHolder getReceiverLiveVideoHolder(){
		return (ReceiverLiveVideoHolder) mVideoHolder;
	}

	public ReceiverLocalVideoHolder getReceiverLocalVideoHolder() {
		return receiverLocalVideoHolder;
	}

	/**
	 * Removes every screen-size listener from the root layout. It runs before initView registers
	 * new ones, in switchPublishMode and in onDestroy.
	 */
	private void releaseScreenSizeChangeListener() {
		CustomRelativeLayout relRoot = (CustomRelativeLayout) findViewById(R.id.relRoot);
		// 清除屏幕尺寸变化监听
		relRoot.clearScreenSizeChangeListener();
	}
}
