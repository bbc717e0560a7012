/*
 * Builds the tablet's chat and Q&A pane with its two tabs, and wires the chat, Q&A, medal and
 * praise logic to their views and to RTLive. The ChatImpl passed as parent and a new QaImpl both
 * report to one shared input bar and one top-message tip. The tab handlers switch that shared bar
 * between chat (index 0) and Q&A (index 2). Which tabs appear, and whether the pane shows at all,
 * follows the host app's GSFastConfig through GenseeLive.shows; onDestroy releases the chat and
 * Q&A logic.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.core.RTRelated;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseImpl;
import com.gensee.glivesdk.holder.medalpraise.PadMedalPraiseCountHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalImpl;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseImpl;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseSendHolder;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.topmessage.TopMsgTipHolder;

/**
 * pad聊天容器
 */
public class PadRightBottomHolder extends BaseHolder {

    /**
     * Chat logic passed in as the parent; it also receives the Q&A self-enable listener and is
     * released in onDestroy.
     */
    private ChatImpl chatImpl;

    private PadChatHolder mChatHolder;
    private TextView tv_tab_chat;
    private TextView tv_tab_qa;
    private MedalPraiseCountHolder countHolder;
    private PadQaHolder mPadQaHolder;
    private QaImpl qaImpl;
    private PadQcInputBottomHolder mPadQcInputBottomHolder;
    private TopMsgTipHolder mTopMsgTipHolder;
    private MedalImpl medalImpl;

    private MedalPraiseImpl medalPraiseImpl;
    private MedalHolder medalHolder;
    private PraiseImpl praiseImpl;
    private PraiseSendHolder praiseSendHolder;

    public PadRightBottomHolder(View holderView, Object parent) {
        super(holderView, parent);
    }

    @Override
    protected void initComp(Object parent) {
        tv_tab_chat = (TextView) findViewById(R.id.tv_tab_chat);
        tv_tab_chat.setOnClickListener(this);
        tv_tab_qa = (TextView) findViewById(R.id.tv_tab_qa);
        tv_tab_qa.setOnClickListener(this);


        chatImpl = (ChatImpl) parent;
        // The shared input bar is created first because the chat and Q&A holders below are both
        // given it.
        mPadQcInputBottomHolder = new PadQcInputBottomHolder(findViewById(R.id.relRightBottom), null);
        chatImpl.setOnMsgBottomListener(mPadQcInputBottomHolder);
        // Chat events from RTLive go to the same ChatImpl that drives this pane's views.
        RTLive.getIns().setChatCallBack(chatImpl);

        mTopMsgTipHolder = new TopMsgTipHolder(findViewById(R.id.msg_top_tip_rel), null);
        chatImpl.setOnTopMsgTipListener(mTopMsgTipHolder);

        mChatHolder = new PadChatHolder(findViewById(R.id.relRightBottom), chatImpl);
        mChatHolder.setPadQcInputBottomHolder(mPadQcInputBottomHolder);

        qaImpl = new QaImpl();
        // The new QaImpl is registered with RTLive as both Q&A callback and Q&A listener before
        // its holder is built.
        RTLive.getIns().setQaCallBack(qaImpl);
        RTLive.getIns().setOnQaImplListener(qaImpl);

        mPadQaHolder = new PadQaHolder(findViewById(R.id.qa_ly), qaImpl);
        mPadQaHolder.setQcInputBottomHolder(mPadQcInputBottomHolder);

        qaImpl.setOnQaMsgBottomListener(mPadQcInputBottomHolder);
        qaImpl.setOnQaTopMsgTipListener(mTopMsgTipHolder);

        if (chatImpl != null) {
            chatImpl.setOnQaSelfEnableListener(qaImpl);
        }

        // Medal and praise logic hang under one MedalPraiseImpl, and their holders send through
        // RTRelated.rtRelated.
        medalPraiseImpl = new MedalPraiseImpl();
        medalImpl = new MedalImpl();
        praiseImpl = new PraiseImpl();
        medalPraiseImpl.setMedalImpl(medalImpl);
        medalPraiseImpl.setPraiseImpl(praiseImpl);

        medalHolder = new MedalHolder(rootView, medalImpl);
        medalHolder.setOnRtMedalSendListener(RTRelated.rtRelated);
        medalHolder.showRlMedalSort(true);

        praiseSendHolder = new PraiseSendHolder(rootView, praiseImpl);
        praiseImpl.setOnPraiseInfoListener(praiseSendHolder);
        praiseSendHolder.setOnRtPraiseSendListener(RTRelated.rtRelated);

        countHolder = new PadMedalPraiseCountHolder(findViewById(R.id.medal_praise_count_rl), null);
        countHolder.setOnRtMedalPraiseCountListener(RTRelated.rtRelated);

        // Both senders get the same count holder, so medals and praise update one count area.
        praiseSendHolder.setCountHolder(countHolder);
        medalHolder.setCountHolder(countHolder);

        // The tabs that the host app's config leaves out stay hidden; without chat the room opens
        // on Q&A, and without both show() keeps the pane hidden.
        tv_tab_chat.setVisibility(GenseeLive.shows(GSFastConfig::isShowChat) ? View.VISIBLE : View.GONE);
        tv_tab_qa.setVisibility(GenseeLive.shows(GSFastConfig::isShowQa) ? View.VISIBLE : View.GONE);
        if (!GenseeLive.shows(GSFastConfig::isShowChat)) {
            onClick(tv_tab_qa);
            show(true);
        }
        // Without the document the video takes its place, and the pane the whole right side.
        if (!GenseeLive.shows(GSFastConfig::isShowDoc)) {
            ((RelativeLayout.LayoutParams) findViewById(R.id.relRightBottom).getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
        }

    }

    @Override
    protected void initData(Object parent) {

    }

    @Override
    public void show(boolean show) {
        // Visible only when asked to show and at least one of chat or Q&A is enabled in the
        // config.
        findViewById(R.id.relRightBottom).setVisibility(show && (GenseeLive.shows(GSFastConfig::isShowChat) || GenseeLive.shows(GSFastConfig::isShowQa)) ? View.VISIBLE : View.GONE);
    }

    /**
     * 房间掉线
     */
    public void onRoomReconnecting() {
        // While reconnecting, the medal and praise count is hidden.
        countHolder.show(false);
    }

    @Override
    public void onClick(View view) {
        // Each tab shows its own list, hides the other, points the shared input bar at its index
        // and loads that tab's history; chat also passes the current chat mode, and Q&A whether
        // Q&A is enabled.
        if (view.getId() == R.id.tv_tab_chat) {
            mChatHolder.show(true);
            changeTabSelect(R.id.tv_tab_chat);
            mPadQcInputBottomHolder.setCurSelectIndex(0);
            if (chatImpl != null) {
                mPadQcInputBottomHolder.onChatMode(chatImpl.getChatMode());
            }
            mPadQaHolder.show(false);
            mPadQcInputBottomHolder.onHistoryPrivateMsg();
        } else if (view.getId() == R.id.tv_tab_qa) {
            changeTabSelect(R.id.tv_tab_qa);
            mChatHolder.show(false);
            mPadQcInputBottomHolder.setCurSelectIndex(2);
            if (qaImpl != null) mPadQcInputBottomHolder.onQaEnable(qaImpl.getQaEnable());
            mPadQaHolder.show(true);
            mPadQcInputBottomHolder.onHistoryQaMsg();
        }
    }

    /**
     * Any id other than the chat tab colours Q&A as selected.
     */
    public void changeTabSelect(int id) {
        if (id == R.id.tv_tab_chat) {
            tv_tab_chat.setTextColor(getContext().getResources().getColor(R.color.gl_tab_text_selected));
            tv_tab_qa.setTextColor(getContext().getResources().getColor(R.color.gl_tab_text_not_selected));
        } else {
            tv_tab_chat.setTextColor(getContext().getResources().getColor(R.color.gl_tab_text_not_selected));
            tv_tab_qa.setTextColor(getContext().getResources().getColor(R.color.gl_tab_text_selected));
        }
    }

    /**
     * addRule with 0 clears a rule: full screen pins the count area to the parent's bottom,
     * otherwise it lines up with the bottom and left of relRight.
     */
    public void showFullScreen(boolean bFullScreen) {

        RelativeLayout relLayout = (RelativeLayout) countHolder.getRootView();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relLayout.getLayoutParams();
        if (bFullScreen) {
            params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.relRight);
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.relRight);
        }
        relLayout.setLayoutParams(params);
    }

    public void showRlMedalSort(boolean showMedalSort){
        medalHolder.showRlMedalSort(showMedalSort);
    }

    public PadChatHolder getmChatHolder() {
        return mChatHolder;
    }

    public PadQaHolder getmPadQaHolder() {
        return mPadQaHolder;
    }

    public MedalImpl getMedalImpl() {
        return medalImpl;
    }

    public MedalPraiseImpl getMedalPraiseImpl() {
        return medalPraiseImpl;
    }

    /**
     * Releases the Q&A and chat logic only; the views are left as they are.
     */
    public void onDestroy() {
        if (qaImpl != null) {
            qaImpl.release();
        }
        if (chatImpl != null) {
            chatImpl.release();
        }
    }

    public void setChatRewardBtnVisibility() {
        mPadQcInputBottomHolder.setChatRewardBtnVisibility();
    }
}
