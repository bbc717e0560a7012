/*
 * Lays out the small-class video tiles in a FrameLayout: VideoGroupManager notifies this Observer
 * with the current List of VideoGroup, and updateVideosLayout stacks each tile at a fifth of the
 * manager's total height, removes tiles of users no longer listed and sizes the container. A
 * String tag on the "more" view holds the collapse state: HIDE shows only the first tile plus a
 * "more" bar, EXPAND shows every tile with a "hide" bar, and both bars flip the tag and ask the
 * manager to notify again. The own user's tile receives the local preview holder's root view, and
 * each tile gets a MedalAskCountHolder fed from MedalImpl and OnRtMedalSendListener. Both must be
 * set before the first notification, because every layout pass calls into them for each tile.
 */
package com.gensee.glivesdk.holder.smallclass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalCount;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalImpl;
import com.gensee.glivesdk.holder.medalpraise.medal.OnRtMedalSendListener;
import com.gensee.glivesdk.holder.pad.PadReceiverLocalVideoHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.OnSmallClassMultiListener;
import com.gensee.glivesdk.smallclass.VideoGroup;
import com.gensee.glivesdk.smallclass.VideoGroupManager;
import com.gensee.glivesdk.smallclass.VideoViewGroup;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SmallClassVideosHolder extends BaseHolder implements Observer, OnMedalsAskListener {

    private static final String TAG = "SmallClassVideosHolder";

    public static final String EXPAND = "expand";
    public static final String HIDE = "hide";

    //当前容器里面现有的视频对象
    private List<VideoGroup> videoGroups = new ArrayList<>();

    /**
     * Its tag holds the collapse state read by every layout pass; processDeleteView only removes
     * children tagged with a Long user id, so neither bar is removed there.
     */
    private View videoMoreView;
    private View videoHideView;

    private int videoMoreHeight;

    private int videoHideHeight;

    private OnSmallClassMultiListener onSmallClassMultiListener;
    private int videoMoreMargin;

    /**
     * Size saved by show(false) and restored by show(true).
     */
    private int saveWidth, saveHeight;


    public void setOnSmallClassMultiListener(OnSmallClassMultiListener onSmallClassMultiListener) {
        this.onSmallClassMultiListener = onSmallClassMultiListener;
    }

    private PadReceiverLocalVideoHolder localVideoHolder;

    public SmallClassVideosHolder(View itemView, Object obj) {
        super(itemView, obj);
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    protected void initComp(Object obj) {
        // The constructor argument, when it is a PadReceiverLocalVideoHolder, is the preview
        // placed into the own user's tile; any other value leaves it null and processSelfAsk does
        // nothing.
        if(obj != null && obj instanceof PadReceiverLocalVideoHolder) {
            localVideoHolder = (PadReceiverLocalVideoHolder)obj;
        }

        // From here on update() runs for each notifyData() call, on whichever thread the manager
        // notifies from.
        VideoGroupManager.getInstance().registerObserver(this);

        videoMoreView = LayoutInflater.from(getContext()).inflate(R.layout.gl_smallclass_multi_more_layout, null);
        // Expanding removes this bar before the relayout; the next pass sees EXPAND and adds the
        // hide bar instead.
        videoMoreView.setOnClickListener(v -> {
            videoMoreView.setTag(EXPAND);
            ((FrameLayout) rootView).removeView(videoMoreView);
            VideoGroupManager.getInstance().notifyData();
        });
        videoMoreView.setTag(HIDE);

        videoHideView = LayoutInflater.from(getContext()).inflate(R.layout.gl_smallclass_multi_hide_layout, null);
        // Collapsing uses the same renotify, after which the pass sees HIDE and re-adds the more
        // bar if more than one video is listed.
        videoHideView.findViewById(R.id.hidely).setOnClickListener(v -> {
            //用户手动隐藏
            videoMoreView.setTag(HIDE);
            ((FrameLayout) rootView).removeView(videoHideView);

            VideoGroupManager.getInstance().notifyData();
        });

        videoMoreHeight = getContext().getResources().getDimensionPixelSize(R.dimen.gl_smallclass_multi_more);
        videoHideHeight = getContext().getResources().getDimensionPixelSize(R.dimen.gl_smallclass_multi_hide);
        videoMoreMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_smallclass_multi_more_margint);

        //medal push switch enable
        Disposable dis = RxBus.getInstance()
                .toObserverable(RxEvent.OnMedalEnable.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MedalEnableConsumer(this));
        // The Disposable is handed to RxDisposableManager rather than kept here; events reach
        // MedalEnableConsumer on the main thread.
        RxDisposableManager.getIns().addDisposable(dis);
    }


    @Override
    public void update(Observable o, Object arg) {

        // The argument is cast to the manager's List of VideoGroup; off the main thread the layout
        // is posted, since views may only be changed on the UI thread.
        if(GenseeUtils.isMainThread()) {
            updateVideosLayout((List<VideoGroup>) arg);
        } else {
            
            post(() -> updateVideosLayout((List<VideoGroup>) arg));
        }
    }


    /**
     * 是否显示点赞功能
     */
    void onMedalEnable(RxEvent.OnMedalEnable event) {
        processMedalsEnable();
    }

    /**
     * update video list layout
     *
     */
    private void updateVideosLayout(List<VideoGroup> data) {
        
        // A single entry with user id -1 and no view group means nothing to show; like an empty
        // list below, it is handled before any tile is touched.
        if (data.size() == 1 && data.get(0).getUserId() == -1 && data.get(0).getVideoViewGroup() == null) {
            //empty processor
            processEmpty();
            return;
        }

        if (data.size() <= 0) {
            //非法数据,empty processor
            processEmpty();
            return;
        }

        //process datas
        this.videoGroups.clear();
        // This snapshot is what processEmpty, medal enable events and medal count notifications
        // work on.
        this.videoGroups.addAll(data);
        // Each row is a fifth of the manager's total height, e.g. 1000 px gives 200 px rows.
        int singleHeight = VideoGroupManager.getInstance().getTotalHeight() / 5;

        //默认层叠视频数
        int emptyVideoCount = 1;

        String tag = (String) videoMoreView.getTag();
        int totalVideoCount = data.size();
        int thisViewHeight = 0;

        FrameLayout frameLayout = (FrameLayout) rootView;
        //process delete view
        processDeleteView(data, frameLayout);

        //判断是否可折叠，如果可折叠就取值为1
        if(isVideosViewHide(tag) && totalVideoCount > 1) {
            totalVideoCount = emptyVideoCount;
        }

        //process video by index
        for (int i = 0; i < totalVideoCount; i++) {
            VideoGroup videoGroup = data.get(i);
            updateVideoByIndex(videoGroup, i);
            // Height grows one row per shown tile, so a collapsed list of three gives 200 px with
            // 200 px rows.
            thisViewHeight += singleHeight;
        }

        // Space the more bar takes: its height plus a margin above and below.
        int more = videoMoreHeight + videoMoreMargin * 2;

        if (isVideosViewHide(tag) && data.size() > 1) {
            //隐藏视频点击“显示更多...”
            if(videoMoreView.getParent() == null) {
                // The more bar sits just under the first row, at a top margin of 200 px plus the
                // margin when rows are 200 px.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, videoMoreHeight);
                lp.topMargin = singleHeight + videoMoreMargin;
                lp.bottomMargin = videoMoreMargin;
                frameLayout.addView(videoMoreView, lp);
            }
            thisViewHeight += more;

        } else if (isVideosViewExpand(tag)) {
            // An expanded list that has shrunk to one tile falls back to HIDE and drops the hide
            // bar, so it is treated as collapsed from then on.
            if (data.size() == 1) {
                videoMoreView.setTag(HIDE);
                ((FrameLayout)rootView).removeView(videoHideView);
            } else {
                // Expanded height is fixed at four rows whatever the count, e.g. 800 px with 200
                // px rows, and the hide bar is pinned at 800 px minus its own height; removing it
                // first lets it be re-placed on each pass.
                thisViewHeight = singleHeight * 4;
                frameLayout.removeView(videoHideView);
                if(videoHideView.getParent() == null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, videoHideHeight);
                    lp.topMargin = thisViewHeight - videoHideHeight;
                    frameLayout.addView(videoHideView, lp);
                }
            }
        }

        // The cast requires the root's layout params to be RelativeLayout.LayoutParams; its height
        // becomes the total summed above.
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        rllp.height = thisViewHeight;
        rootView.setLayoutParams(rllp);

        //多出的视频直接删除
        if(data.size() > totalVideoCount) {
            // Only the first totalVideoCount groups are kept, so when collapsed processDeleteView
            // removes the tiles of every other user, e.g. users two and three of a three-video
            // list.
            List<VideoGroup> delVideoGroups = new ArrayList<>();
            for(int i = 0; i < totalVideoCount; i++) {
                VideoGroup videoGroup = data.get(i);
                delVideoGroups.add(videoGroup);
            }

            if(delVideoGroups.size() > 0) {
                processDeleteView(delVideoGroups, frameLayout);
            }
        }
    }

    /**
     * process empty view
     */
    private void processEmpty() {

        // Clears what processSelfAsk put into each tile's local container before all root children
        // are removed.
        for (VideoGroup videoGroup : videoGroups) {
            RelativeLayout rlLocal = videoGroup.getVideoViewGroup().getRlLocal();
            rlLocal.removeAllViews();
        }

        videoGroups.clear();
        // Resetting to HIDE makes the next non-empty list start collapsed.
        videoMoreView.setTag(HIDE);

        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        rllp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rootView.setLayoutParams(rllp);

        ((FrameLayout) rootView).removeAllViews();
    }

    /**
     * lay out a single video at the given position
     */
    private void updateVideoByIndex(VideoGroup videoGroup, int position) {

        // Tiles without live video draw their default picture first.
        if (!videoGroup.isShowVideo()) {
            videoGroup.getVideoViewGroup().renderDefault();
        }

        // The stored preference is passed straight to setHardDecode on every layout pass.
        boolean isSoftEncode = GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type");
        videoGroup.setHardDecode(isSoftEncode);
        int singleHeight = VideoGroupManager.getInstance().getTotalHeight() / 5;
        // Width keeps a 16:9 ratio, e.g. a 200 px row gives 355 px after truncation.
        int width = (int) (singleHeight * 1.7777777777777777);
        int topMargin = singleHeight * position;
        View view = videoGroup.getVideoViewGroup().getView();

        if(view != null) {
            // A tile that is already attached only has its top margin moved and keeps its size.
            if(view.getParent() != null) {
                //update video layout
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) view.getLayoutParams();
                flp.leftMargin = 0;
                flp.topMargin = topMargin;

                view.setLayoutParams(flp);
            } else {
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, singleHeight);
                flp.leftMargin = 0;
                flp.topMargin = topMargin;

                // The own tile is inserted as the first child, so it is drawn beneath tiles and
                // bars added after it.
                if(isSelf(videoGroup)) {
                    ((FrameLayout)rootView).addView(view, 0, flp);
                } else {
                    ((FrameLayout)rootView).addView(view, flp);
                }
            }
        } else {
            GenseeLog.w(TAG, "updateVideoByIndex childView is null");
        }


        // Only the own user's tile hosts the local preview.
        if(onSmallClassMultiListener != null && onSmallClassMultiListener.getSelf() != null
                && videoGroup.getUserId() == onSmallClassMultiListener.getSelf().getId()) {
            processSelfAsk(videoGroup.getVideoViewGroup(), position, onSmallClassMultiListener.getSelf());
        }

        // Medal text is refreshed before visibility is applied; both create the tile's
        // MedalAskCountHolder lazily on R.id.medalRl.
        processUserMedals(videoGroup);
        processMedalEnable(videoGroup);
    }

    /**
     * 是否是自己
     */
    private boolean isSelf(VideoGroup videoGroup) {
        if(onSmallClassMultiListener != null && onSmallClassMultiListener.getSelf() != null
                && videoGroup.getUserId() == onSmallClassMultiListener.getSelf().getId()) {
            return true;
        }

        return false;
    }

    //medal
    private OnRtMedalSendListener onRtMedalSendListener;
    private MedalImpl medalImpl;

    private void processUserMedals(VideoGroup videoGroup) {

        // Chooses what a tile's medal overlay shows: with medals enabled on a training site it
        // uses the count MedalImpl holds, otherwise it shows only the user's name with count 0.
        VideoViewGroup videoViewGroup = videoGroup.getVideoViewGroup();
        MedalAskCountHolder holder = videoViewGroup.getMedalAskHolder();
        if (holder == null) {
            holder = new MedalAskCountHolder(videoViewGroup.getView().findViewById(R.id.medalRl), null);
            videoViewGroup.setMedalAskHolder(holder);
        }

        boolean isVisibility = false;
        // Medals are visible only when the listener reports them enabled and the site is a
        // training site.
        isVisibility = onRtMedalSendListener.onRtGetMedalEnable() && onRtMedalSendListener.isSiteTraining();


        UserInfo userInfo = null;
        String name = "";
        // The name stays empty when the listener does not know the user.
        if (onRtMedalSendListener != null && (userInfo = onRtMedalSendListener.onRTGetUserInfoById(videoGroup.getUserId())) != null) {
            name = userInfo.getName();
        }

        MedalCount medalCount = null;

        if (isVisibility) {
            medalCount = medalImpl.getMedalCountByUserId(videoGroup.getUserId());
            // A positive user id marks a count MedalImpl already holds; its name is updated if the
            // listener now reports a different non-empty one.
            if (medalCount.getUserid() > 0) {
                if (!"".equals(name) && !name.equals(medalCount.getName())) {
                    medalCount.setName(name);
                }
            } else {
                //服务器获取数据
                medalCount = new MedalCount(name, 0, videoGroup.getUserId());
                // A zero placeholder is shown at once while onRTGetMedalInfo asks for the real
                // count.
                holder.showMedalMsg(medalCount);
                onRtMedalSendListener.onRTGetMedalInfo(videoGroup.getUserId());
                return;
            }
        } else if ("".equals(name)) {
            //如果没有需要更新的数据，直接返回
            return;
        } else {
            //如果有需要更新的数据
            medalCount = new MedalCount(name, 0, videoGroup.getUserId());
        }

        holder.showMedalMsg(medalCount);
    }

    /**
     * 处理本地视频,核心处理显示的逻辑
     */
    private void processSelfAsk(VideoViewGroup videoViewGroup, int index, UserInfo userInfo) {

        if(localVideoHolder == null) {
            return;
        }

        RelativeLayout rlLocal = videoViewGroup.getRlLocal();
        // The preview's current parent decides the path: a different parent first releases it,
        // since a View can have only one parent and addView would throw otherwise; the same parent
        // only gets fresh full-size layout params.
        ViewGroup parent = (ViewGroup) localVideoHolder.getRootView().getParent();
        // Both inner views are made to fill the tile.
        localVideoHolder.getlocalTextureVideoView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        localVideoHolder.getTmpTop().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (parent != rlLocal) {
            if (parent != null) {
                parent.removeView(localVideoHolder.getRootView());
                localVideoHolder.removeView();
            }
            rlLocal.addView(localVideoHolder.getRootView(), flp);
        } else {
            localVideoHolder.getRootView().setLayoutParams(flp);
        }

    }

    /**
     * removes child views tagged with a user id that is not in the given list
     */
    private void processDeleteView(List<VideoGroup> videoGroups, FrameLayout frameLayout) {

        // Children whose tag is a Long are tiles keyed by user id; those not in the list are
        // collected first and removed after the scan, because removing while indexing would shift
        // later children.
        int childCount = frameLayout.getChildCount();
        List<View> delViews = new ArrayList<>();
        for(int i = 0; i < childCount; i++) {
            View childView = frameLayout.getChildAt(i);
            if(childView.getTag() != null && childView.getTag() instanceof Long) {

                long userId = (long)childView.getTag();
                boolean isFindVideoGroup = false;
                for(VideoGroup videoGroup: videoGroups) {
                    if(videoGroup.getUserId() == userId) {
                        isFindVideoGroup = true;
                        break;
                    }
                }

                if(!isFindVideoGroup) {
                    delViews.add(childView);
                }
            }
        }

        for(View delView : delViews) {
            frameLayout.removeView(delView);
        }
    }

    private void processMedalsEnable() {
        for (VideoGroup videoGroup : videoGroups) {
            processMedalEnable(videoGroup);
        }
    }

    private void processMedalEnable(VideoGroup videoGroup) {
        // As in processUserMedals, visibility needs medals enabled and a training site; it is
        // applied to the tip icon and count only.
        boolean isEnable = onRtMedalSendListener.onRtGetMedalEnable();
        boolean isVisibility = isEnable && onRtMedalSendListener.isSiteTraining();
        VideoViewGroup videoViewGroup = videoGroup.getVideoViewGroup();
        MedalAskCountHolder holder = videoViewGroup.getMedalAskHolder();
        if (holder == null) {
            holder = new MedalAskCountHolder(videoViewGroup.getView().findViewById(R.id.medalRl), null);
            videoViewGroup.setMedalAskHolder(holder);
        }

        holder.medalVisible(isVisibility);
    }

    private boolean isVideosViewExpand(String tag) {
        return EXPAND.equals(tag);
    }

    private boolean isVideosViewHide(String tag) {
        return HIDE.equals(tag);
    }

    @Override
    public void onClick(View v) {

    }

    public void onResume() {
        // Asks the manager to notify again, which re-runs update() and the whole layout.
        VideoGroupManager.getInstance().notifyData();
    }


    public void setMedalImpl(MedalImpl medalImpl) {
        this.medalImpl = medalImpl;
        // This holder becomes MedalImpl's listener so count changes reach onNotifyMedalCount.
        this.medalImpl.setOnMedalsAskListener(this);
    }

    /**
     * 显示用户点赞
     */
    @Override
    public void onNotifyMedalCount(MedalCount userCount) {

        // Posted so the refresh runs on the view's thread whatever thread MedalImpl calls from.
        post(() -> processNotifyMedalCount(userCount));

    }

    private void processNotifyMedalCount(MedalCount medalCount) {


        // Only tiles of the notified user are refreshed; processUserMedals re-reads the count from
        // MedalImpl instead of using the passed object.
        for (VideoGroup videoGroup : videoGroups) {
            if (videoGroup.getUserId() == medalCount.getUserid()) {
                processUserMedals(videoGroup);
            }
        }
    }

    public void setOnRtMedalSendListener(OnRtMedalSendListener onRtMedalSendListener) {
        this.onRtMedalSendListener = onRtMedalSendListener;
    }


    @Override
    public void show(boolean isShow) {
        // Hiding shrinks the root to 1×1 instead of changing visibility and saves the old size;
        // showing restores the size saved by the last hide.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        if (!isShow) {
            saveWidth = lp.width;
            saveHeight = lp.height;
            lp.width = 1;
            lp.height = 1;
        } else {
            lp.width = saveWidth;
            lp.height = saveHeight;
        }

        rootView.setLayoutParams(lp);
    }
}
