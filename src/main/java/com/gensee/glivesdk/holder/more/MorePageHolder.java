/*
 * Runs the "more" panel, which holds three grids: host-only live controls, room settings and share
 * actions. reInit rebuilds each grid's item list from the current live state and preferences, and
 * show(true) calls it before opening, so icons and labels match the latest toggles. Each item is a
 * MoreItemBean. The adapter binds it so that a tap first hides the panel and then runs the item's
 * own listener. Most actions go to the MorePageItemClick passed as the constructor's obj; QaImpl
 * and ChatImpl come in objs[0] and objs[1].
 */
package com.gensee.glivesdk.holder.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.LiveCardDialog;
import com.gensee.room.RTRoom;
import com.gensee.routine.State;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("Convert2Lambda")
public class MorePageHolder extends BaseHolder{
    /**
     * Live-control grid and adapter; rlLiveControl is their container and is visible only for the
     * host.
     */
    private MorePageAdapter liveControlAdapter;
    private GridView liveControlGv;
    private View rlLiveControl;

    private MorePageAdapter roomSetAdapter;
    private GridView roomSetGv;

    private MorePageAdapter shareAdapter;
    private View tvMoreShare;
    private GridView shareGv;

    /**
     * These lists are kept and cleared on each rebuild instead of being reallocated, and each
     * adapter is given the same instance again.
     */
    private List<MoreItemBean> liveControlList;
    private List<MoreItemBean> roomSetList;
    private List<MoreItemBean> shareList;

    /**
     * Receives almost every item action, and is also asked during the build whether a new hongbao
     * exists.
     */
    private MorePageItemClick morePageItemClick;

    private View morePageBlankArea;
    private QaImpl qaImpl;
    private ChatImpl chatImpl;
    private boolean isFirst = true;

    /**
     * The casts below require obj to be a MorePageItemClick and objs to hold a QaImpl then a
     * ChatImpl.
     */
    public MorePageHolder(View rootView, Object obj, Object... objs) {
        super(rootView, obj, objs);
    }

    @Override
    protected void initComp(Object obj) {
        // A tap on the blank area closes the panel through onClick.
        morePageBlankArea = findViewById(R.id.morePageBlankArea);
        morePageBlankArea.setOnClickListener(this);

        liveControlGv = (GridView) findViewById(R.id.moreLiveControlGv);
        liveControlAdapter = new MorePageAdapter();
        liveControlGv.setAdapter(liveControlAdapter);
        rlLiveControl = findViewById(R.id.rlLiveControl);

        roomSetGv = (GridView) findViewById(R.id.moreRoomSetGv);
        roomSetAdapter = new MorePageAdapter();
        roomSetGv.setAdapter(roomSetAdapter);

        tvMoreShare = findViewById(R.id.tvMoreShare);
        shareGv = (GridView) findViewById(R.id.moreShareGv);
        shareAdapter = new MorePageAdapter();
        shareGv.setAdapter(shareAdapter);
        // Builds all grids once at creation. For a host this reads qaImpl and for a non-host with
        // hongbao it queries morePageItemClick, so both must already be set by then.
        reInit();

        TextView privacyPolicyTv = (TextView) findViewById(R.id.privacy_policy_live_tv);
        privacyPolicyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden even when no inner callback is registered; in that case
                // nothing else happens.
                show(false);
                if (GLiveApplication.getInnerCallback() != null) {
                    GLiveApplication.getInnerCallback().onPrivacyPolicyClick(getContext());
                }
            }
        });
        // Wraps the localized title in 《》 book-title marks; the same is done for the service
        // agreement below.
        privacyPolicyTv.setText("《" + getString(R.string.gl_privacy_policy) + "》");

        TextView serviceAgreementTv = (TextView) findViewById(R.id.service_agreement_live_tv);
        serviceAgreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(false);
                if (GLiveApplication.getInnerCallback() != null) {
                    GLiveApplication.getInnerCallback().onServiceAgreementClick(getContext());
                }
            }
        });
        serviceAgreementTv.setText("《" + getString(R.string.gl_service_agreement) + "》");
    }

    @Override
    protected void initData(Object obj) {
        morePageItemClick = (MorePageItemClick) obj;
    }

    @Override
    protected void initDatas(Object... objs) {
        // At least two objs are needed; fewer throws ArrayIndexOutOfBoundsException.
        qaImpl = (QaImpl) objs[0];
        chatImpl = (ChatImpl) objs[1];
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.morePageBlankArea) {
            show(false);
        }
    }

    private void initLiveControlArea() {
        // Non-hosts get no live-control items, and reInit also calls this only for the host.
        if (!RTLive.getIns().isHost()) {
            return;
        }

        if (liveControlList == null) {
            liveControlList = new ArrayList<>();
        } else {
            liveControlList.clear();
        }

        //暂停/开始直播
        boolean livePause = RTLive.getIns().isLivePause();
        // textResId holds the icon and liveControlResId the label. When paused they offer resume,
        // otherwise pause.
        int textResId = livePause ? R.drawable.ic_more_start_or_resume_live : R.drawable.ic_more_pause_live;
        int liveControlResId = livePause ? R.string.gl_resume_live : R.string.gl_pause_live;
        liveControlList.add(new MoreItemBean(textResId, liveControlResId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling is refused with a warning toast until the live has started.
                if (!RTLive.getIns().isLiveStart()) {
                    GenseeToast.showToast(getContext(), getString(R.string.gl_live_not_start),
                            true, R.drawable.warming_bg, 0);
                    return;
                }
                // The pause state is read at click time, not when the item was built. Paused maps
                // to S_RUNNING and running to S_PAUSED, and the same value goes to both publish
                // and record so they stay in step.
                State state = RTLive.getIns().isLivePause() ? State.S_RUNNING : State.S_PAUSED;
                RTLive.getIns().roomPublish(state.getValue());
                RTLive.getIns().roomRecord(state.getValue());
            }
        }));

        //美颜
        boolean isBeautyEnable = GLiveSharePreferences.getIns().getBoolean("is.beauty.open", true);
        // Beauty counts as on when the preference is absent. While on, the label offers "close".
        textResId = isBeautyEnable ? R.drawable.ic_more_beauty_open : R.drawable.ic_more_beauty_close;
        int beauty = isBeautyEnable ? R.string.gl_beauty_close : R.string.gl_beauty_open;
        liveControlList.add(new MoreItemBean(textResId, beauty, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePageItemClick.onItemBeauty();
            }
        }));

        //全员禁言\允许聊天
        boolean chatSwitch = (RTLive.getIns().getRtSdk().getChatMode() == 1);
        textResId = chatSwitch ? R.drawable.ic_more_allow_chat_all : R.drawable.ic_more_forbid_chat_all;
        liveControlResId = chatSwitch ? R.string.gl_more_chat_forbid : R.string.gl_more_chat_allow;
        liveControlList.add(new MoreItemBean(textResId, liveControlResId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RTLive.getIns().getRtSdk().getChatMode() == 1) {
                    RTLive.getIns().getRtSdk().setChatMode(0);
                } else if (RTLive.getIns().getRtSdk().getChatMode() == 0) {
                    RTLive.getIns().getRtSdk().setChatMode(1);
                }
            }
        }));

        //全员禁止/允许提问
        boolean qaSwitch = qaImpl.getQaEnable();
        textResId = qaSwitch ? R.drawable.ic_more_allow_qa_all : R.drawable.ic_more_forbid_qa_all;
        liveControlResId = qaSwitch ? R.string.gl_more_qa_forbid : R.string.gl_more_qa_allow;
        liveControlList.add(new MoreItemBean(textResId, liveControlResId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the enable flag is inverted; the auto-dispatch and auto-publish flags are
                // passed through unchanged.
                RTLive.getIns().qaSetState(qaImpl.isAutoDispatchQuestion(), qaImpl.isAutoPublishQuestion(), !qaImpl.getQaEnable());
            }
        }));

        //桌面共享上下麦
        boolean isSupportDesk = GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true);
        // The desk-share item is added only when this preference is true (absent counts as true),
        // so later items shift up when it is left out.
        if (isSupportDesk) {
            boolean isSelfAs = RTRoom.getIns().getAsEvent().isSelfAsPlaying();
            textResId = isSelfAs ? R.drawable.ic_more_desk_share_open : R.drawable.ic_more_desk_share_close;
            liveControlResId = isSelfAs ? R.string.gl_as_end : R.string.gl_as_start;
            liveControlList.add(new MoreItemBean(textResId, liveControlResId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Desk share is blocked with a dialog while LOD is playing. This cast requires
                    // the holder's context to be a BaseActivity.
                    if (RTLive.getIns().isLodPlaying()) {
                        ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_lod_playing_no_desk_share), getString(R.string.gl_i_known));
                        return;
                    }
                    morePageItemClick.onItemAsStart();
                }
            }));
        }

        //点名
        liveControlList.add(new MoreItemBean(R.drawable.ic_more_roll_call, R.string.gl_rollcall_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Roll call is only broadcast as an RxBus event; this holder does not handle it.
                RxBus.getInstance().post(new RxEvent.RollCallClickEvent());
            }
        }));
        liveControlAdapter.notifyData(liveControlList);
    }

    private void initRoomSetArea() {
        if (roomSetList == null) {
            roomSetList = new ArrayList<>();
        } else {
            roomSetList.clear();
        }

        // The explicit indices give a fixed order of line switch, diagnosis, skin, then the
        // optional hongbao record at 3.
        roomSetList.add(0, new MoreItemBean(R.drawable.ic_more_choose_idc, R.string.gl_switch_net, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePageItemClick.onSelectIdc();//选线（换线）
            }
        }));

        roomSetList.add(1, new MoreItemBean(R.drawable.ic_more_report_diagnose, R.string.gl_diagnosis, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePageItemClick.onItemSendErrorMsg();//诊断（异常上报）
            }
        }));

        //皮肤样式
        boolean skinEnable = GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);
        int skingResId = skinEnable ? R.drawable.ic_more_night_mode : R.drawable.ic_more_day_mode;
        int generalResId = skinEnable ? R.string.gl_pop_more_skin_night : R.string.gl_pop_more_skin_day;
        roomSetList.add(2, new MoreItemBean(skingResId, generalResId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePageItemClick.onItemSkinSwitch();//皮肤样式
            }
        }));

        // Only non-hosts get the hongbao record and settings items. Settings is appended last, so
        // it lands at index 3 without hongbao and 4 with it.
        if (!RTLive.getIns().isHost()) {
                //是否开启了群红包
            if (RTLive.getIns().isHongbaoEnable()) {
                boolean isHaveNew = morePageItemClick.isHaveNewHongbao();
                // The "new" icon variant is picked by asking the callback at build time.
                int imgResId = isHaveNew ? R.drawable.ic_more_hb_record_new : R.drawable.ic_more_hb_record;
                roomSetList.add(3, new MoreItemBean(imgResId, R.string.gl_hognbao_rec, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        morePageItemClick.onItemHongbao();//红包
                    }
                }));
            }

            roomSetList.add(new MoreItemBean(R.drawable.ic_phoe_more_setting, R.string.gl_setting, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePageItemClick.onItemSetting();//设置
                }
            }));
        }
        // The line switch is taken out only now, after add(3) above had its place, when the host
        // app's config leaves it out.
        if (!GenseeLive.shows(GSFastConfig::isShownetSwitch)) {
            // Removing index 0 shifts everything up; for example a non-host with hongbao goes from
            // 5 items to 4, starting with diagnosis.
            roomSetList.remove(0);
        }
        roomSetAdapter.notifyData(roomSetList);
    }

    private void initShareArea(){
        if (shareList == null) {
            shareList = new ArrayList<>();
        } else {
            shareList.clear();
        }

        shareList.add(new MoreItemBean(
                GLiveSharePreferences.getIns().isClickedLiveCard() ? R.drawable.ic_more_share_live_card : R.drawable.ic_more_share_live_card_red,
                R.string.gl_share_live_card, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直播卡片
                GLiveSharePreferences.getIns().setLiveCardClicked();
                show(false);
                morePageItemClick.onItemLiveCard();
                // The card dialog is created 300 ms after the panel is told to hide and the
                // callback has run.
                postDelayed(() -> new LiveCardDialog(getContext()).show(), 300);
            }
        }));

        shareList.add(new MoreItemBean(R.drawable.ic_more_share_wx, R.string.gl_share_wx, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微信
                if (GLiveApplication.getShareCallback() != null) {
                    GLiveApplication.getShareCallback().onShareWX(getContext());
                }
            }
        }));

        shareList.add(new MoreItemBean(R.drawable.ic_more_share_quan, R.string.gl_share_friend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //朋友圈
                if (GLiveApplication.getShareCallback() != null) {
                    GLiveApplication.getShareCallback().onShareWXFriend(getContext());
                }
            }
        }));

        shareList.add(new MoreItemBean(R.drawable.ic_more_share_qq, R.string.gl_share_qq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //QQ
                if (GLiveApplication.getShareCallback() != null) {
                    GLiveApplication.getShareCallback().onShareQQ(getContext());
                }
            }
        }));

        shareList.add(new MoreItemBean(R.drawable.ic_more_share_weibo, R.string.gl_share_wb, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微博
                if (GLiveApplication.getShareCallback() != null) {
                    // Weibo sharing also receives this holder, in addition to the context.
                    GLiveApplication.getShareCallback().onShareSinaWeiboByActivity(getContext(), MorePageHolder.this);
                }
            }
        }));

        shareList.add(new MoreItemBean(R.drawable.ic_more_share_link, R.string.gl_share_copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制链接
                GenseeUtils.shareCopy(getContext());
                GenseeToast.showToast(getContext(), getString(R.string.gl_share_copied));
            }
        }));

        shareAdapter.notifyData(shareList);
    }

    /**
     * Called at creation and on every show(true). It rebuilds the grids from the current state and
     * sets which sections are visible.
     */
    public void reInit() {

        boolean isTrace = false;
        if (RTLive.getIns().isHost()) {
            rlLiveControl.setVisibility(View.VISIBLE);
            initLiveControlArea();
        } else {
            isTrace = true;
            rlLiveControl.setVisibility(View.GONE);
        }
        // The privacy and agreement row is visible only for a non-host, and only when running as
        // the GLive app.
        isTrace = isTrace && GLiveApplication.isGLiveAPP();
        findViewById(R.id.privacy_ly).setVisibility(isTrace ? View.VISIBLE : View.GONE);
        initRoomSetArea();
        // The share list is rebuilt only when sharing is enabled; otherwise just the share header
        // is hidden.
        if (GSRoomManager.isShowShare) {
            initShareArea();
        } else {
            tvMoreShare.setVisibility(View.GONE);
        }
    }

    @Override
    public void show(boolean show) {
        if (show){
            // Rebuilding before super.show means the panel appears with the current state.
            reInit();
        }

        super.show(show);

        if (show){
            AnimationUtils.enterRight2LeftWithAll(rootView);
        }else {
            AnimationUtils.enterLeft2Right(rootView);
        }
    }

    /**
     * One grid cell: icon drawable id, label string id, and the action run after the panel hides.
     */
    private class MoreItemBean {
        int moreItemImgResId;
        int moreItemTextResId;
        View.OnClickListener listener;

        public MoreItemBean(int moreItemImgResId, int moreItemTextResId, View.OnClickListener listener) {
            this.moreItemImgResId = moreItemImgResId;
            this.moreItemTextResId = moreItemTextResId;
            this.listener = listener;
        }
    }

    private class MorePageAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            // Inflated without a parent; the grid supplies layout params when it adds the view.
            return LayoutInflater.from(context).inflate(R.layout.gl_more_page_item, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new MoreItemViewHolder(view);
        }


        private class MoreItemViewHolder extends AbstractViewHolder {
            private ImageView moreItemIv;
            private TextView moreItemTv;

            public MoreItemViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void initView(View convertView) {
                moreItemIv = (ImageView) convertView.findViewById(R.id.moreItemIv);
                moreItemTv = (TextView) convertView.findViewById(R.id.moreItemTv);
            }

            @Override
            public void initValue(int position) {
                MoreItemBean moreItemBean = (MoreItemBean) MorePageAdapter.this.getItem(position);
                moreItemIv.setImageDrawable(getDrawableByResId(moreItemBean.moreItemImgResId));
                moreItemTv.setText(moreItemBean.moreItemTextResId);
                ((LinearLayout)moreItemTv.getParent()).setOnClickListener(v -> {
                        MorePageHolder.this.show(false);
                        moreItemBean.listener.onClick(moreItemIv);
                });
            }

        }
    }

    private Drawable getDrawableByResId(int resId) {
        // Resolved against the holder's context, so the drawable follows that context's theme and
        // resources.
        return getContext().getResources().getDrawable(resId);
    }

    /**
     * Implemented by the screen that owns the panel. Every method except isHaveNewHongbao is
     * called only after a tap.
     */
    public interface MorePageItemClick{
        void onSelectIdc();
        void onItemSetting();
        void onItemAsStart();
        void onItemSendErrorMsg();
        void onItemSkinSwitch();
        boolean isHaveNewHongbao();
        void onItemHongbao();
        void onItemBeauty();
        void onItemLiveCard();
    }
}
