/*
 * Shows up to four participants' video tiles in a LinearLayout inside an inflated container,
 * driven by RxBus events and by frame callbacks from VideosManager. initComp registers this holder
 * as VideosManager's frame listener and rostrum listener, subscribes to ask, user, audio level,
 * self camera, reconnect and decoder events, and attaches the container to rootView. Ask events
 * add or remove a tile after a short delay, and each tile keeps its VideoSignalBean as the child
 * view's tag. The local user's tile hosts the ReceiverLocalVideoHolder's preview instead of a
 * decode view. showMultiVideoAtFullscreen moves the container between rootView and a fullscreen
 * layout, while updateShowMode and initVideoParam size the tiles into static fields that all
 * instances share.
 */
package com.gensee.glivesdk.holder.smallclass.videodoc;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.entity.UserOperateBean;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.ReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.holder.users.UsersHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.GsGridDialog;
import com.gensee.media.IVideoIndication;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSGPUVideoView;
import com.gensee.view.beauty.IGSLocalVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 多路视频显示
 */
public class MultiVideosHolder extends BaseHolder implements VideosManager.VideoDataListener {
    /**
     * Width-to-height ratio of a tile; initVideoParam derives one side from the other with it,
     * e.g. a height of 150 gives a width of 266.
     */
    private final static float MULTI_VIDEO_RATE = 16f / 9f;
    /**
     * These four sizes are static, so every instance shares them: the margins are written in
     * initComp, and the tile size is rewritten on each initVideoParam call and read by
     * addVideoView and getVideoHeight.
     */
    private static int videoMargin;
    private static int videoOutMargin;
    private static int videoWidth;
    private static int videoHeight;
    private String TAG = this.getClass().getSimpleName();
    /**
     * containerLayout is the inflated root that gets moved between parents; container holds one
     * child per tile, each tagged with its VideoSignalBean.
     */
    private ViewGroup containerLayout;
    private LinearLayout container;
    /**
     * Must be set through setPraiseHolder before showMultiVideoAtFullscreen runs, which reads its
     * layout params without a null check.
     */
    private MedalPraiseCountHolder countHolder;
    /**
     * Two hide buttons, one per orientation; only the fullscreen branch of
     * showMultiVideoAtFullscreen makes either visible.
     */
    private View ivPortraitHide;
    private View ivLandscapeHide;
    /**
     * Read by the tile click dialog when the host-join flag is set, so setUsersHolder must be
     * called before tiles can be clicked.
     */
    private UsersHolder usersHolder;

    public MultiVideosHolder(View rootView, Object tag) {
        super(rootView, tag);
    }

    public void setPraiseHolder(MedalPraiseCountHolder countHolder) {
        this.countHolder = countHolder;
    }

    public void setUsersHolder(UsersHolder usersHolder) {
        this.usersHolder = usersHolder;
    }

    @Override
    protected void initComp(Object tag) {
        // Margins are converted from dp once here: 1 dp between tiles and 2 dp on the outer sides.
        // They must be set before updateShowMode at the end of this method, because initVideoParam
        // subtracts them.
        videoMargin = GenseeUtils.dp2px(getContext(), 1);
        videoOutMargin = GenseeUtils.dp2px(getContext(), 2);
        // 对上台嘉宾的操作监听
        VideosManager.getInstance().setOnSelfRostrumAskListenr(new MyOnSelfRostrumAskListener());
        VideosManager.getInstance().setLiveMode(1);
        // From here on onVideoDataRender receives frames; frames for users without a tile are
        // dropped there.
        VideosManager.getInstance().setVideoDataListener(this);
        // Inflated with a null parent so the same view can be attached to rootView now and moved
        // to a fullscreen layout later.
        containerLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.gl_multi_video_container_layout, null);
        container = containerLayout.findViewById(R.id.container);
        ivPortraitHide = containerLayout.findViewById(R.id.ivPortraitHide);
        ivLandscapeHide = containerLayout.findViewById(R.id.ivLandscapeHide);
        // Both hide buttons route to onClick below, which handles them identically.
        ivPortraitHide.setOnClickListener(this);
        ivLandscapeHide.setOnClickListener(this);

        // 询问视音频的消息监听
        Disposable askerSubscriber = RxBus.getInstance()
                .toObserverable(RxEvent.OnAskDataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAskDataEvent);
        // Each subscription is handed to the shared RxDisposableManager; the holder itself keeps
        // no reference to dispose it.
        RxDisposableManager.getIns().addDisposable(askerSubscriber);

        // 用户信息更新的消息监听
        Disposable userUpdateSubscriber = RxBus.getInstance()
                .toObserverable(RxEvent.OnUserUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserUpdateEvent, this::onUserUpdateError);
        RxDisposableManager.getIns().addDisposable(userUpdateSubscriber);

        // 音频音量更新的消息监听
        Disposable audioLevelSubscriber = RxBus.getInstance()
                .toObserverable(RxEvent.OnAudioLevelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAudioLevelEvent, this::onAudioLevelError);
        RxDisposableManager.getIns().addDisposable(audioLevelSubscriber);

        // 自己开启视频的通知
        Disposable selfCameraOpenEventSubscriber = RxBus.getInstance()
                .toObserverable(RxEvent.OnSelfCameraOpenEvent.class)
                .delay(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSelfCameraOpenEvent, this::onSelfCameraOpenError);
        // Self camera events are delayed 150 ms before hopping to the main thread, so the own
        // tile's placeholder is hidden only after that delay.
        RxDisposableManager.getIns().addDisposable(selfCameraOpenEventSubscriber);

        // 重连的消息监听
        Disposable roomReconnectEventSubscriber = RxBus.getInstance()
                .toObserverable(RxEvent.OnRoomReconnectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRoomReconnectEvent, this::onRoomReconnectError);
        RxDisposableManager.getIns().addDisposable(roomReconnectEventSubscriber);

        // 硬件解码的消息监听
        Disposable setHardDecoderSubscriber = RxBus.getInstance()
                .toObserverable(RxEvent.OnSettingHardDecoder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSettingHardDecoderEvent, this::onSettingHardDecoderError);
        RxDisposableManager.getIns().addDisposable(setHardDecoderSubscriber);


        ((ViewGroup) rootView).addView(containerLayout);
        // Runs after the addView above because updateShowMode reads
        // containerLayout.getLayoutParams(), which stays null for a view inflated without a parent
        // until it is added to one.
        updateShowMode();
    }

    @Override
    protected void initData(Object tag) {

    }

    @Override
    public void onClick(View v) {
        // Either hide button stops display in VideosManager, sets the hidden-at-fullscreen flag,
        // asks the activity to hide the area and puts the placeholder image back over every tile.
        if (v.getId() == R.id.ivPortraitHide || v.getId() == R.id.ivLandscapeHide) {
            VideosManager.getInstance().unDisplayVideos();
            // This flag later steers showMultiVideoAtFullscreen into its hide branch and makes
            // addVideoView hand the own preview back to ReceiverLocalVideoHolder.
            VideosManager.getInstance().setHideMultiVideoAtFullScreen(true);
            ((LiveAcitivity) getContext()).showMultiVideoAtFullscreen(false);
            for (int i = 0; i < container.getChildCount(); i++) {
                View inflate = container.getChildAt(i);
                // The cast relies on each child coming from addVideoView, the only place tiles are
                // added.
                VideoSignalBean holder = (VideoSignalBean) inflate.getTag();
                holder.ivMultiDefault.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lifecycle forwarding: display resumes with the host and stops with it.
     */
    public void onResume() {
        VideosManager.getInstance().displayVideos();
    }

    public void onStop() {
        VideosManager.getInstance().unDisplayVideos();
    }

    /**
     * True once any tile exists; gates both the fullscreen display and the toggle button.
     */
    private boolean isNeedShowMultiVideo() {
        return container.getChildCount() > 0;
    }

    /**
     * 询问事件
     *
     * @param askDataEvent 询问事件
     */
    private void onAskDataEvent(RxEvent.OnAskDataEvent askDataEvent) {
        // Routes an ask change between tiles. newValue 0 removes oldValue after 150 ms; otherwise
        // oldValue, if positive, is removed at once and newValue added 300 ms later. Example: old
        // 5, new 8 removes tile 5 now and adds tile 8 after 300 ms; old 5, new 0 removes tile 5
        // after 150 ms.
        GenseeLog.i(TAG, "OnAskDataEvent askData:" + askDataEvent);
        // The delayed runnables run after this block ends, but addVideoSignal and
        // removeVideoSignal are synchronized on the same holder, so they still serialize with
        // frame rendering.
        synchronized (this) {
            if (askDataEvent.newValue == 0) {
                //移除某个
                postDelayed(() -> removeVideoSignal(askDataEvent.oldValue), 150);
            } else {
                //先删除已经在显示的用户
                if (askDataEvent.oldValue > 0) {
                    // Removing first frees the slot before the delayed add checks the tile count.
                    removeVideoSignal(askDataEvent.oldValue);
                }
                postDelayed(() -> addVideoSignal(askDataEvent.newValue), 300);
            }
        }
    }

    /**
     * Matches the event's user to a tile by id. A user missing from RTLive is treated as gone:
     * leave text, placeholder shown, level bar hidden. Otherwise only hiding changes happen here;
     * the placeholder comes off when frames arrive in getRenderVideoView and the bar returns on
     * the next audio level event.
     */
    private void onUserUpdateEvent(RxEvent.OnUserUpdateEvent userUpdateEvent) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View inflate = container.getChildAt(i);
            VideoSignalBean holder = (VideoSignalBean) inflate.getTag();
            // peerId falls back to 0 when userInfo is null, but the null check below means such an
            // event matches no tile.
            long peerId = userUpdateEvent.userInfo != null ? userUpdateEvent.userInfo.getUserId() : 0;
            if (userUpdateEvent.userInfo != null && peerId == holder.userId) {
                if (RTLive.getIns().getUserById(peerId) == null) {
                    // 用户离开
                    holder.tvSignalName.setText(getContext().getResources().getString(R.string.gl_multi_video_user_leave));
                    holder.ivMultiDefault.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    // Ends the whole scan, which is enough because addVideoSignal never adds a
                    // second tile for the same user.
                    return;
                } else {
                    // 默认图标更新
                    if (!userUpdateEvent.userInfo.IsVideoOpen() && holder.ivMultiDefault.getVisibility() != View.VISIBLE) {
                        GenseeLog.i(TAG, "qqqq ivMultiDefault.setVisibility");
                        holder.ivMultiDefault.setVisibility(View.VISIBLE);
                    }
                    // 音量显示更新
                    if (!userUpdateEvent.userInfo.IsAudioOpen() &&
                            holder.progressBar.getVisibility() != View.GONE) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                    // 名称更新
                    if (!TextUtils.equals(userUpdateEvent.userInfo.getName(),
                            holder.tvSignalName.getText())) {
                        // TextUtils.equals compares characters, so a String name matches the
                        // TextView's CharSequence text and setText only runs when the name really
                        // changed.
                        holder.tvSignalName.setText(userUpdateEvent.userInfo.getName());
                    }
                }
            }
        }
    }

    private void onUserUpdateError(Throwable throwable) {
        GenseeLog.i(TAG, throwable.getMessage());
    }

    /**
     * Shows the matching tile's level bar on the first level event and sets its progress to
     * event.level; the scan does not stop at the first match.
     */
    private void onAudioLevelEvent(RxEvent.OnAudioLevelEvent event) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View inflate = container.getChildAt(i);
            VideoSignalBean holder = (VideoSignalBean) inflate.getTag();
            if (event.userId == holder.userId) {
                if (holder.progressBar.getVisibility() != View.VISIBLE) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
                holder.progressBar.setProgress(event.level);
            }
        }
    }

    private void onAudioLevelError(Throwable e) {
        GenseeLog.i(TAG, e.getMessage());
    }

    /**
     * When the own tile still shows its placeholder, hides it and stretches the local preview to
     * fill the tile again.
     */
    private void onSelfCameraOpenEvent(RxEvent.OnSelfCameraOpenEvent selfCameraOpenEvent) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View inflate = container.getChildAt(i);
            VideoSignalBean holder = (VideoSignalBean) inflate.getTag();
            if (RTLive.getIns().getSelf() != null && RTLive.getIns().getSelf().getId() == holder.userId &&
                    holder.ivMultiDefault.getVisibility() != View.GONE) {
                holder.ivMultiDefault.setVisibility(View.GONE);

                // 重置本地视频的布局参数
                resetLocalVideoHolderParam();
            }
        }
    }

    private void onSelfCameraOpenError(Throwable e) {
        GenseeLog.i(TAG, e.getMessage());
    }

    /**
     * Drops every tile at once; unlike removeVideoSignal it leaves the fullscreen flag and the
     * activity's multi-video area as they are.
     */
    private void onRoomReconnectEvent(RxEvent.OnRoomReconnectEvent event) {
        removeVideoSignalAll();
    }

    private void onRoomReconnectError(Throwable e) {
        GenseeLog.i(TAG, e.getMessage());
    }

    private void onSettingHardDecoderEvent(RxEvent.OnSettingHardDecoder event) {
        onSettingHardDecoder(event.isHardDecoder);
    }

    private void onSettingHardDecoderError(Throwable e) {
        GenseeLog.i(TAG, e.getMessage());
    }

    /**
     * Switches each remote tile between its hard and soft decode views: the chosen one is reset
     * with renderDefault and shown, the other hidden. getVideoView's result then gets the render
     * settings and a new click listener for the tile's user.
     */
    private void onSettingHardDecoder(boolean isHardDecoder) {
        GenseeLog.i(TAG, "onSettingHardDecoder isHardDecoder=" + isHardDecoder);
        for (int i = 0; i < container.getChildCount(); i++) {
            View childAt = container.getChildAt(i);
            if (childAt.getTag() != null) {
                VideoSignalBean holder = (VideoSignalBean) childAt.getTag();
                // The own tile is skipped because it shows the local camera through
                // rlLocalVideoView, not a decode view.
                if (RTLive.getIns().isSelfUserId(holder.userId)) {
                    continue;
                } else {
                    if (isHardDecoder) {
                        holder.hardDecodeView.renderDefault();
                        holder.hardDecodeView.setVisibility(View.VISIBLE);
                        holder.softDecodeView.setVisibility(View.GONE);
                    } else {
                        holder.softDecodeView.renderDefault();
                        holder.softDecodeView.setVisibility(View.VISIBLE);
                        holder.hardDecodeView.setVisibility(View.GONE);
                    }
                    initVideoSet((View) holder.getVideoView());
                    ((View) holder.getVideoView()).setOnClickListener(new MyVideoClickListener(holder.userId));
                }
            }
        }
    }

    /**
     * Looks up the tile for userId and returns its video view, or null when there is no tile. The
     * placeholder hide is posted rather than applied directly, and because it is checked on each
     * frame it may be posted again until the first post has run.
     */
    private IVideoIndication getRenderVideoView(long userId) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View inflate = container.getChildAt(i);
            if (inflate.getTag() != null) {
                VideoSignalBean holder = (VideoSignalBean) inflate.getTag();
                if (holder.userId == userId) {
                    if (holder.ivMultiDefault.getVisibility() != View.GONE) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                holder.ivMultiDefault.setVisibility(View.GONE);
                            }
                        });
                    }
                    return holder.getVideoView();
                }
            }
        }
        return null;
    }

    @Override
    public void onVideoDataRender(long userId, int width, int height, byte[] rgbBuffer) {
        // Holds the same lock as the tile add and remove methods, so the lookup and the frame
        // hand-off never interleave with a tile change.
        synchronized (this) {
            IVideoIndication videoView = getRenderVideoView(userId);
            if (videoView != null) {
                videoView.onReceiveFrame(rgbBuffer, width, height);
            }
        }
    }

    /**
     * Adds a tile unless the user already has one or four exist. The check childCount <= 3 allows
     * counts 0 to 3, so a count of 3 adds the fourth tile and a count of 4 is logged and dropped.
     */
    private synchronized void addVideoSignal(long userId) {
        int childCount = container.getChildCount();
        if (childCount <= 3) {
            // 已经添加的用户不重复添加
            for (int i = 0; i < childCount; i++) {
                View inflate = container.getChildAt(i);
                if (inflate.getTag() != null) {
                    VideoSignalBean holder = (VideoSignalBean) inflate.getTag();
                    if (holder.userId == userId) {
                        GenseeLog.i(TAG, "already have view, return ");
                        return;
                    }
                }
            }

            addVideoView(userId, childCount);
            // For the first tile in fullscreen, the hide flag is cleared and the activity is asked
            // to show the area, so new content reappears even after the user hid it.
            if (childCount == 0) {
                if (((LiveAcitivity) getContext()).isFullScreen()) {
                    // 取消全屏时多路视频的隐藏
                    VideosManager.getInstance().setHideMultiVideoAtFullScreen(false);
                    // 全屏的显示
                    ((LiveAcitivity) getContext()).showMultiVideoAtFullscreen(true);
                }
            }
        } else {
            GenseeLog.i(TAG, "already have four videos, return ");
        }
    }

    /**
     * Builds a tile for userId with its name, or the leave text when no name is known. One click
     * listener is shared by the decode view, the local container and the placeholder. Size comes
     * from the static videoWidth and videoHeight of the last initVideoParam call.
     */
    private synchronized void addVideoView(long userId, int childCount) {
        VideoSignalBean holder = new VideoSignalBean(getContext(), userId);
        String name = UserManager.getIns().getUserNameByUserId(userId);
        if (TextUtils.isEmpty(name)) {
            name = getContext().getResources().getString(R.string.gl_multi_video_user_leave);
        }
        holder.tvSignalName.setText(name);
        View videoView = (View) holder.getVideoView();
        initVideoSet(videoView);
        RelativeLayout rlLocalVideoView = holder.rlLocalVideoView;

        // 点击事件
        MyVideoClickListener myVideoClickListener = new MyVideoClickListener(userId);
        videoView.setOnClickListener(myVideoClickListener);
        rlLocalVideoView.setOnClickListener(myVideoClickListener);
        holder.ivMultiDefault.setOnClickListener(myVideoClickListener);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(videoWidth, videoHeight);
        // Only tiles after the first get margins: landscape stacks tiles in a column, so the 1 dp
        // gap is on top with 2 dp sides; portrait places them in a row, so the gap is on the left
        // with 2 dp above and below.
        if (childCount != 0) {
            if (GenseeUtils.isLandscape(getContext())) {
                params.topMargin = videoMargin;
                params.bottomMargin = 0;
                params.leftMargin = videoOutMargin;
                params.rightMargin = videoOutMargin;
            } else {
                params.topMargin = videoOutMargin;
                params.bottomMargin = videoOutMargin;
                params.leftMargin = videoMargin;
                params.rightMargin = 0;
            }
        }
        // Tiles are found later by casting each child's tag to VideoSignalBean, so this root view
        // must carry its bean as tag.
        container.addView(holder.rootView, params);

        // For the own tile, when the user has hidden the fullscreen area the preview goes back to
        // its holder hidden; otherwise it moves into the tile. Either way the tile shows the local
        // container instead of a decode view.
        if (RTLive.getIns().isSelfUserId(userId)) {
            if (getContext() instanceof LiveAcitivity) {
                if (VideosManager.getInstance().isHideMultiVideoAtFullScreen()) {
                    ReceiverLocalVideoHolder receiverLocalVideoHolder = ((LiveAcitivity)
                            getContext()).getReceiverLocalVideoHolder();
                    receiverLocalVideoHolder.restoreView();
                    receiverLocalVideoHolder.show(false);
                } else {
                    addLocalVideoView(rlLocalVideoView);
                }
            }
            rlLocalVideoView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            holder.ivMultiDefault.setVisibility(View.GONE);
        } else {
            rlLocalVideoView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the tile for userId. When none are left, the hide flag is cleared and the activity
     * hides the fullscreen multi-video area.
     */
    private synchronized void removeVideoSignal(long userId) {
        GenseeLog.i(TAG, "qqqq removeVideoSignal value=" + userId);
        for (int i = 0; i < container.getChildCount(); i++) {
            View inflate = container.getChildAt(i);
            if (inflate.getTag() != null) {
                VideoSignalBean holder = (VideoSignalBean) inflate.getTag();
                if (holder.userId == userId) {
                    container.removeView(inflate);
                }
            }
        }
        if (container.getChildCount() == 0) {
            VideosManager.getInstance().setHideMultiVideoAtFullScreen(false);
            ((LiveAcitivity) getContext()).showMultiVideoAtFullscreen(false);
        }
    }

    /**
     * Used on reconnect; clears the tiles only, without the flag reset done in removeVideoSignal.
     */
    private synchronized void removeVideoSignalAll() {
        GenseeLog.i(TAG, "qqqq removeVideoSignalAll");
        container.removeAllViews();
    }

    /**
     * Moves ReceiverLocalVideoHolder's root into the tile's RelativeLayout at full size. If it is
     * already there only its params are reset; otherwise it is detached first, since Android
     * refuses to add a view that still has a parent. The texture view's params are reset before
     * and after the move.
     */
    private void addLocalVideoView(RelativeLayout parentView) {
        resetLocalVideoHolderParam();
        ReceiverLocalVideoHolder localVideoHolder = ((LiveAcitivity)
                getContext()).getReceiverLocalVideoHolder();
        localVideoHolder.getlocalTextureVideoView().setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        ViewGroup rootView = (ViewGroup) localVideoHolder.getRootView().getParent();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (rootView == parentView) {
            localVideoHolder.getRootView().setLayoutParams(lp);
        } else {
            if (rootView != null) {
                rootView.removeView(localVideoHolder.getRootView());
                localVideoHolder.removeView();
            }
            parentView.addView(localVideoHolder.getRootView(), lp);
        }
        resetLocalVideoHolderParam();
    }

    /**
     * Returns the local preview to its own holder and hides it; does nothing outside
     * LiveAcitivity.
     */
    private synchronized void removeLocalVideoView() {
        GenseeLog.i(TAG, "removeLocalVideoView");
        if (!(getContext() instanceof LiveAcitivity)) {
            return;
        }
        ReceiverLocalVideoHolder localVideoHolder = ((LiveAcitivity)
                getContext()).getReceiverLocalVideoHolder();
        localVideoHolder.restoreView();
        localVideoHolder.show(false);
    }

    /**
     * GSGPUVideoView gets surface type 0, center-crop fill and on-top z-ordering; every other view
     * is cast to GSAudoDecodeViewEx, so a view of any third type fails the cast. The view is made
     * visible in both cases.
     */
    private void initVideoSet(View videoView) {
        if (videoView instanceof GSGPUVideoView) {
            GSGPUVideoView gpuVideoView = (GSGPUVideoView) videoView;
            gpuVideoView.setSurfaceType(0);
            gpuVideoView.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
            gpuVideoView.setZOrderOnTop(true);
            gpuVideoView.setZOrderMediaOverlay(true);
        } else {
            GSAudoDecodeViewEx audoDecodeViewEx = (GSAudoDecodeViewEx) videoView;
            audoDecodeViewEx.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        }
        videoView.setVisibility(View.VISIBLE);
    }

    /**
     * Stretches the local texture view to MATCH_PARENT in both directions inside its current
     * parent.
     */
    private void resetLocalVideoHolderParam() {
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ReceiverLocalVideoHolder localVideoHolder = ((LiveAcitivity) getContext())
                .getReceiverLocalVideoHolder();
        localVideoHolder.setLocalTextureVideoViewParams(params);
    }

    @Override
    public void show(boolean show) {
        // Updates the base holder first, then the tile surfaces, then tells VideosManager to
        // display or stop display.
        super.show(show);
        showMultiSurfaceView(show);
        if (show) {
            VideosManager.getInstance().displayVideos();
        } else {
            VideosManager.getInstance().unDisplayVideos();
        }
    }

    /**
     * The own tile toggles its local container, and its placeholder follows whether the local
     * camera is open, whatever show is; remote tiles toggle their decode view.
     */
    private void showMultiSurfaceView(boolean show) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View inflate = container.getChildAt(i);
            VideoSignalBean holder = (VideoSignalBean) inflate.getTag();
            if (RTLive.getIns().getSelf() != null && holder.userId == RTLive.getIns().getSelf().getUserId()) {
                holder.rlLocalVideoView.setVisibility(show ? View.VISIBLE : View.GONE);
                holder.ivMultiDefault.setVisibility(RTLive.getIns().getSelf().IsVideoOpen() ? View.GONE : View.VISIBLE);
            } else {
                ((View) holder.getVideoView()).setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Refreshes layout, then takes the show branch only in fullscreen with at least one tile and
     * the hide flag unset. Landscape splits qaLayout side by side with qaView at width 0 and
     * weight 1; portrait stacks it and lifts the praise count by one tile height. The container
     * moves into multiVideoLayout when needed, and the own preview is re-added to its tile.
     */
    public synchronized void showMultiVideoAtFullscreen(LinearLayout qaLayout, View qaView, ViewGroup multiVideoLayout, TextView multiVideoToggle, boolean isFullScreen) {
        // 刷新视图
        updateShowMode();
        if (isFullScreen && isNeedShowMultiVideo() &&
                !VideosManager.getInstance().isHideMultiVideoAtFullScreen()) {
            System.err.println("qqqq show");
            multiVideoLayout.setVisibility(View.VISIBLE);
            multiVideoToggle.setVisibility(View.GONE);
            show(true);
            // Layout params are edited in place and set back below so the count view re-lays out.
            RelativeLayout.LayoutParams countHolderRlLayoutParams = (RelativeLayout.LayoutParams) countHolder.getRootView().getLayoutParams();
            qaLayout.setOrientation(GenseeUtils.isLandscape(getContext()) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            LinearLayout.LayoutParams multiParams = (LinearLayout.LayoutParams) qaView.getLayoutParams();
            multiParams.weight = 1f;
            if (GenseeUtils.isLandscape(getContext())) {
                multiParams.width = 0;
                multiParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                ivPortraitHide.setVisibility(View.GONE);
                ivLandscapeHide.setVisibility(View.VISIBLE);
                countHolderRlLayoutParams.bottomMargin = 0;
            } else {
                multiParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                multiParams.height = 0;
                ivPortraitHide.setVisibility(View.VISIBLE);
                ivLandscapeHide.setVisibility(View.GONE);
                countHolderRlLayoutParams.bottomMargin = videoHeight;
            }
            countHolder.getRootView().setLayoutParams(countHolderRlLayoutParams);
            qaView.setLayoutParams(multiParams);
            ViewGroup rootView = (ViewGroup) containerLayout.getParent();
            if (rootView != multiVideoLayout) {
                if (rootView != null) {
                    rootView.removeView(containerLayout);
                }
                System.err.println("qqqq rlMultiVideoTmp.addView");
                multiVideoLayout.addView(containerLayout);
            }
            // 如果有本地视频显示的话，需要把本地视频添加一下
            for (int i = 0; i < container.getChildCount(); i++) {
                View inflate = container.getChildAt(i);
                VideoSignalBean holder = (VideoSignalBean) inflate.getTag();
                if (RTLive.getIns().isSelfUserId(holder.userId)) {
                    // One own tile at most, so the loop stops after re-adding the preview.
                    addLocalVideoView(holder.rlLocalVideoView);
                    break;
                }
            }
        } else {
            // Hide branch: praise count back to the bottom and both hide buttons gone.
            RelativeLayout.LayoutParams countHolderRlLayoutParams = (RelativeLayout.LayoutParams) countHolder.getRootView().getLayoutParams();
            countHolderRlLayoutParams.bottomMargin = 0;
            countHolder.getRootView().setLayoutParams(countHolderRlLayoutParams);
            ivPortraitHide.setVisibility(View.GONE);
            ivLandscapeHide.setVisibility(View.GONE);
            // The bit test holds only when every bit of UI_FULLSCREEN is set in the UI mode. Then
            // the tiles are hidden and the toggle shows an orientation-specific icon, but only if
            // tiles exist; otherwise the toggle is hidden and the container returns to this
            // holder's rootView.
            if ((((LiveAcitivity) getContext()).getUIMode() & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) {
                show(false);
                // 显示多路视频的切换按钮
                int drawableId = GenseeUtils.isLandscape(getContext()) ? R.drawable.ic_landscape_multi_videos_show
                        : R.drawable.ic_portrait_multi_videos_show;
                if (isNeedShowMultiVideo()) {
                    Drawable drawable = getContext().getResources().getDrawable(drawableId);
                    multiVideoToggle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    multiVideoToggle.setVisibility(View.VISIBLE);
                }
            } else {
                multiVideoToggle.setVisibility(View.GONE);
                ViewGroup rootView = (ViewGroup) containerLayout.getParent();
                if (rootView != ((ViewGroup) this.rootView)) {
                    if (rootView != null) {
                        rootView.removeView(containerLayout);
                    }
                    ((ViewGroup) this.rootView).addView(containerLayout);
                }
            }
            // 不是全屏的时候，删除自己
            multiVideoLayout.removeAllViews();
            // Once multiVideoLayout is cleared, an own tile in a fullscreen activity gets its
            // preview handed back to ReceiverLocalVideoHolder and hidden.
            for (int i = 0; i < container.getChildCount(); i++) {
                View inflate = container.getChildAt(i);
                VideoSignalBean holder = (VideoSignalBean) inflate.getTag();
                if (RTLive.getIns().isSelfUserId(holder.userId) && ((LiveAcitivity) getContext()).isFullScreen()) {
                    ReceiverLocalVideoHolder receiverLocalVideoHolder = ((LiveAcitivity)
                            getContext()).getReceiverLocalVideoHolder();
                    receiverLocalVideoHolder.restoreView();
                    receiverLocalVideoHolder.show(false);
                    break;
                }
            }
        }
    }

    /**
     * [视频窗口布局的样式]<br>
     * 全屏且横屏时竖向排列，其余情况横向排列<br>
     */
    public synchronized void updateShowMode() {
        GenseeLog.i(TAG, "updateShowMode");
        // The fullscreen check below casts the context, so other hosts leave the layout untouched.
        if (!(getContext() instanceof LiveAcitivity)) {
            return;
        }
        ViewGroup.LayoutParams containerLayoutParams = containerLayout.getLayoutParams();
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // Besides returning the tile size, this call rewrites the static videoWidth and
        // videoHeight that addVideoView uses for later tiles.
        Pair<Integer, Integer> pair = initVideoParam(getContext());
        int width = 0, height = 0, leftMargin = 0, topMargin, rightMargin, bottomMargin;
        boolean isFullscreen = ((LiveAcitivity) getContext()).isFullScreen();
        // 全屏，并且是横屏的样式
        if (isFullscreen && GenseeUtils.isLandscape(getContext())) {
            // Fullscreen landscape: tiles form a column at the side, so the container wraps its
            // width and fills the height.
            containerLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            containerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            container.setOrientation(LinearLayout.VERTICAL);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            width = pair.first;
            height = pair.second;
            topMargin = videoMargin;
            bottomMargin = 0;
            leftMargin = videoOutMargin;
            rightMargin = videoOutMargin;
        } else {
            // Every other mode lays tiles in a row across the full width with wrapped height.
            container.setOrientation(LinearLayout.HORIZONTAL);
            containerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            width = pair.first;
            height = pair.second;
            topMargin = videoOutMargin;
            bottomMargin = videoOutMargin;
            leftMargin = videoMargin;
            rightMargin = 0;
        }

        containerLayout.setLayoutParams(containerLayoutParams);
        container.setLayoutParams(layoutParams);

        // Returns only after the container params are applied, so an empty container still gets
        // the current orientation.
        if (container.getChildCount() <= 0) {
            return;
        }

        for (int i = 0; i < container.getChildCount(); i++) {
            ViewGroup childAt = (ViewGroup) container.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) childAt.getLayoutParams();
            lp.width = width;
            lp.height = height;
            // Margins mirror addVideoView: the first tile keeps none. In a row, e.g., tiles 1 to 3
            // each get the 1 dp left gap and 2 dp above and below.
            if (i > 0) {
                lp.leftMargin = leftMargin;
                lp.topMargin = topMargin;
                lp.bottomMargin = bottomMargin;
                lp.rightMargin = rightMargin;
            }
            childAt.setLayoutParams(lp);
        }
    }

    /**
     * Fits four tiles plus three inner gaps along the screen. Portrait, 1080 px wide with a 3 px
     * gap: width (1080 - 9) / 4 = 267, height 267 / 1.777 = 150. Fullscreen landscape uses the
     * height instead: 1080 px gives height 267 and width 474. The context must be a LiveAcitivity,
     * and videoMargin must already be set by initComp, or it counts as 0.
     */
    public static Pair<Integer, Integer> initVideoParam(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int dmWidth = dm.widthPixels;
        int dmHeight = dm.heightPixels;
        Pair<Integer, Integer> pair;
        if (((LiveAcitivity) context).isFullScreen() && GenseeUtils.isLandscape(context)) {
            videoHeight = (dmHeight - videoMargin * 3) / 4;
            videoWidth = (int) (videoHeight * MULTI_VIDEO_RATE);
        } else {
            videoWidth = (dmWidth - videoMargin * 3) / 4;
            videoHeight = (int) (videoWidth / MULTI_VIDEO_RATE);
        }
        pair = Pair.create(videoWidth, videoHeight);
        return pair;
    }

    /**
     * Returns the static height from the most recent initVideoParam call, whatever instance made
     * it.
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Opens an operation dialog for a tile's user. The host-join flag is captured when the
     * listener is created, not at click time. The dialog opens when that flag is set, when there
     * is no self user, or when the tile is the clicker's own; any other click does nothing.
     */
    private class MyVideoClickListener implements View.OnClickListener {

        private long userId;
        private boolean isInitHostJoin;

        public MyVideoClickListener(long userId) {
            this.userId = userId;
            isInitHostJoin = RTLive.getIns().isInitHostJoin();
        }

        @Override
        public void onClick(View v) {
            if (isInitHostJoin || RTLive.getIns().getSelf() == null || RTLive.getIns().getSelf().getId() == userId) {
                UserInfo userInfo = UserManager.getIns().getUserByUserId(userId);
                List<UserOperateBean> userOperateBeans = new ArrayList<>();
                String userName = getContext().getResources().getString(R.string.gl_multi_video_user_leave);
                if (userInfo != null) {
                    userName = userInfo.getName();
                    // 可以发勋章
                    if (isInitHostJoin && usersHolder.getMedalImgVisibility(userInfo)) {
                        userOperateBeans.add(new UserOperateBean(R.string.gl_operate_send_medal_text, R.drawable.ic_operate_medal, false, v1 -> {
                            usersHolder.sendMedalToUser(userInfo);
                        }));
                    }

                    // The mic state is captured when the dialog is built, so its action toggles to
                    // the opposite of that snapshot; the camera entry below works the same way.
                    boolean isMicOpen = userInfo.IsAudioOpen();
                    // 开麦||闭麦
                    int micText = isMicOpen ? R.string.gl_operate_mic_close_text : R.string.gl_operate_mic_open_text;
                    userOperateBeans.add(new UserOperateBean(micText, R.drawable.gl_selector_operate_mic, isMicOpen, v1 -> {
                        if (isMicOpen) {
                            RTLive.getIns().getRtSdk().closeUserAudio(userId, null);
                        } else {
                            RTLive.getIns().getRtSdk().openUserAudio(userId, null);
                        }
                    }));
                    boolean isVideoOpen = userInfo.IsVideoOpen();
                    // 开视频||闭视频
                    int cameraText = isVideoOpen ? R.string.gl_operate_camera_close_text : R.string.gl_operate_camera_open_text;
                    userOperateBeans.add(new UserOperateBean(cameraText, R.drawable.gl_selector_operate_camera, isVideoOpen, v1 -> {
                        if (isVideoOpen) {
                            RTLive.getIns().getRtSdk().roomCloseUserVideo(userId, null);
                        } else {
                            RTLive.getIns().getRtSdk().roomOpenUserVideo(userId, null);
                        }
                    }));
                    // PDU开关
                    if (isInitHostJoin) {
                        // A missing or zero room value counts as off; the action writes 1 when it
                        // is off and 0 when it is on.
                        Long data = VideosManager.getInstance().getRoomDataByKey("asker.anno");
                        boolean isPduOpen = data != null && data != 0;
                        int pduText = isPduOpen ? R.string.gl_operate_pdu_close_text : R.string.gl_operate_pdu_open_text;
                        userOperateBeans.add(new UserOperateBean(pduText, R.drawable.gl_selector_operate_pdu, isPduOpen, v1 -> {
                            RTLive.getIns().updateRoomData("asker.anno", isPduOpen ? 0L : 1L);
                        }));
                    }
                }
                // The go-down entry is added even when the user is no longer known, in which case
                // the title falls back to the leave text.
                userOperateBeans.add(new UserOperateBean(R.string.gl_operate_asker_down_text, R.drawable.ic_operate_asker_down, false, v1 -> {
                    VideosManager.getInstance().goDownAsker(userId);
                }));
                GsGridDialog.show(getContext(), userName, userOperateBeans);
                return;
            }
        }
    }

    /**
     * Gives VideosManager the activity and the local video view, and reacts to from/to transitions
     * of the own rostrum state. The pairs 2 to 1 and 2 to 0 remove the local preview. The pair 1
     * to 0 restores it, re-positions it when the camera is open, and hides it in site training.
     * All other pairs change nothing.
     */
    private class MyOnSelfRostrumAskListener implements VideosManager.OnSelfRostrumAskListenr {

        @Override
        public BaseActivity onGetActivity() {
            return (BaseActivity) getActivity();
        }

        @Override
        public IGSLocalVideoView onGetLocalVideoView() {
            return ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder()
                    .getlocalTextureVideoView();
        }

        @Override
        public void onRostrumAsk(int from, int to) {
            // Work is posted through the holder, and a missing ReceiverLocalVideoHolder makes the
            // runnable return before any change.
            MultiVideosHolder.this.post(new Runnable() {
                @Override
                public void run() {
                    ReceiverLocalVideoHolder receiverLocalVideoHolder =
                            ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder();
                    if (receiverLocalVideoHolder == null) {
                        return;
                    }
                    if ((from == 2 && to == 1) || (from == 2 && to == 0)) {
                        removeLocalVideoView();
                    } else if (from == 1 && to == 0) {
                        receiverLocalVideoHolder.restoreView();
                        if (RTLive.getIns().isVideoCameraOpen()) {
                            ((LiveAcitivity) getContext()).getReceiverLiveVideoHolder().initReceiverLocalPosition();
                        }
                        if (RTLive.getIns().isSiteTraining()) {
                            receiverLocalVideoHolder.show(false);
                        }
                    }
                }
            });
        }
    }
}
