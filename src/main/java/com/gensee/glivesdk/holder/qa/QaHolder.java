/*
 * Drives the public Q&A list and the "my questions" sub-list, linking the QaMsgQueue singleton,
 * QaImpl, the input bar and the new-message banner. Queue callbacks such as onLoadMsg or onPullMsg
 * deliver lists. refreshMsg wraps these as Messages with fixed ids so BaseQaHolder.onMessage
 * applies them; self-list callbacks go to QaSelfHolder with their own ids. Requests to the queue
 * (refresh, load more, cancel, latest list) run on ThreadPool. Whether the list sits at the
 * bottom, the queue's latest flag and its unread count decide when the banner shows and when read
 * flags are written.
 */
package com.gensee.glivesdk.holder.qa;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.bottom.QcInputBottomHolder;
import com.gensee.glivesdk.holder.chat.NewMsgHolder;
import com.gensee.glivesdk.holder.qa.impl.QaAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.qa.impl.QaSharePerference;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QaHolder extends BaseQaHolder implements QaMsgQueue.OnQaHolderListener, InputBottomHolder.OnQaBottomListener, QaImpl.OnQaVoiceReplyListener, QaAdapter.OnQaWatchAdapterListener, QaSelfHolder.OnQaSelfListener, QaImpl.OnQaHolderReconnectListener, View.OnTouchListener, NewMsgHolder.OnNewMsgListener {

    private QaImpl qaImpl;

    private NewMsgHolder mNewMsgHolder;

    private View lyQaEmpty;

    /**
     * Last raw touch point on the list, used to place the copy popup on long click.
     */
    private int nowRawX;
    private int nowRawY;

    private QaSelfHolder mSelfHolder;
    private QcInputBottomHolder mInputBottomHolder;
    /**
     * Expanded state per question id; ids never set read as collapsed.
     */
    private Map<String, Boolean> answerExpandMap;

    public QaHolder(View rootView, Object extra) {
        super(rootView, extra);
        // extra is cast to QaImpl and may be null; every use of qaImpl in this class checks for
        // null.
        qaImpl = (QaImpl) extra;

        QaMsgQueue.getIns().setOnQaHolderListener(this);

        if (null != qaImpl) {
            qaImpl.setOnQaVoiceReplyListener(this);
            qaImpl.setOnQaHolderReconnectListener(this);
        }

        answerExpandMap = new HashMap<>();
        // Clears the stored Q&A preferences on each construction, when that store exists.
        clear();
    }

    @Override
    protected void initData(Object extra) {

    }

    @Override
    protected void initComp(Object extra) {
        super.initComp(extra);

        lyQaEmpty = findViewById(R.id.ly_qa_empty);
        lyQaEmpty.setVisibility(View.VISIBLE);
        // The empty layout shows as the list's empty view whenever the adapter has no rows.
        lvChat.setEmptyView(lyQaEmpty);

        adapter = new QaAdapter();
        lvChat.setAdapter(adapter);
        ((QaAdapter) adapter).setOnQaAdapterListener(this);

        // The touch listener only records coordinates and returns false, so scrolling and clicks
        // still reach the list.
        lvChat.setOnTouchListener(this);

        mSelfHolder = new QaSelfHolder(findViewById(R.id.public_qa_my_ly), null);
        mSelfHolder.setOnQaSelfListener(this);
        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
        mNewMsgHolder.setOnNewMsgListener(this);
        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
    }

    @Override
    public void cancelQuestion(final String id, final boolean isMy) {
        // Queue operations run off the UI thread; results return through the queue callbacks.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QaMsgQueue.getIns().cancelQaMsg(id, isMy);
            }
        });
    }

    @Override
    public void clear() {
        if (QaSharePerference.getIns() != null) {
            QaSharePerference.getIns().clear();
        }
    }

    @Override
    public int getLvWidth() {
        return lvChat.getWidth();
    }

    @Override
    public long getSelfUserId() {
        UserInfo self = RTLive.getIns().getSelf();
        // 0 is returned when there is no local user.
        return null != self ? self.getId() : 0;
    }

    @Override
    public byte getVoiceReplyVlaue(String questionId) {
        return null != qaImpl ? qaImpl.getVoiceReplyVlaue(questionId) : 0;
    }

    @Override
    public boolean isAnswerExpand(String qaId) {
        return answerExpandMap.get(qaId) == null ? false : answerExpandMap.get(qaId);
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    public boolean isSelfLvBottom() {
        return null != mSelfHolder && mSelfHolder.getLvBottom();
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
    public void notifyView(final int position, final int height) {
        // Scroll only when the changed row sits just above the last visible one, e.g. position 8
        // with last visible 9; the delay lets it re-measure first.
        if (position + 1 == lvChat.getLastVisiblePosition()) {
            postDelayed(new Runnable() {
                public void run() {
                    lvChat.smoothScrollBy(height, 0);
                }
            }, 500);
        }
    }

    @Override
    public void onCancelMsg(List<RtQaMsg> msgList, boolean latest) {
        // Cancels in the main list use id 20001, which also rechecks the bottom position after
        // updating.
        refreshMsg(20001, msgList, latest);
    }

    @Override
    public void onCancelSelfMsg(List<RtQaMsg> msgList, boolean latest) {
        if (null != mSelfHolder) {
            mSelfHolder.refreshMsg(20008, msgList, latest);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemContentLongClick(View v, String msg) {
        String qaCopy = Html.fromHtml(msg).toString();
        showCopyPopupWindow(v, false, nowRawX, nowRawY, qaCopy);
    }

    @Override
    public void onLoadMsg(List<RtQaMsg> list, boolean latest) {
        refreshMsg(20005, list, latest);

        // Messages are marked read with the current time only when the loaded page is the latest.
        if (latest) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    QaMsgQueue.getIns().updateRtQaMsgReadFlag(Calendar.getInstance().getTimeInMillis());
                }
            });
        }
    }

    @Override
    public void onLoadSelfMsg(List<RtQaMsg> list, boolean latest) {
        if (null != mSelfHolder) {
            mSelfHolder.refreshMsg(20007, list, latest);
        }
    }

    @Override
    public void onNewMsgClick() {
        // Marking the list as at the bottom before fetching makes the coming update scroll to the
        // newest message.
        setLvBottom(true);
        QaMsgQueue.getIns().getLatestQaMsgsList();
    }

    @Override
    public void onNewMsgCount(int count) {
        showQaNewMsgs(true, count);
    }

    @Override
    public void onPullMsg(List<RtQaMsg> msgList, boolean latest) {
        refreshMsg(20004, msgList, latest);
    }

    @Override
    public void onPullSelfMsg(List<RtQaMsg> msgList, boolean latest) {
        if (null != mSelfHolder) {
            mSelfHolder.refreshMsg(20006, msgList, latest);
        }
    }

    @Override
    public void onRoomReconnect() {
        // After reconnect, on the UI thread, the list is emptied, both lists' footers reset to
        // latest and the banner hidden.
        post(new Runnable() {
            @Override
            public void run() {
                notifyData(new ArrayList<RtQaMsg>());
                setLvBottom(true);
                updateXListViewUi(true);

                if (null != mSelfHolder) {
                    mSelfHolder.updateXListViewUi(true);
                }
                showQaNewMsgs(false, 0);
            }
        });
    }

    @Override
    protected void onScrollToBottom(boolean bBottom) {
        super.onScrollToBottom(bBottom);
        //如果已经滑到 底部
        if (bBottom && QaMsgQueue.getIns().isQaLatest()
                && QaMsgQueue.getIns().getMsgCount() != 0) {
            // The unread count resets and read flags are written only when at the bottom, on the
            // latest page and with a nonzero count.
            QaMsgQueue.getIns().setMsgCount(0);
            showQaNewMsgs(false, 0);

            //更新已读标记
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    QaMsgQueue.getIns().updateRtQaMsgReadFlag(Calendar.getInstance().getTimeInMillis());
                }
            });
        }
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        findViewById(ResManager.getId("qa_view_layout_root")).setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
        lyQaEmpty.setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
        if (adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        // Returning false leaves the event to the list.
        return false;
    }

    @Override
    public void querySelfMsg(boolean bAll) {
        if (null != mSelfHolder) {
            mSelfHolder.show(bAll);
        }
        // True switches to "my questions", hiding the banner and fetching the user's latest
        // questions in the background. False returns to the public list, re-showing the banner
        // with the unread count and reloading the main list.
        if (bAll) {
            //隐藏新消息提示
            showQaNewMsgs(false, 0);
            final UserInfo self = RTLive.getIns().getSelf();
            if (null != self) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        QaMsgQueue.getIns().getSelfQaLatestMsg(self.getId());
                    }
                });
            }
        } else {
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

    /**
     * Wraps the list with its id and QALATEST flag into a Message and sends it through the
     * holder's handler to onMessage.
     */
    private void refreshMsg(int msgId, List<RtQaMsg> msgList, boolean bLatest) {
        Message msg = new Message();
        msg.obj = msgList;
        msg.what = msgId;

        Bundle bundle = new Bundle();
        bundle.putBoolean("QALATEST", bLatest);
        msg.setData(bundle);

        sendMessage(msg);
    }

    @Override
    public void refreshMsg(List<RtQaMsg> msgList, boolean bLatest) {
        refreshMsg(20000, msgList, bLatest);
    }

    @Override
    public void refreshSelfMsg(final List<RtQaMsg> msgList, boolean bLatest) {
        post(new Runnable() {
            @Override
            public void run() {
                // An empty self list makes the input bar show the "only me" hint; the self list is
                // still refreshed below.
                if (msgList.size() <= 0) {
                    if (mInputBottomHolder != null)
                        mInputBottomHolder.onlyMeMsg(getString(R.string.gl_qa_only_me));
                }
            }
        });
        if (null != mSelfHolder) {
            mSelfHolder.refreshMsg(20002, msgList, bLatest);
        }
    }

    @Override
    public void sameQuestion(String content) {

    }

    @Override
    public void sendQaMsg(String qaMsg) {

        if (null != qaImpl) {
            // The question is sent even without an input bar; the rest only moves the view to the
            // newest messages.
            qaImpl.sendQaMsg(qaMsg);
        }
        if (null == mInputBottomHolder) {
            return;
        }
        //如果在我的提问界面
        if (mInputBottomHolder.isSelfSelected()) {
            //如果回到底部了
            if (null == mSelfHolder || isSelfLvBottom() && QaMsgQueue.getIns().isSelfQaLatest()) {
                return;
            }

            final UserInfo self = RTLive.getIns().getSelf();
            if (null == self) {
                return;
            }

            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    mSelfHolder.resetLvBottom(true);
                    QaMsgQueue.getIns().getSelfQaLatestMsg(self.getId());
                }
            });
        } else {
            // In the public list, fetch the latest page only if away from the bottom or not on the
            // latest page; setLvBottom(true) makes the following update scroll to the end.
            if (!getLvBottom() || !QaMsgQueue.getIns().isQaLatest()) {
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

    @Override
    public void setAnswerExpand(String id, boolean isExpand) {
        answerExpandMap.put(id, isExpand);
    }


    public void setQcInputBottomHolder(QcInputBottomHolder holder) {
        this.mInputBottomHolder = holder;
        // A null holder is still stored, and only a non-null one gets this holder as its Q&A
        // listener.
        if (null != holder) {
            holder.setOnQaBottomListener(this);
        }
    }

    @Override
    public void show(boolean isShow) {
        rootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showQaNewMsgs(boolean isShow, int count) {
        // Requires initComp to have run, since mNewMsgHolder is created there.
        mNewMsgHolder.setNewMsg(isShow, count);
    }

    @Override
    public void updateVoiceReplyValue() {

        // The redraw of both lists is posted, so it runs on the UI thread whichever thread calls.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                    if (null != mSelfHolder) {
                        mSelfHolder.notifyVoiceReplay();
                    }
                }
            }
        });
    }
}
