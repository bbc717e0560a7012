/*
 * Shows the questions published in a live session and lets the user answer them. The QaPublishImpl
 * passed to the constructor pushes each new list to onRefreshMsg. That method sorts the list by
 * question time and wraps it in a what-20010 Message for sendMessage. onMessage then reports the
 * list size to RTLive and hands the list to the adapter. Replies go through an attached input
 * bottom holder: replyQuestion stores the question id, and sendQaMsg later sends the typed text as
 * the answer under that id. Touch coordinates recorded by onTouch place the copy popup when an
 * answer is long-pressed.
 */
package com.gensee.glivesdk.holder.qa;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.bottom.QcInputBottomHolder;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.qa.impl.QaPublishAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaPublishImpl;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.qa.QaQuestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QaPublishHolder extends BaseQaHolder implements QaPublishAdapter.OnQaPublishAdapterListener, View.OnTouchListener, InputBottomHolder.OnQaBottomListener, QaPublishImpl.OnRefreshMsgListener, QaImpl.OnQaVoiceReplyListener, QaImpl.OnQaHolderReconnectListener {
    /**
     * Sort keys that sortQaList stores into the sortType field; onRefreshMsg always passes
     * TYPE_TIME.
     */
    private static final int TYPE_TIME = 1;
    private static final int TYPE_SAME_Q = 2;
    private QaPublishImpl qaImpl;
    private QaPublishAdapter adapter;
    private View conPubQaTab;
    private TextView tvTabTime;
    private TextView tvTabSameQ;
    private View lineTabTime;
    private View lineTabSameQ;
    private InputBottomHolder mInputBottomHolder;
    private int sortType;
    private View viewDivider;
    private View lyQaEmpty;
    private TextView tvNoQa;

    public QaPublishHolder(View holderView, Object object) {
        super(holderView, object);
        // A null object leaves qaImpl null and registers no listeners; an object of any other type
        // makes this cast throw.
        qaImpl = (QaPublishImpl) object;
        if (qaImpl != null) {
            qaImpl.setOnQaVoiceReplyListener(this);
            qaImpl.setOnQaHolderReconnectListener(this);
            qaImpl.setOnRefreshMsgListener(this);
        }
    }

    @Override
    protected void initComp(Object object) {
        super.initComp(object);
        conPubQaTab = (View) findViewById(R.id.conPubQaTab);
        // The cast only succeeds when the root view sits in a RelativeLayout; its bottom margin is
        // forced to 0.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        layoutParam.bottomMargin = 0;
        rootView.setLayoutParams(layoutParam);
        lyQaEmpty = (View) findViewById(R.id.ly_qa_empty);
        lyQaEmpty.setVisibility(View.VISIBLE);
        tvNoQa = (TextView) findViewById(R.id.tvNoQa);
        tvNoQa.setText(R.string.gl_qa_no_qa);
        // The list shows lyQaEmpty whenever the adapter has no rows.
        lvChat.setEmptyView(lyQaEmpty);
        adapter = new QaPublishAdapter();
        adapter.setOnQaPublishAdapterListener(this);
        lvChat.setAdapter(adapter);
        // The touch listener runs before long-click detection, so nowRawX/nowRawY hold the press
        // point when onItemContentLongClick fires.
        lvChat.setOnTouchListener(this);
        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
    }


    @Override
    protected void initData(Object object) {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Posts the question list to the UI thread for display.
     *
     * @param msgList
     */
    private void refreshMsg(List<QaQuestion> msgList) {
        Message msg = new Message();
        msg.obj = msgList;
        // The what code 20010 must match the check in onMessage, which ignores every other code.
        msg.what = 20010;
        sendMessage(msg);
    }

    @Override
    public void querySelfMsg(boolean showLoading) {

    }

    /**
     * Orders questions ascending by getDwQuestionTime; for example, times 30 and 10 sort as 10
     * then 30. The sortType given to the constructor is stored, but compare does not read it.
     */
    private class MyCompare implements Comparator<QaQuestion> {
        private int sortType;

        public MyCompare(int type) {
            sortType = type;
        }

        @Override
        public int compare(QaQuestion msg1, QaQuestion msg2) {
            return new Long(msg1.getDwQuestionTime()).compareTo(new Long(msg2.getDwQuestionTime()));
        }
    }

    /**
     * Sorts the caller's list in place and returns that same instance, so the list from
     * QaPublishImpl is reordered.
     */
    private List<QaQuestion> sortQaList(int sortType, List<QaQuestion> msgList) {
        this.sortType = sortType;
        Collections.sort(msgList, new MyCompare(sortType));
        return msgList;
    }

    @Override
    public void publishQA(String content, boolean isAnonymous) {
        RTLive.getIns().qaPublish(content, isAnonymous);
    }

    /**
     * Last raw screen coordinates of a touch on the list, written by onTouch and used to position
     * the copy popup.
     */
    private int nowRawX;
    private int nowRawY;

    @Override
    public void onItemContentLongClick(View view, String answer) {
        // Html.fromHtml strips the answer's markup, so only its plain text is offered for copying.
        String temp = Html.fromHtml(answer).toString();

        showCopyPopupWindow(view, false, nowRawX, nowRawY, temp);
    }

    @Override
    public void onRefreshMsg(List<QaQuestion> qaList) {
        qaList = sortQaList(TYPE_TIME, qaList);
        refreshMsg(qaList);

    }

    @Override
    public void onMessage(int what, Object obj, Bundle data) {
        if (what == 20010) {
            if (adapter != null) {
                // Unchecked cast; the list is reported to RTLive before the adapter shows it, and
                // nothing happens while adapter is still null before initComp.
                List<QaQuestion> list = (List<QaQuestion>) obj;
                RTLive.getIns().onNotifyQaList(list.size());
                adapter.notifyData(list);
            }

        }
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void loadMore() {

    }

    @Override
    public void onRoomReconnect() {
        // Passing a new empty list clears every row after the room reconnects.
        List<QaQuestion> list = new ArrayList<QaQuestion>();
        adapter.notifyData(list);

        setLvBottom(true);

        updateXListViewUi(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        // Returning false leaves the event unconsumed, so scrolling and long-click still work.
        return false;
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();

        // Colours are resolved by resource name through ResManager so they follow the active skin;
        // rows are re-bound only when there is at least one.
        View view = findViewById(ResManager.getId("qa_view_layout_root"));
        view.setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
        lyQaEmpty.setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
        if (adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean isLvBottom() {
        return false;
    }

    @Override
    public boolean isSelfLvBottom() {
        return false;
    }

    private String replyQuestId;

    /**
     * Without an attached input holder the call does nothing and replyQuestId keeps its earlier
     * value.
     */
    @Override
    public void replyQuestion(String questId) {
        if (null != mInputBottomHolder) {
            mInputBottomHolder.showKeyBoard();
            mInputBottomHolder.show(true);
            replyQuestId = questId;
        }
    }

    @Override
    public void cancelQuestion(String questId, boolean display) {
    }

    @Override
    public void sendQaMsg(String content) {
        // The answer is sent only when RTLive reports isInitHostJoin; replyQuestId is whatever
        // replyQuestion last stored and may be null.
        if (RTLive.getIns().isInitHostJoin()) {
            RTLive.getIns().qaAddAnswer(replyQuestId, content);
        }
    }

    @Override
    public byte getVoiceReplyVlaue(String key) {
        return qaImpl.getVoiceReplyVlaue(key);
    }

    @Override
    public void updateVoiceReplyValue() {
        // The adapter refresh is queued through post rather than run inside the callback.
        post(new Runnable() {

            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Must be called before replyQuestion has any effect; it also makes the holder receive the
     * input holder's publishQA and sendQaMsg calls.
     */
    public void setQcInputBottomHolder(QcInputBottomHolder inputBottomHolder) {
        mInputBottomHolder = inputBottomHolder;
        if (null != mInputBottomHolder) {
            mInputBottomHolder.setOnQaBottomListener(this);
        }
    }
}
