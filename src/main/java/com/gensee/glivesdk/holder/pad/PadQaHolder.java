package com.gensee.glivesdk.holder.pad;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.LvHolder;
import com.gensee.glivesdk.holder.chat.NewMsgHolder;
import com.gensee.glivesdk.holder.qa.BaseQaHolder;
import com.gensee.glivesdk.holder.qa.QaSelfHolder;
import com.gensee.glivesdk.holder.qa.impl.BaseQaAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.qa.impl.QaSharePerference;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the pad Q&A list. List loads run on ThreadPool, results come back as handler messages or
 * posted runnables, and a counter badge marks unread questions.
 */
public class PadQaHolder extends BaseQaHolder implements QaMsgQueue.OnQaHolderListener, InputBottomHolder.OnQaBottomListener, QaImpl.OnQaVoiceReplyListener, BaseQaAdapter.OnQaAdapterListener, QaSelfHolder.OnQaSelfListener, QaImpl.OnQaHolderReconnectListener, AdapterView.OnItemLongClickListener, View.OnTouchListener, NewMsgHolder.OnNewMsgListener {

    private QaSelfHolder mSelfHolder;
    private PadQcInputBottomHolder mInputBottomHolder;
    private QaImpl qaImpl;
    private Map<String,Boolean> answerExpandMap;
    private NewMsgHolder mNewMsgHolder;

    public PadQaHolder(View view, Object parent) {
        super(view, parent);
        // The parent is cast without a check, so it must be a QaImpl or null. When it is null, the
        // voice-reply and reconnect listeners are never registered.
        qaImpl = (QaImpl) parent;
        // QaMsgQueue is a singleton, so the holder built last receives all queue callbacks.
        QaMsgQueue.getIns().setOnQaHolderListener(this);
        if (qaImpl != null){
            qaImpl.setOnQaVoiceReplyListener(this);
            qaImpl.setOnQaHolderReconnectListener(this);
        }
        answerExpandMap = new HashMap<>();
    }

    @Override
    protected void initComp(Object parent) {
        super.initComp(parent);
        View emptyView = findViewById(R.id.ly_qa_empty);
        emptyView.setVisibility(View.VISIBLE);
        // The empty view stays visible until the adapter holds rows, and the list itself handles
        // the switch.
        lvChat.setEmptyView(emptyView);
        adapter= new QaAdapter();
        lvChat.setAdapter(adapter);
        ((QaAdapter)adapter).setOnQaAdapterListener(this);
        lvChat.setOnItemLongClickListener(this);
        lvChat.setOnTouchListener(this);
        mSelfHolder = new QaSelfHolder(findViewById(R.id.public_qa_my_ly), null);
        mSelfHolder.setOnQaSelfListener(this);
        // Clears the stored Q&A state as soon as the views exist, so nothing from an earlier
        // session carries over.
        clear();
        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly),null);
        mNewMsgHolder.setOnNewMsgListener(this);
    }


    @Override
    protected void initData(Object parent) {}

    @Override
    public void onClick(View v) {}

    @Override
    public void clear() {
        if (QaSharePerference.getIns() != null){
            QaSharePerference.getIns().clear();
        }
    }

    @Override
    public void show(boolean bShow){
        rootView.setVisibility(bShow?View.VISIBLE:View.GONE);
    }

    public void setQcInputBottomHolder(PadQcInputBottomHolder padQcInputBottomHolder){
        mInputBottomHolder = padQcInputBottomHolder;
        if (mInputBottomHolder != null){
            mInputBottomHolder.setOnQaBottomListener(this);
        }
    }

    @Override
    public int getLvWidth() {
        return lvChat.getWidth();
    }

    @Override
    public long getSelfUserId() {
        UserInfo self = RTLive.getIns().getSelf();
        // Returns 0 when there is no self user yet.
        return self != null ? self.getId() : 0L;
    }

    @Override
    public void cancelQuestion(final String questionId, final boolean bSelf) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QaMsgQueue.getIns().cancelQaMsg(questionId, bSelf);
            }
        });
    }


    @Override
    public void querySelfMsg(boolean bLatest) {
        if (mSelfHolder != null){
            mSelfHolder.show(bLatest);
        }
        if (bLatest){
            final UserInfo self = RTLive.getIns().getSelf();
            if (self != null){
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        QaMsgQueue.getIns().getSelfQaLatestMsg(self.getId());
                    }
                });
            }
        }else {
            showQaNewMsgs(true, QaMsgQueue.getIns().getMsgCount());
            QaMsgQueue.getIns().getMsgList();
            QaMsgQueue.getIns().resetSelfList();
        }
    }

    @Override
    public void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QaMsgQueue.getIns().onMessageFresh();
            }
        });
    }

    @Override
    public void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QaMsgQueue.getIns().onMessageLoadMore();
            }
        });
    }

    @Override
    public void refreshMsg(List<RtQaMsg> lst, boolean bLatest) {
        refreshMsg(20000,lst,bLatest);
    }

    private void refreshMsg(int msgId, List<RtQaMsg> lst, boolean bLatest) {
        Message message = new Message();
        message.obj = lst;
        message.what = msgId;
        Bundle bundle = new Bundle();
        bundle.putBoolean("QALATEST",bLatest);
        message.setData(bundle);
        sendMessage(message);
    }

    @Override
    public void onPullMsg(List<RtQaMsg> lst, boolean bLatest) {
        refreshMsg(20004,lst,bLatest);
    }

    @Override
    public void onCancelMsg(List<RtQaMsg> lst, boolean bLatest) {
        refreshMsg(20001,lst,bLatest);
    }

    @Override
    public void onLoadMsg(List<RtQaMsg> lst, boolean bLatest) {
        refreshMsg(20005,lst,bLatest);
        // Only a load of the newest page counts as read, so it stamps the read flag with the
        // current time.
        if (bLatest){
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Calendar instance = Calendar.getInstance();
                    long time = instance.getTimeInMillis();
                    QaMsgQueue.getIns().updateRtQaMsgReadFlag(time);
                }
            });
        }
    }

    @Override
    public void notifyView(int position, final int nHeight) {
        // List positions run one ahead of adapter positions (see onItemLongClick). The scroll
        // therefore happens only when the changed row is the last visible one, moving by its new
        // height after 500 ms.
        if (position + 1 == lvChat.getLastVisiblePosition() ){
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvChat.smoothScrollBy(nHeight, 0);
                }
            },500);
        }
    }

    @Override
    public void refreshSelfMsg(final List<RtQaMsg> lst, boolean bLatest) {
        post(new Runnable() {
            @Override
            public void run() {
                // An empty self list makes the bottom bar show the only-me notice. The check is
                // posted because this callback may arrive off the UI thread.
                if (lst.size() <= 0 && mInputBottomHolder != null){
                    mInputBottomHolder.onlyMeMsg(getString(R.string.gl_qa_only_me));
                }
            }
        });

        if (mSelfHolder != null){
            mSelfHolder.refreshMsg(20002,lst,bLatest);
        }
    }

    @Override
    public void onPullSelfMsg(List<RtQaMsg> lst, boolean bLatest) {
        if (mSelfHolder != null){
            mSelfHolder.refreshMsg(20006,lst,bLatest);
        }
    }

    @Override
    public void onCancelSelfMsg(List<RtQaMsg> lst, boolean bLatest) {
        if (mSelfHolder != null){
            mSelfHolder.refreshMsg(20008,lst,bLatest);
        }
    }

    @Override
    public void onLoadSelfMsg(List<RtQaMsg> lst, boolean bLatest) {
        if (mSelfHolder != null){
            mSelfHolder.refreshMsg(20007,lst,bLatest);
        }
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    public boolean isSelfLvBottom() {
        return mSelfHolder != null && mSelfHolder.getLvBottom();
    }

    @Override
    public void sendQaMsg(String sContent) {
        if (qaImpl != null){
            qaImpl.sendQaMsg(sContent);
        }
        if (mInputBottomHolder == null){
            return;
        }
        if (mInputBottomHolder.isSelfSelected()){
            if (mSelfHolder != null && (!isSelfLvBottom() || !QaMsgQueue.getIns().isSelfQaLatest())){
                final UserInfo self = RTLive.getIns().getSelf();
                if (self != null){
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            mSelfHolder.resetLvBottom(true);
                            QaMsgQueue.getIns().getSelfQaLatestMsg(self.getId());
                        }
                    });
                }
            }
        }else {
            if (!getLvBottom() || !QaMsgQueue.getIns().isQaLatest()){
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        setLvBottom(true);
                        QaMsgQueue.getIns().getLatestQaMsgsList();
                    }
                });
            }
        }
    }

    /************************************关于显示选择拷贝对话框的位置*******************************************/
    private int nowRawX,nowRawY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Remembers where the finger last touched, in screen coordinates, so the copy popup opens
        // there. Returning false leaves scrolling and clicks to the list.
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Adapter index is position minus one. The answer is copied when there is one, otherwise
        // the question, and the popup anchors to the matching text view.
        RtQaMsg rtQaMsg = (RtQaMsg) adapter.getItem(position - 1);
        String sContentShow = rtQaMsg.getAnswer();
        View anchor = view.findViewById(R.id.qa_answer_content_tv);
        if (TextUtils.isEmpty(sContentShow)){
            sContentShow = rtQaMsg.getQuestion();
            anchor = view.findViewById(R.id.qa_only_question_content_tv);
        }
        // Html.fromHtml strips the markup, so plain text is copied.
        sContentShow = Html.fromHtml(sContentShow).toString();
        showCopyPopupWindow(anchor, false, nowRawX, nowRawY, sContentShow);
        return false;
    }

    @Override
    public byte getVoiceReplyVlaue(String replyId) {
        return qaImpl.getVoiceReplyVlaue(replyId);
    }

    @Override
    public void updateVoiceReplyValue() {
        post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                    if (mSelfHolder != null){
                        mSelfHolder.notifyVoiceReplay();
                    }
                }
            }
        });
    }

    @Override
    public void setAnswerExpand(String id, boolean bExpand){
        answerExpandMap.put(id,bExpand);
    }

    @Override
    public boolean isAnswerExpand(String id){
        // An id never set counts as collapsed.
        if (answerExpandMap.get(id) == null){
            return false;
        }
        return answerExpandMap.get(id).booleanValue();
    }

    @Override
    public void onRoomReconnect() {
        post(new Runnable() {
            @Override
            public void run() {
                // After a reconnect both lists go back to an empty, bottom-anchored state, and the
                // badge is hidden until new counts arrive.
                notifyData(new ArrayList<RtQaMsg>());
                setLvBottom(true);
                updateXListViewUi(true);
                if (mSelfHolder != null){
                    mSelfHolder.updateXListViewUi(true);
                }
                showQaNewMsgs(false,0);
            }
        });
    }

    @Override
    protected void onScrollToBottom(boolean bBottom) {
        super.onScrollToBottom(bBottom);
        // The counter is cleared only when the list sits at the bottom on the latest page and has
        // a nonzero count, so scrolling alone never hides unread questions.
        if (bBottom && QaMsgQueue.getIns().isQaLatest() && QaMsgQueue.getIns().getMsgCount() != 0){
            // The count is zeroed before the badge is hidden, so a later onNewMsgCount starts from
            // 0.
            QaMsgQueue.getIns().setMsgCount(0);
            showQaNewMsgs(false, 0);
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Calendar instance = Calendar.getInstance();
                    long time = instance.getTimeInMillis();
                    QaMsgQueue.getIns().updateRtQaMsgReadFlag(time);
                }
            });
        }
    }

    /**
     * mNewMsgHolder exists only after initComp, so this must not be called earlier.
     */
    public void showQaNewMsgs(boolean show, int number) {
        mNewMsgHolder.setNewMsg(show, number);
    }


    @Override
    public void onNewMsgCount(int number) {
        showQaNewMsgs(true, number);
    }

    @Override
    public void onNewMsgClick() {
        setLvBottom(true);
        QaMsgQueue.getIns().getLatestQaMsgsList();
    }
}
