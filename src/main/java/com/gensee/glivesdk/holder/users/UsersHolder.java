/*
 * Shows the room's users as a list and lets the viewer open or close each user's microphone and
 * camera, move users to the asker seats, award medals, mute chat and eject users. Each user-notify
 * event on the RxBus is debounced, then the whole user list is reloaded and sorted on an io thread
 * and handed to the adapter on the main thread, which rebinds every row. Pending audio and video
 * opens are tracked in shared fields with delayed failure runnables (10 s for audio, 20 s for
 * video) that a later list refresh cancels once the open is confirmed. The video holder's
 * callbacks keep playingUserId and clickOpenVideoUserId in step with what is actually playing.
 * setMedalSendHolder must be called before the first row is bound, because getMedalImgVisibility
 * dereferences medalSendHolder on every bind.
 */
package com.gensee.glivesdk.holder.users;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalSendHolder;
import com.gensee.glivesdk.holder.video.UserVideoHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.GsImageDialog;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UsersHolder extends BaseHolder implements UserVideoHolder.OnUserVideoStatusListener {
    public static final String TAG = "UsersHolder";
    private RecyclerView recyclerView;
    private UserVideoHolder userVideoHolder;
    /**
     * Id of the user whose video the video holder last reported as joined; 0 means none. It is
     * cleared on leave, on a close click, or when that id is not among the non-host users of a
     * refreshed list.
     */
    private long playingUserId;
    /**
     * Created lazily on the first audio open. It maps a user id to the pending failure runnable,
     * so a key being present means an open was requested and is not yet confirmed.
     */
    private HashMap<Long, Runnable> audioOpeningMap;
    /**
     * The user whose video was last opened from a row click, exposed through
     * getClickOpenVideoUserId. It is cleared only when that same user's video leaves.
     */
    private long clickOpenVideoUserId;
    private MedalSendHolder medalSendHolder;
    /**
     * A single reused timeout runnable, because only one video open may be pending at a time.
     */
    private VideoOpenRunner videoOpenRunner;
    /**
     * Id of the user whose video open is pending; 0 means none is pending, and the video click
     * handler refuses a new open while it is non-zero.
     */
    private long videoOpeningUserId;
    private UsersAdapter usersAdapter;
    private boolean isHaveOpenedAudio; // 当前房间是否有打开扬声器的用户

    public UsersHolder(View rootView,Object data) {
        super(rootView, data);
    }

    /**
     * Registers this holder as the status listener so that join, leave and close-click callbacks
     * update playingUserId and clickOpenVideoUserId.
     */
    public void setUserVideoHolder(UserVideoHolder holder) {
        userVideoHolder = holder;
        userVideoHolder.setOnUserVideoStatusListener(this);
    }

    /**
     * Windows and Mac clients both count as desktop here, both for the row icon and for sort
     * order.
     */
    private boolean isPcClient(UserInfo userInfo) {
        return userInfo.IsPcClient() || userInfo.IsMacClient();
    }

    private boolean isMobileClient(UserInfo userInfo) {
        return userInfo.IsAndroidPadClient() || userInfo.IsAndroidPhoneClient()
                || userInfo.IsIPadClient() || userInfo.IsIPhoneClient();
    }

    /**
     * Returns false before the map is ever created, so no null check is needed by callers.
     */
    private boolean isAudioOpening(long userId) {
        return null != audioOpeningMap && audioOpeningMap.containsKey(userId);
    }

    /**
     * The non-zero test keeps a user whose id is 0 from matching when no open is pending.
     */
    private boolean isVideoOpening(long userId) {
        return videoOpeningUserId != 0 && videoOpeningUserId == userId;
    }

    @Override
    public long getClickOpenVideoUserId() {
        return clickOpenVideoUserId;
    }

    /**
     * Both the medal enable flag and site training must be true. Otherwise the function logs at
     * error level on every row bind and hides the medal. Hosts, assistants and web attendees never
     * get the medal button.
     */
    public boolean getMedalImgVisibility(UserInfo userInfo) {
        boolean medalEnable = medalSendHolder.getOnRtMedalSendListener().onRtGetMedalEnable();
        boolean siteTraining = medalSendHolder.getOnRtMedalSendListener().isSiteTraining();
        if (!(medalEnable && siteTraining)) {
            GenseeLog.e(TAG, "medalEnable = " + medalEnable + " siteTraining=" + siteTraining);
            return false;
        }
        return !userInfo.isHost() && !userInfo.isAssistant() && !userInfo.IsAttendeeWeb();
    }

    @Override
    protected void initComp(Object data) {
        recyclerView = (RecyclerView) findViewById(R.id.users_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        usersAdapter = new UsersAdapter();
        recyclerView.setAdapter(usersAdapter);
        // The 300 ms debounce collapses a burst of notify events into one reload, emitted only
        // after 300 ms without a new event. flatMap runs each reload, and observeOn moves the
        // sorted list back to the main thread before the adapter is touched.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnUserNotifyEvent.class)
                .debounce(300, TimeUnit.MILLISECONDS)
                .flatMap(this::createUserListObservable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserListChanged, UsersHolder::onUserListError);
        // The subscription is handed to the shared disposable manager, so it lives until that
        // manager disposes it rather than being tied to this holder.
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    /**
     * Each event only triggers a fresh read of the whole list. doOnError logs a failed load, and
     * onErrorResumeNext replaces it with an empty stream so the error never reaches the outer
     * debounced subscription.
     */
    ObservableSource<List<UserInfo>> createUserListObservable(RxEvent.OnUserNotifyEvent event) {
        return Observable.create(this::loadSortedUserList).subscribeOn(Schedulers.io())
                .doOnError(UsersHolder::onUserListError)
                .onErrorResumeNext(Observable.<List<UserInfo>>empty());
    }

    /**
     * Runs on the main thread with the freshly sorted list. Hosts are skipped for every check, so
     * a host id held in videoOpeningUserId or playingUserId counts as absent and is cleared.
     * Example: videoOpeningUserId is 7 and user 7 is listed with video open, so it resets to 0 but
     * the timer is kept. The rebind then cancels it through the check at 422. If user 7 is
     * missing, the id resets and the timer is cancelled here.
     */
    void onUserListChanged(List<UserInfo> users) {
        boolean isOpen = false;
        boolean userDevicesChangeVideo = true;
        boolean userDevicesChangePlaying = true;
        for (UserInfo user : users) {
            if (user.isHost()) {
                continue;
            }
            long uid = user.getId();
            if (user.IsAudioOpen()) {
                isOpen = true;
            }
            if (uid == videoOpeningUserId) {
                userDevicesChangeVideo = false;
            }
            if (user.IsVideoOpen() && videoOpeningUserId == uid) {
                videoOpeningUserId = 0;
            }
            if (uid == playingUserId) {
                userDevicesChangePlaying = false;
            }
        }
        // Drives whether the host row's silence-all button is enabled on the rebind that follows.
        isHaveOpenedAudio = isOpen;
        if (userDevicesChangeVideo) {
            videoOpeningUserId = 0;
            removeCallbacks(videoOpenRunner);
        }
        if (userDevicesChangePlaying) {
            playingUserId = 0;
        }
        // Runs before notifyData so that users who left lose their pending audio timeouts and
        // never trigger a failure dialog.
        removeLeaveUserAudioCallbacks(users);
        // The adapter keeps this list object itself, and silence-all later iterates it.
        usersAdapter.notifyData(users);
    }

    private static void onUserListError(Throwable throwable) {
        // Errors are only logged. A failed load is skipped, and later notify events are still
        // processed.
        GenseeLog.i(TAG, throwable.getMessage());
    }

    /**
     * Runs on the io thread. Collections.sort reorders the list object that the user manager
     * returned, and a single sorted list is emitted per event.
     */
    void loadSortedUserList(ObservableEmitter<List<UserInfo>> observableEmitter) {
        List<UserInfo> users = UserManager.getIns().getUserList();
        Collections.sort(users, new CompareUserUtils());
        observableEmitter.onNext(users);
    }

    @Override
    protected void initData(Object data) {
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Rebinding every row reloads the colour and drawable resources that initValue looks up by
     * name, so rows pick up the new skin.
     */
    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        rootView.setBackgroundResource(ResManager.getColorId("gl_mid_tab_bg_nor"));
        usersAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the audio button for the spinner and schedules a failure report for 10000 ms later.
     * The report is cancelled by removeAudioCallbacks when a rebind sees the audio open, or by
     * removeLeaveUserAudioCallbacks when the user leaves.
     */
    private void postDelayUserAudioError(final ImageView imageView, final View loading, final UserInfo userInfo) {
        if (null == audioOpeningMap) {
            audioOpeningMap = new HashMap<>();
        }
        final String userName = userInfo.getName();
        // The name is captured when the request is made, so the dialog shows it even if the user
        // is renamed in the meantime.
        Runnable runnable = () -> {
            String msg = String.format(getString(R.string.gl_user_audio_open_fail), GenseeUtils.formatUserNameLength(userName));
            ((BaseActivity) getContext()).showQueueDialog(msg);
            audioOpeningMap.remove(userInfo.getId());
            // Notifying about the user triggers the debounced reload, so the row is redrawn
            // without the spinner now that its map entry is gone.
            RTLive.getIns().onNotifyUser(userInfo);
        };
        imageView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        postDelayed(runnable, 10000);
        audioOpeningMap.put(userInfo.getId(), runnable);
    }

    /**
     * Because there is one shared runner, its name is overwritten, and removing it before posting
     * restarts the 20000 ms window instead of queuing a second report.
     */
    private void postDelayUserVideoError(ImageView imageView, View loading, UserInfo userInfo) {
        if (null == videoOpenRunner) {
            videoOpenRunner = new VideoOpenRunner();
        }
        videoOpenRunner.setName(userInfo.getName());
        imageView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        removeCallbacks(videoOpenRunner);
        postDelayed(videoOpenRunner, 20000);
    }

    /**
     * Called when a rebind sees the user's audio confirmed open, so the 10 s failure report for
     * that user never fires.
     */
    private void removeAudioCallbacks(long userId) {
        if (null == audioOpeningMap || audioOpeningMap.size() == 0) {
            return;
        }
        removeCallbacks(audioOpeningMap.get(userId));
        audioOpeningMap.remove(userId);
    }

    /**
     * Cancels the pending audio timeouts of users missing from the new list. Ids are gathered
     * first and removed after the loop, because removing from the HashMap while iterating its
     * entrySet would throw ConcurrentModificationException.
     */
    private void removeLeaveUserAudioCallbacks(List<UserInfo> users) {
        if (null == audioOpeningMap || audioOpeningMap.size() == 0) {
            return;
        }
        List<Long> leaveUserIds = new ArrayList<>();
        for (Map.Entry<Long, Runnable> entry : audioOpeningMap.entrySet()) {
            boolean needRemove = true;
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).getId() == entry.getKey()) {
                    needRemove = false;
                }
            }
            if (needRemove) {
                removeCallbacks(entry.getValue());
                leaveUserIds.add(entry.getKey());
            }
        }
        for (Long userId : leaveUserIds) {
            audioOpeningMap.remove(userId);
        }
    }

    @Override
    public void onUserVideoJoin(long userId) {
        // Remembered so that a later open of another user's video, or the close button, can close
        // this one.
        playingUserId = userId;
    }

    @Override
    public void onUserVideoLeave(long userId) {
        // Any leave clears the playing id, whichever user it was.
        playingUserId = 0;
        if (userId == clickOpenVideoUserId) {
            clickOpenVideoUserId = 0;
        }
    }

    @Override
    public void onUserVideoCloseClick() {
        // Closes the playing user's video for the whole room and forgets it, so a second click
        // does nothing.
        if (playingUserId != 0) {
            RTLive.getIns().getRtSdk().roomCloseUserVideo(playingUserId, null);
            playingUserId = 0;
        }
    }

    public void setMedalSendHolder(MedalSendHolder medalSendHolder) {
        this.medalSendHolder = medalSendHolder;
    }

    public void sendMedalToUser(UserInfo userInfo) {
        medalSendHolder.sendMedalToUser(userInfo);
    }

    /**
     * Looks up each row's views once per inflated row. Rows are recycled, so initValue must reset
     * every visibility, selection and listener on each bind.
     */
    private class UsersViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageView ivForbidChat;
        private TextView textView;
        private ImageView itemDivider;
        private ImageView ivUserAllSilence;
        private ImageView ivUserMedal;
        private ImageView ivUserAudio;
        private RelativeLayout pdAudioContainer, pdVideoContainer;
        private ImageView ivUserVideo, ivUserAsker, ivUserMore;

        public UsersViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivTag);
            ivForbidChat = (ImageView) itemView.findViewById(R.id.ivForbidChat);
            textView = (TextView) itemView.findViewById(R.id.tvName);
            itemDivider = itemView.findViewById(R.id.itemDivider);
            ivUserAllSilence = itemView.findViewById(R.id.ivUserAllSilence);
            ivUserMedal = itemView.findViewById(R.id.ivUserMedal);
            ivUserAudio = itemView.findViewById(R.id.ivUserAudio);
            ivUserVideo = itemView.findViewById(R.id.ivUserVideo);
            ivUserAsker = itemView.findViewById(R.id.ivUserAsker);
            ivUserMore = itemView.findViewById(R.id.ivUserMore);
            pdAudioContainer = itemView.findViewById(R.id.pdAudioContainer);
            pdVideoContainer = itemView.findViewById(R.id.pdVideoContainer);
        }

        /**
         * Builds the label suffix in priority order, so the viewer's own row always shows the "me"
         * suffix even if the viewer is the host. Then it chooses controls by role and client type
         * and installs click handlers that capture this bind's userInfo.
         */
        public void initValue(UserInfo userInfo) {
            boolean isSiteTraining = RTLive.getIns().isSiteTraining();
            itemDivider.setBackgroundResource(ResManager.getColorId("gl_tv_recycle_itemdivider_color"));
            String name = null;
            UserInfo self = RTLive.getIns().getSelf();
            final long userId = userInfo.getId();
            name = userInfo.getName();
            if (null != self && self.getId() == userId) {
                name = name + "(" + getString(R.string.gl_chat_me) + ")";
            } else if (userInfo.isHost()) {
                name = name + "(" + getString(R.string.gl_teacher) + ")";
            } else if (userInfo.isAssistant()) {
                name = name + "(" + getString(RTLive.getIns().isTraining() ? R.string.gl_assistant : R.string.gl_panelist) + ")";
            }
            textView.setText(name);
            textView.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_users_color")));
            // The value is both the icon drawable name and a marker. "e" means neither a desktop
            // nor a mobile client and, at 355, hides the audio and video controls.
            final String resColorName;
            if (isPcClient(userInfo)) {
                resColorName = "desktop";
                ResManager.setImageDrawableResource(imageView, resColorName);
            } else if (isMobileClient(userInfo)) {
                resColorName = "phone";
                ResManager.setImageDrawableResource(imageView, resColorName);
            } else {
                resColorName = "e";
                ResManager.setImageDrawableResource(imageView, resColorName);
            }
            // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned across
            // rows.
            ivForbidChat.setVisibility(userInfo.IsChatMute() ? View.VISIBLE : View.INVISIBLE);

            ivUserMedal.setVisibility(getMedalImgVisibility(userInfo) ? View.VISIBLE : View.INVISIBLE);
            ivUserMedal.setOnClickListener(v -> sendMedalToUser(userInfo));
            ResManager.setImageDrawableResource(ivUserMedal, "ic_user_xz");

            // The host row shows only the silence-all button; every per-user control is hidden.
            if (userInfo.isHost()) {
                ivUserAllSilence.setVisibility(View.VISIBLE);
                ivUserAudio.setVisibility(View.GONE);
                pdAudioContainer.setVisibility(View.GONE);
                ivUserVideo.setVisibility(View.GONE);
                pdVideoContainer.setVisibility(View.GONE);
                ivUserAsker.setVisibility(View.GONE);
                ivUserMore.setVisibility(View.GONE);

                ResManager.setImageDrawableResource(ivUserAllSilence, "gl_selector_user_all_silence");
                //有用户打开才能显示
                ivUserAllSilence.setEnabled(isHaveOpenedAudio);
                // Works from the adapter's last delivered list and closes the audio of every
                // non-host user whose audio was open in that snapshot.
                ivUserAllSilence.setOnClickListener(v -> {
                    List<UserInfo> users = usersAdapter.getUsers();
                    for (UserInfo user : users) {
                        if (user.IsAudioOpen() && !user.isHost()) {
                            RTLive.getIns().getRtSdk().closeUserAudio(user.getId(), null);
                        }
                    }
                });
            } else {
                // 只有pc和移动端显示音视频控制
                if (!TextUtils.equals("e", resColorName)) {
                    ResManager.setImageDrawableResource(ivUserAudio, "gl_selector_user_audio_status");
                    ResManager.setImageDrawableResource(ivUserVideo, "gl_selector_user_video_status");
                    ResManager.setImageDrawableResource(ivUserAsker, "gl_selector_user_asker_status");

                    ivUserAudio.setVisibility(userInfo.hasAudioDevice() ? View.VISIBLE : View.GONE);
                    // The container is cleared and a fresh spinner inflated on every bind, so a
                    // recycled row never holds more than one spinner.
                    pdAudioContainer.removeAllViews();
                    View audioLoading = LayoutInflater.from(getContext()).inflate(ResManager.getLayoutId("gl_user_device_loading_layout"), null);
                    RelativeLayout.LayoutParams audioParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pdAudioContainer.addView(audioLoading, audioParams);
                    // A confirmed open cancels this user's pending 10 s failure report.
                    if (userInfo.IsAudioOpen()) {
                        removeAudioCallbacks(userId);
                        ivUserAudio.setSelected(true);
                        ivUserAudio.setVisibility(View.VISIBLE);
                        pdAudioContainer.setVisibility(View.GONE);
                    } else {
                        // While an open is pending the spinner takes the button's place, so the
                        // request cannot be repeated from this row.
                        boolean audioOpening = isAudioOpening(userId);
                        pdAudioContainer.setVisibility(audioOpening ? View.VISIBLE : View.GONE);
                        ivUserAudio.setVisibility(audioOpening ? View.GONE : View.VISIBLE);
                        ivUserAudio.setSelected(false);
                    }
                    // The open or closed decision uses the state captured at bind time. Requests
                    // are refused while on-demand playback is running, and an open starts the 10 s
                    // failure timer.
                    ivUserAudio.setOnClickListener(v -> {
                        if (RTLive.getIns().isLodPlaying()) {
                            ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_lod_playing_no_audio_open), getString(R.string.gl_i_known));
                            return;
                        }
                        if (userInfo.IsAudioOpen()) {
                            GenseeLog.i(TAG, "closeUserAudio userId:" + userId + ",name:" + userInfo.getName());
                            RTLive.getIns().getRtSdk().closeUserAudio(userId, null);

                        } else {
                            GenseeLog.i(TAG, "openUserAudio userId:" + userId + ",name:" + userInfo.getName());
                            RTLive.getIns().getRtSdk().openUserAudio(userId, null);
                            postDelayUserAudioError(ivUserAudio, pdAudioContainer, userInfo);
                        }
                    });

                    // In site training the asker-seat toggle replaces the video button.
                    if (isSiteTraining) {
                        ivUserVideo.setVisibility(View.GONE);
                        ivUserAsker.setVisibility(View.VISIBLE);
                        // 保持与播放器状态一致
                        ivUserAsker.setSelected(VideosManager.getInstance().isUserOnAsker(userId));
                        //点击上台按钮事件
                        ivUserAsker.setOnClickListener(v -> {
                            boolean selected;
                            if (v.isSelected()) {
                                VideosManager.getInstance().goDownAsker(userId);
                                selected = false;
                            } else {
                                // An empty result means no free asker seat, so a message is shown
                                // and the button stays unselected.
                                if (TextUtils.isEmpty(VideosManager.getInstance().getProperAskForNewAsk())) {
                                    ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_asker_is_full), getString(R.string.gl_i_known));
                                    return;
                                }
                                VideosManager.getInstance().goUpAsker(userId);
                                selected = true;
                            }
                            // The selection flips right after the request, without waiting for the
                            // next list refresh.
                            v.setSelected(selected);
                        });
                    } else {
                        ivUserAsker.setVisibility(View.GONE);

                        ivUserVideo.setVisibility(userInfo.hasVideoDevice() ? View.VISIBLE : View.GONE);
                        pdVideoContainer.removeAllViews();
                        View videoLoading = LayoutInflater.from(getContext()).inflate(ResManager.getLayoutId("gl_user_device_loading_layout"), null);
                        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The same spinner setup as audio, applied to the video container.
                        pdVideoContainer.addView(videoLoading, videoParams);
                        if (userInfo.IsVideoOpen()) {
                            // The timer is cancelled only when no other user's open is pending, so
                            // a different user's open keeps its 20 s report.
                            if (videoOpeningUserId == 0) removeCallbacks(videoOpenRunner);
                            ivUserVideo.setSelected(true);
                            ivUserVideo.setVisibility(View.VISIBLE);
                            pdVideoContainer.setVisibility(View.GONE);
                        } else {
                            boolean videoOpening = isVideoOpening(userId);
                            pdVideoContainer.setVisibility(videoOpening ? View.VISIBLE : View.GONE);
                            ivUserVideo.setVisibility(videoOpening ? View.GONE : View.VISIBLE);
                            ivUserVideo.setSelected(false);
                        }
                        // Only one video open may be pending. A new open first closes the video of
                        // the currently playing user, if that is someone else, then records the
                        // click and starts the 20 s timer. While another open is pending, a click
                        // only shows a message naming that user.
                        ivUserVideo.setOnClickListener(v -> {
                            if (userInfo.IsVideoOpen()) {
                                GenseeLog.i(TAG, "roomCloseUserVideo userId:" + userId + ",name:" + userInfo.getName());
                                RTLive.getIns().getRtSdk().roomCloseUserVideo(userId, null);
                            } else {
                                GenseeLog.i(TAG, "roomOpenUserVideo userId:" + userId + ",name:" + userInfo.getName()
                                        + ",videoOpeningUserId:" + videoOpeningUserId);
                                if (videoOpeningUserId == 0) {
                                    videoOpeningUserId = userId;
                                    if (playingUserId != 0 && playingUserId != userId) {
                                        RTLive.getIns().getRtSdk().roomCloseUserVideo(playingUserId, null);
                                    }
                                    clickOpenVideoUserId = userId;
                                    RTLive.getIns().getRtSdk().roomOpenUserVideo(userId, null);
                                    postDelayUserVideoError(ivUserVideo, pdVideoContainer, userInfo);
                                } else {
                                    String openingName = UserManager.getIns().getUserNameByUserId(videoOpeningUserId);
                                    String msg = String.format(getString(R.string.gl_user_video_opening), GenseeUtils.formatUserNameLength(openingName));
                                    ((BaseActivity) getContext()).showCancelErrMsg(msg, getString(R.string.gl_i_known));
                                }
                            }
                        });
                    }
                } else {
                    // Clients that are neither desktop nor mobile get no audio, video or asker
                    // controls.
                    ivUserAudio.setVisibility(View.GONE);
                    pdAudioContainer.setVisibility(View.GONE);
                    ivUserVideo.setVisibility(View.GONE);
                    pdVideoContainer.setVisibility(View.GONE);
                    ivUserAsker.setVisibility(View.GONE);
                }
                // Every non-host row shows the more button and hides silence-all.
                ivUserAllSilence.setVisibility(View.GONE);
                ivUserMore.setVisibility(View.VISIBLE);
                ResManager.setImageDrawableResource(ivUserMore, "ic_user_more");
                //更多点击事件
                ivUserMore.setOnClickListener(v -> {
                    // A new dialog is built on each click, titled with the user's name.
                    GsImageDialog.Builder builder = new GsImageDialog.Builder(getContext());
                    builder.setTitle(userInfo.getName());
                    //禁言、踢出
                    if (!userInfo.isAssistant()) {
                        // Assistants get no mute button. The label and the boolean argument both
                        // come from IsChatMute at bind time: a muted user gets the allow label and
                        // true.
                        builder.setLeftButton(userInfo.IsChatMute() ? R.string.gl_user_allow_words : R.string.gl_user_forbidden_words, (DialogInterface.OnClickListener) (dialog, which) -> {
                            RTLive.getIns().getRtSdk().chatEable(userId, userInfo.IsChatMute(), null);
                        });
                    }
                    // Ejecting asks for a confirmation first. Only the confirm button calls
                    // roomEjectUser, with false as its second argument.
                    builder.setRightButton(R.string.gl_user_kick_out, (DialogInterface.OnClickListener) (dialog, which) -> {
                        String text = String.format(getString(R.string.gl_user_kick_out_confirm), userInfo.getName());
                        ((BaseActivity) getContext()).showErrMsg("", text,
                                getString(R.string.gl_cancel), getColor(R.color.gl_dialog_btn_text2), (d, w) -> d.dismiss(),
                                getString(R.string.gl_user_kick_out), getColor(R.color.gl_dialog_btn_text2), (d, w) -> {
                                    d.dismiss();
                                    RTLive.getIns().getRtSdk().roomEjectUser(userId, false, null);
                                }, null);
                    });
                    builder.create().show();
                });
            }
        }
    }

    // 用户排序规则
    private class CompareUserUtils implements Comparator<UserInfo> {

        /**
         * Desktop clients sort before mobile clients, and mobile before all others. Within the
         * same group users sort by name. Example: a mobile "Ann" and a desktop "Zed" give 1 for
         * (Ann, Zed), so Zed comes first.
         */
        private int compareClient(UserInfo left, UserInfo right) {
            if (isPcClient(left) && isPcClient(right)) {
                return GenseeUtils.compareStr(left.getName(), right.getName());
            }
            if (isPcClient(left)) {
                return -1;
            } else if (isPcClient(right)) {
                return 1;
            }

            if (isMobileClient(left) && isMobileClient(right)) {
                return GenseeUtils.compareStr(left.getName(), right.getName());
            }
            if (isMobileClient(left)) {
                return -1;
            } else if (isMobileClient(right)) {
                return 1;
            }
            return GenseeUtils.compareStr(left.getName(), right.getName());
        }

        /**
         * Hosts first, then assistants, then everyone else. Within the assistants, and among the
         * rest, users sort by name.
         */
        private int compareRole(UserInfo left, UserInfo right) {
            if (left.isHost()) {
                return -1;
            } else if (right.isHost()) {
                return 1;
            }
            if (left.isAssistant() && right.isAssistant()) {
                return GenseeUtils.compareStr(left.getName(), right.getName());
            }
            if (left.isAssistant()) {
                return -1;
            } else if (right.isAssistant()) {
                return 1;
            }
            return GenseeUtils.compareStr(left.getName(), right.getName());
        }

        /**
         * Role decides first: host, then assistant, then attendee, then the rest, which sort by
         * name. Assistants among themselves and attendees among themselves fall through to
         * compareClient. Example: attendees "Bob" on a phone and "Amy" on a Mac sort Amy first.
         */
        @Override
        public int compare(UserInfo left, UserInfo right) {
            if (left.isHost()) {
                return -1;
            } else if (right.isHost()) {
                return 1;
            }

            if (left.isAssistant() && right.isAssistant()) {
                return compareClient(left, right);
            }
            if (left.isAssistant()) {
                return -1;
            } else if (right.isAssistant()) {
                return 1;
            }

            if (left.isAttendee() && right.isAttendee()) {
                return compareClient(left, right);
            }
            if (left.isAttendee()) {
                return -1;
            } else if (right.isAttendee()) {
                return 1;
            }
            return GenseeUtils.compareStr(left.getName(), right.getName());
        }
    }


    /**
     * Fires 20 s after a video open unless cancelled. It shows the failure dialog, clears the
     * pending id, and notifies with null to trigger the debounced reload that redraws the rows.
     */
    private class VideoOpenRunner implements Runnable {
        private String name;

        @Override
        public void run() {
            String msg = String.format(getString(R.string.gl_user_video_open_fail), GenseeUtils.formatUserNameLength(name));
            ((BaseActivity) getContext()).showCancelErrMsg(msg, getString(R.string.gl_i_known));
            videoOpeningUserId = 0;
            RTLive.getIns().onNotifyUser(null);
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Starts with an empty list so getItemCount works before the first refresh arrives.
     */
    private class UsersAdapter extends RecyclerView.Adapter<UsersViewHolder> {
        private List<UserInfo> users = new ArrayList<UserInfo>();

        @Override
        public int getItemCount() {
            return users.size();
        }

        /**
         * Returns the adapter's live list, not a copy.
         */
        public List<UserInfo> getUsers() {
            return users;
        }

        public void notifyData(List<UserInfo> users) {
            // Keeps the caller's list and rebinds every row, since no per-item change information
            // is computed.
            this.users = users;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(UsersViewHolder holder, int position) {
            holder.initValue(users.get(position));
        }

        @Override
        public UsersViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent for correct layout params, with attachToRoot false
            // because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gl_users_item_layout,
                    viewGroup, false);
            return new UsersViewHolder(view);
        }
    }
}
