/*
 * Shows the current user's own questions and answers in a list with a copy-on-long-press popup.
 * refresh and loadMore run on ThreadPool and ask QaMsgQueue for self messages by user id, or -1
 * when RTLive has no self info. refreshMsg packs a result list and its latest flag into a Message
 * for sendMessage. Answer-expand state and voice-reply values are delegated to an OnQaSelfListener
 * set from outside, with false and 0 returned when none is set.
 */
package com.gensee.glivesdk.holder.qa;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.qa.impl.BaseQaAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaAdapter;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.List;

public class QaSelfHolder extends BaseQaHolder implements BaseQaAdapter.OnQaAdapterListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

    /**
     * Optional; while it is null, expand changes are dropped and lookups return false or 0.
     */
    private OnQaSelfListener onQaSelfListener;

    /**
     * Supplies per-key state that the holder keeps no copy of, so it survives recreation of this
     * holder.
     */
    public interface OnQaSelfListener {
        boolean isAnswerExpand(String key);

        void setAnswerExpand(String key, boolean isExpand);

        byte getVoiceReplyVlaue(String key);
    }

    public QaSelfHolder(View holderView, Object object) {
        super(holderView, object);
    }

    @Override
    protected void initComp(Object object) {
        super.initComp(object);
        lvChat.setOnItemLongClickListener(this);
        lvChat.setOnTouchListener(this);
        View emptyView = (View) findViewById(R.id.ly_qa_empty);
        emptyView.setVisibility(View.VISIBLE);
        lvChat.setEmptyView(emptyView);
        // The adapter field is declared as a base type, so it is cast to reach
        // setOnQaAdapterListener.
        adapter = new QaAdapter();
        ((QaAdapter) adapter).setOnQaAdapterListener(this);
        lvChat.setAdapter(adapter);
        // Skin switching is registered only when the host is a LiveAcitivity; in other hosts the
        // holder works without it.
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
        }
    }

    @Override
    public void show(boolean show) {
        rootView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            setLvBottom(true);
        }
    }

    @Override
    public boolean isAnswerExpand(String key) {
        if (onQaSelfListener == null) {
            return false;
        }
        return onQaSelfListener.isAnswerExpand(key);
    }

    @Override
    public void setAnswerExpand(String key, boolean isExpand) {
        if (onQaSelfListener != null) {
            onQaSelfListener.setAnswerExpand(key, isExpand);
        }
    }

    @Override
    public int getLvWidth() {
        return lvChat.getWidth();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initData(Object object) {


    }

    @Override
    public void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo selfInfo = RTLive.getIns().getSelf();
                // -1 stands for "no self user known" when RTLive returns null.
                QaMsgQueue.getIns().onSelfMessageFresh(selfInfo == null ? -1 : selfInfo.getId());
            }
        });

    }

    @Override
    public void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo selfInfo = RTLive.getIns().getSelf();
                QaMsgQueue.getIns().onSelfMessageLoadMore(selfInfo == null ? -1 : selfInfo.getId());
            }
        });
    }

    public void refreshMsg(int what, List<RtQaMsg> msgList, boolean isLatest) {
        Message msg = new Message();
        msg.obj = msgList;
        msg.what = what;
        Bundle bundle = new Bundle();
        // The "QALATEST" flag travels in the Message bundle so the handler knows whether the queue
        // holds the newest messages.
        bundle.putBoolean("QALATEST", isLatest);
        msg.setData(bundle);
        sendMessage(msg);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The list position is one ahead of the adapter index, so position 1 maps to item 0.
        RtQaMsg msg = (RtQaMsg) adapter.getItem(position - 1);


        // The answer text and its view are preferred; when the answer is empty, the question text
        // and the question-only view are used instead.
        String str = msg.getAnswer();
        View v = view.findViewById(R.id.qa_answer_content_tv);
        if (TextUtils.isEmpty(str)) {
            str = msg.getQuestion();
            v = view.findViewById(R.id.qa_only_question_content_tv);
        }
        String temp = Html.fromHtml(str).toString();

        showCopyPopupWindow(v, false, nowRawX, nowRawY, temp);
        // Returning false does not consume the long press.
        return false;
    }

    private int nowRawX;
    private int nowRawY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        return false;
    }

    /**
     * Lets outside callers set the bottom flag that show also sets.
     */
    public void resetLvBottom(boolean isBottom) {
        setLvBottom(isBottom);
    }

    @Override
    public byte getVoiceReplyVlaue(String key) {
        return onQaSelfListener == null ? (byte) 0 : onQaSelfListener.getVoiceReplyVlaue(key);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        View view = findViewById(ResManager.getId("qa_view_layout_root"));
        view.setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
        findViewById(R.id.ly_qa_empty).setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
    }

    public void notifyVoiceReplay() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyView(final int lastIndex, final int adjustHeight) {
        // Adapter index lastIndex sits at list position lastIndex + 1 because of the one-row
        // offset. For example, lastIndex 4 scrolls only when position 5 is the last visible row.
        // After 500 ms the list then scrolls by adjustHeight pixels.
        if (lastIndex + 1 == lvChat.getLastVisiblePosition()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvChat.smoothScrollBy(adjustHeight, 0);
                }
            }, 500);
        }

    }

    public void setOnQaSelfListener(OnQaSelfListener onQaSelfListener) {
        this.onQaSelfListener = onQaSelfListener;
    }
}
