/*
 * Runs the pad layout's public chat: a main message list, a second list of only the user's own
 * messages, a new-message badge, and an input bar that is attached later through
 * setPadQcInputBottomHolder. It registers with the MsgQueue singleton and asks it for loads,
 * refreshes and latest pages on ThreadPool workers. The results return through the listener
 * callbacks. Each callback wraps its list in a Message with a numeric code and a LATEST flag and
 * passes it to sendMessage, or to the self-list holder's refreshMsg. Reaching the bottom of the
 * latest page clears the unread count and stamps the read time.
 */
package com.gensee.glivesdk.holder.pad;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.HongbaoMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.ChatHolder;
import com.gensee.glivesdk.holder.chat.NewMsgHolder;
import com.gensee.glivesdk.holder.chat.PublicChatSelfHolder;
import com.gensee.glivesdk.holder.chat.impl.PublicChatAdapter;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.PadPrivateDialog;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.Calendar;
import java.util.List;

/**
 * 对应用户操作
 */
public class PadChatHolder extends ChatHolder implements MsgQueue.OnPublicChatHolderListener,
        InputBottomHolder.OnPublicChatBottomListener, PublicChatSelfHolder.OnChatSelfHolderListener,
        AdapterView.OnItemLongClickListener, View.OnTouchListener, NewMsgHolder.OnNewMsgListener {

    private RelativeLayout lyPublicChat;
    /**
     * Holds the second list, which shows only the user's own messages. It is filled by
     * onLoadSelfMsg, onPullSelfMsg, onSelfCancelMsg and refreshSelfMsg.
     */
    private PublicChatSelfHolder mSelfLvHolder;
    /**
     * Stays null until setPadQcInputBottomHolder is called. While it is null, sendPublicMsg stops
     * right after sending and refreshSelfMsg shows no hint.
     */
    private PadQcInputBottomHolder mInputBottomHolder;
    private NewMsgHolder mNewMsgHolder;


    private PadPrivateChatHolder padPrivateChatHolder;

    public PadChatHolder(View rootView, Object onInitCompListener) {
        super(rootView, onInitCompListener);
        MsgQueue.getIns().setOnPublicChatHolderListener(this);
    }

    @Override
    public int getChatMode() {
        return chatImpl.getChatMode();
    }


    /**
     * @see PadChatHolder#onItemLongClick(AdapterView, View, int, long)
     */
    private int nowRawX, nowRawY;

    @Override
    protected void initComp(Object onInitCompListener) {
        lyPublicChat = (RelativeLayout) findViewById(R.id.public_chat_ly);
        super.initComp(onInitCompListener);
        // A tap resolves the row's sender through onChatItemClick and opens a private-chat dialog.
        // privateToUser ignores a null user.
        lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                UserInfo info = onChatItemClick(position, arg3);
                privateToUser(info);
            }
        });
        // The adapter is created and attached only after super.initComp. Long presses and raw
        // touch positions are routed to this holder.
        adapter = new PublicChatAdapter();
        lvChat.setAdapter(adapter);
        lvChat.setOnItemLongClickListener(this);
        lvChat.setOnTouchListener(this);
        mSelfLvHolder = new PublicChatSelfHolder(findViewById(R.id.public_chat_my_ly),
                onInitCompListener);
        mSelfLvHolder.setOnChatSelfHolderListener(this);
        GenseeUtils.initChatResource(getContext().getApplicationContext());

        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
        mNewMsgHolder.setOnNewMsgListener(this);
    }

    @Override
    protected void initData(Object onInitCompListener) {

    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    public boolean isSelfLvBottom() {
        return mSelfLvHolder != null && mSelfLvHolder.getLvBottom();
    }

    @Override
    public void privateToUser(final UserInfo info) {
        if (info == null)
            return;
        new PadPrivateDialog.Builder(getContext()).create(info).show();
    }

    @Override
    protected void loadMore() {
        // The load runs on a ThreadPool worker, so this method returns before any messages arrive.
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                MsgQueue.getIns().onMessageLoadMore();
            }
        });
    }

    @Override
    protected void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                MsgQueue.getIns().onMessageFresh();
            }
        });
    }

    @Override
    public void querySelfMsg(boolean isSelfMsg) {
        // Switching to the own-messages view fetches the user's latest messages by id in the
        // background, and does nothing when RTLive has no self user. Switching back shows the
        // badge with MsgQueue's pending count, requests the public list and resets the self list,
        // all on the calling thread.
        if (mSelfLvHolder != null) {
            mSelfLvHolder.show(isSelfMsg);
        }

        if (isSelfMsg) {
            final UserInfo userInfo = RTLive.getIns().getSelf();
            if (userInfo != null) {
                ThreadPool.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        MsgQueue.getIns().getSelfLatestMsg(userInfo.getId());
                    }
                });
            }
        } else {
            showChatNewMsgs(true, MsgQueue.getIns().getMsgCount());
            MsgQueue.getIns().getMsgList();
            MsgQueue.getIns().resetSelfList();
        }
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    protected void onScrollToBottom(boolean isBottom) {
        super.onScrollToBottom(isBottom);
        if (isBottom) {
            // The count is cleared only when the public list holds the latest page and the count
            // is non-zero. For example, a count of 3 at the bottom of an older page stays at 3
            // until the latest page is reached.
            if (MsgQueue.getIns().isPublicLatest() && MsgQueue.getIns().getMsgCount() != 0) {//如果发现滑动到底才把new消息标志置为空
                MsgQueue.getIns().setMsgCount(0);
                showChatNewMsgs(false, 0);
                ThreadPool.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        MsgQueue.getIns().updateRtChatMsgReadFlag(Calendar.getInstance().getTimeInMillis());
                    }
                });
            }
        }
    }

    /**
     * 公共聊天
     */
    @Override
    public void sendPublicMsg(String msg, String termName) {
        // The message is sent first. The rest only moves the visible list to its newest page.
        if (chatImpl != null) {
            chatImpl.sendPublicMsg(msg, termName);
        }

        if (mInputBottomHolder == null) {
            return;
        }

        //公共聊天与私聊
        if (mInputBottomHolder.isSelfSelected()) {
            if (mSelfLvHolder == null) {
                return;
            }

            // A reload happens only if the own-message list is scrolled up or does not hold its
            // latest page; otherwise it is already current.
            if (!isSelfLvBottom() || !MsgQueue.getIns().isSelfLatest()) {
                final UserInfo userInfo = RTLive.getIns().getSelf();
                if (userInfo == null) {
                    return;
                }
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        mSelfLvHolder.resetLvBottom(true);
                        MsgQueue.getIns().getSelfLatestMsg(userInfo.getId());
                    }
                });
            }

        } else {

            // The public list gets the same check. setLvBottom(true) and getLatestMsgsList run on
            // a worker when the list is scrolled up or shows an older page.
            if (!getLvBottom() || !MsgQueue.getIns().isPublicLatest()) {
                ThreadPool.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        setLvBottom(true);
                        MsgQueue.getIns().getLatestMsgsList();
                    }
                });
            }

        }
    }

    @Override
    public void show(boolean isShow) {
        lyPublicChat.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据获取的消息刷新聊天界面
     *
     * @param what	操作码
     * @param obj	消息列表
     */
    private void refreshMsg(int what, List<AbsChatMessage> obj, boolean isLatest) {
        // The operation code goes in what, the list in obj, and the latest-page flag under the key
        // LATEST.
        Message msg = new Message();
        msg.obj = obj;
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", isLatest);
        msg.setData(bundle);
        sendMessage(msg);
    }

    /**
     * {@link #refreshMsg(int, List, boolean)}
     */
    @Override
    public void refreshMsg(List<AbsChatMessage> arg0, boolean isLatest) {
        // The public callbacks map to codes: refreshMsg 10000, onCancelMsg 10001, onPullMsg 10002,
        // onLoadMsg 10003. The own-message callbacks use 10004 to 10007.
        refreshMsg(10000, arg0, isLatest);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> arg0, boolean isLatest) {
        refreshMsg(10003, arg0, isLatest);
        if (isLatest) {
            /**
             * 如果是最后一页的话(即已经到底) 更新已读标志
             */
            ThreadPool.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    MsgQueue.getIns().updateRtChatMsgReadFlag(Calendar.getInstance().getTimeInMillis());
                }
            });
        }
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> arg0, boolean isLatest) {
        refreshMsg(10002, arg0, isLatest);
    }

    @Override
    public void onCancelMsg(List<AbsChatMessage> arg0, boolean isLatest) {
        refreshMsg(10001, arg0, isLatest);
    }

    @Override
    public void onLoadSelfMsg(List<AbsChatMessage> arg0, boolean isLatest) {
        if (mSelfLvHolder != null) {
            mSelfLvHolder.refreshMsg(10006, arg0, isLatest);
        }
    }

    @Override
    public void onPullSelfMsg(List<AbsChatMessage> arg0, boolean isLatest) {
        if (mSelfLvHolder != null) {
            mSelfLvHolder.refreshMsg(10005, arg0, isLatest);
        }
    }

    @Override
    public void onSelfCancelMsg(List<AbsChatMessage> arg0, boolean isLatest) {
        mSelfLvHolder.refreshMsg(10007, arg0, isLatest);
    }

    @Override
    public void onNewMsgClick() {
        setLvBottom(true);
        MsgQueue.getIns().getLatestMsgsList();
    }

    @Override
    public void onNewMsgCount(int isSelf) {
        showChatNewMsgs(true, isSelf);
    }

    public void showChatNewMsgs(boolean isShow, int count) {
        mNewMsgHolder.setNewMsg(isShow, count);
    }

    @Override
    public void refreshSelfMsg(final List<AbsChatMessage> arg0, boolean isLatest) {
        // The hint is posted rather than set directly. An empty list puts the only-me string into
        // the input bar, while the list itself goes to the self holder with code 10004.
        post(new Runnable() {
            @Override
            public void run() {
                if (arg0.size() <= 0 && mInputBottomHolder != null) {
                    mInputBottomHolder.onlyMeMsg(getString(R.string.gl_chat_only_me));
                }
            }
        });

        if (mSelfLvHolder != null) {
            mSelfLvHolder.refreshMsg(10004, arg0, isLatest);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // The adapter index is one less than the row position. Html.fromHtml strips markup, and
        // any remaining span wrapper is cut off by its lengths. For example, "<span>hi</span>" has
        // length 15, so substring(6, 8) yields "hi".
        AbsChatMessage msg = (AbsChatMessage) adapter.getItem(position - 1);
        String content = msg.getText();
        if (TextUtils.isEmpty(content)){
            // Returning true consumes the long press even when there is nothing to copy.
            return true;
        }
        content = Html.fromHtml(content).toString();
        if (content.startsWith("<span>") && content.endsWith("</span>")){
            content = content.substring(6, content.length() - 7);
        }

        // Red-packet messages anchor the copy popup on their own text view, and other messages use
        // content_tv. The popup is placed at the last raw point recorded by onTouch.
        View view;
        boolean isHongBao = false;
        if (msg instanceof HongbaoMessage){
            view = v.findViewById(R.id.hb_msg_tv);
            isHongBao = true;
        } else {
            view = v.findViewById(R.id.content_tv);
        }

        showCopyPopupWindow(view,isHongBao,nowRawX,nowRawY, content);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only records the raw screen position for onItemLongClick. Returning false leaves the
        // touch for the list to handle.
        nowRawX = (int)event.getRawX();
        nowRawY = (int)event.getRawY();

        return false;
    }

    public void setPadQcInputBottomHolder(PadQcInputBottomHolder mInputBottomHolder) {
        // A null holder is stored without registering a listener.
        this.mInputBottomHolder = mInputBottomHolder;
        if (null != mInputBottomHolder)
            this.mInputBottomHolder.setOnPublicChatBottomListener(this);
    }
}
