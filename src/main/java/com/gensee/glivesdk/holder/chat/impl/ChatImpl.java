/*
 * Builds the live chat message stream. SDK chat callbacks, RxBus medal and praise events,
 * red-packet and tip text, and locally sent messages each become a typed AbsChatMessage, which
 * goes to the inherited updateMessage. The class also holds chat permission state: an enable flag,
 * the room chat mode and the site private-chat mode. sendPublicMsg and sendPrivateMsg check this
 * state before calling RTLive. A sent message is echoed into the list only when the RTLive task
 * reports success, but a blocked send is still added locally. The constructor registers with
 * RTLive for system messages and hands its RxBus subscriptions to RxDisposableManager.
 */
package com.gensee.glivesdk.holder.chat.impl;

import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.HongbaoMessage;
import com.gensee.entity.chat.MedalMessage;
import com.gensee.entity.chat.PraiseMessage;
import com.gensee.entity.chat.PrivateMessage;
import com.gensee.entity.chat.PublicMessage;
import com.gensee.entity.chat.SysMessage;
import com.gensee.entity.chat.TipMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.holder.qa.impl.OnQaSelfEnableListener;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.holder.chat.impl.AbstractChatImpl;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.ThreadPool;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 聊天数据实现类
 */
public class ChatImpl extends AbstractChatImpl implements IChatCallBack, RTLive.OnSysMsgListener {

    /**
     * One second, in milliseconds.
     */
    public static final int NEW_DELAY_TIME = 1 * 1000;

    private OnQaSelfEnableListener onQaSelfEnableListener;

    private OnChatModeChangeListener onChatModeChangeListener;

    public interface OnChatModeChangeListener {
        void onChatModeChage(int chatMode);
    }


    private static final String TAG = "ChatImpl";
    /**
     * Asks RTLive whether the local user is host. Host status lets the user bypass the enable flag
     * and the chat-mode gate in both send methods.
     */
    private boolean isHost() {
        return RTLive.getIns().isHost();
    }


    /**
     * Starts true and is updated by onChatEnable. Both send methods read it, but hosts ignore it.
     */
    private AtomicBoolean bChatEnable = new AtomicBoolean(true);
    /**
     * Starts at 1 and is overwritten by onChatMode. sendPublicMsg lets non-hosts send only while
     * it is 1.
     */
    private AtomicInteger nChatMode = new AtomicInteger(1);
    //站点私聊模式，101 表示允许所有人私聊
    private int nSiteChatMode = 101;

    public int getSiteChatMode() {
        return nSiteChatMode;
    }

    public int getChatMode() {
        return nChatMode.get();
    }

    private OnChatTopMsgTipListener onTopMsgTipListener;

    private OnMsgBottomListener onMsgBottomListener;

    public interface OnChatTopMsgTipListener {
        void onBraodcastMsg(String s);

        void onPrivateMsg(String userName);
    }

    public interface OnMsgBottomListener {
        void onPrivateMsg(UserInfo sender);

        void onChatMode(int chatMode);
    }

    /**
     * Each RxBus subscription maps the event to a chat message stamped with the current time, then
     * passes it to updateMessage.
     */
    public ChatImpl() {
        RTLive.getIns().setOnSysMsgListener(this);
        Disposable disposableMedal = RxBus.getInstance().toObserverable(RxEvent.OnMedalNotify.class)
                .map(new Function<RxEvent.OnMedalNotify, MedalMessage>() {
                    @Override
                    public MedalMessage apply(RxEvent.OnMedalNotify onMedalNotify) throws Exception {
                        MedalMessage medalMessage = new MedalMessage();
                        // The medal name serves as the name, the rich text and the plain text. The
                        // sender name is left empty.
                        medalMessage.setMedalName(onMedalNotify.getName());
                        medalMessage.setRich(onMedalNotify.getName());
                        medalMessage.setText(onMedalNotify.getName());
                        medalMessage.setReceiveUserId(onMedalNotify.getReceiverId());
                        medalMessage.setSendUserName("");
                        medalMessage.setTime(Calendar.getInstance().getTimeInMillis());
                        return medalMessage;
                    }
                })
                .subscribe(new Consumer<MedalMessage>() {
                    @Override
                    public void accept(MedalMessage medalMessage) throws Exception {
                        updateMessage(medalMessage);
                    }
                });

        RxDisposableManager.getIns().addDisposable(disposableMedal);

        Disposable disposablePraise = RxBus.getInstance().toObserverable(RxEvent.OnPraiseNotify.class)
                .map(new Function<RxEvent.OnPraiseNotify, PraiseMessage>() {
                    @Override
                    public PraiseMessage apply(RxEvent.OnPraiseNotify onPraiseNotify) throws Exception {
                        PraiseMessage praiseMessage = new PraiseMessage();
                        praiseMessage.setRich(onPraiseNotify.getMsg());
                        praiseMessage.setText(onPraiseNotify.getMsg());
                        praiseMessage.setReceiveUserId(onPraiseNotify.getReceiverId());
                        praiseMessage.setSendUserId(onPraiseNotify.getSendId());
                        praiseMessage.setSendUserName(onPraiseNotify.getSendName());
                        praiseMessage.setTime(Calendar.getInstance().getTimeInMillis());
                        return praiseMessage;
                    }
                })
                .subscribe(new Consumer<PraiseMessage>() {
                    @Override
                    public void accept(PraiseMessage praiseMessage) throws Exception {
                        updateMessage(praiseMessage);
                    }
                });
        RxDisposableManager.getIns().addDisposable(disposablePraise);
    }


    /**
     * The string is used as both text and rich. A receiver id of -1 is the same value public
     * messages use. PortraitChatAdapter splits this rich text at its last space to colour the
     * final part.
     */
    public void addHongbaoMsg(String s) {
        HongbaoMessage hongbaoMessage = new HongbaoMessage();
        hongbaoMessage.setText(s);
        hongbaoMessage.setRich(s);
        hongbaoMessage.setTime(Calendar.getInstance().getTimeInMillis());
        hongbaoMessage.setReceiveUserId(-1);
        updateMessage(hongbaoMessage);
    }

    /**
     * 聊天界面添加消息
     * @param string 消息内容
     * @param sendid 消息发送者id
     */
    public void addTipMessage(String string, long sendid) {
        TipMessage tipMessage = new TipMessage();
        tipMessage.setText(string);
        tipMessage.setRich(string);
        tipMessage.setTime(Calendar.getInstance().getTimeInMillis());
        tipMessage.setReceiveUserId(-1);
        tipMessage.setSendUserId(sendid);
        updateMessage(tipMessage);
    }

    @Override
    public void onBraodcastMsg(String arg0) {
        // The broadcast is added to the list as a system message first. Then the top tip listener,
        // if one is set, is told.
        onSysMsg(arg0);
        if (onTopMsgTipListener != null) {
            onTopMsgTipListener.onBraodcastMsg(arg0);
        }
    }

    @Override
    public void onChatCensor(final long arg0, final String arg1) {
        GenseeLog.i(TAG, "onChatCensor userId = " + arg0 + " msgId = " + arg1);

        // The censored message is removed from MsgQueue on a pool thread, matched by sender id and
        // message id.
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                MsgQueue.getIns().removeMsg(arg0, arg1);
            }
        });

    }

    @Override
    public void onChatEnable(boolean bEnable) {
        // The flag is stored before the QA listener hears the same value, so a listener reading
        // state sees the new value.
        this.bChatEnable.set(bEnable);
        if (onQaSelfEnableListener != null) {
            onQaSelfEnableListener.onQaSelfEnable(bEnable);
        }
    }

    @Override
    public void onChatJoinConfirm(boolean arg0) {

    }

    @Override
    public void onChatMessage(ChatMsg arg0) {
        if (null == arg0) {
            return;
        }

        String id = arg0.getId();
        String sender = arg0.getSender();
        String content = arg0.getContent();
        String richText = arg0.getRichText();
        long senderid = arg0.getSenderId();
        // Only public (0) and one-to-one (2) types produce a message; every other type is ignored.
        // A private message whose sender id RTLive can't resolve is dropped.
        switch (arg0.getChatMsgType()) {
            case 0://公共聊天消息
                onChatWithPublic(senderid, sender, content, richText, id);
                break;
            case 2://一对一聊天
                UserInfo userInfo = RTLive.getIns().getUserById(senderid);
                if (userInfo != null) {
                    onChatWithPersion(userInfo, content, richText, id);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onChatMode(int nChatMode, String s) {
        //模式changer
        if (this.nChatMode.get() != nChatMode) {

            onBraodcastMsg(s);
            if (nChatMode != 0 && onMsgBottomListener != null) {
                onMsgBottomListener.onChatMode(nChatMode);
            }
            if (nChatMode != 0 && onChatModeChangeListener != null) {
                onChatModeChangeListener.onChatModeChage(nChatMode);
            }
        }
        // Stored on every call, so repeating the current mode does nothing else.
        this.nChatMode.set(nChatMode);
    }

    /**
     * Local echo of a private message this user sent. The sender is self, with 0 and "" when self
     * is unknown. The receiver name is "" when RTLive doesn't know that receiver.
     */
    public void onChatToPersion(long receiverUserId, String text, String rich, String msgId) {
        PrivateMessage privateMessage = new PrivateMessage();
        privateMessage.setText(text);
        privateMessage.setTime(Calendar.getInstance().getTimeInMillis());
        privateMessage.setSendUserId(RTLive.getIns().getSelf() == null ? 0 : RTLive.getIns().getSelf().getId());
        privateMessage.setRich(rich);
        privateMessage.setReceiveUserId(receiverUserId);
        UserInfo userById = RTLive.getIns().getUserById(receiverUserId);
        privateMessage.setReceiveName(userById == null ? "" : userById.getName());
        privateMessage.setSendUserName(RTLive.getIns().getSelf() == null ? "" : RTLive.getIns().getSelf()
                .getName());
        privateMessage.setId(msgId);
        updateMessage(privateMessage);
    }

    /**
     * Incoming private message addressed to self. Once it is in the list, both listeners are
     * notified with the sender.
     */
    public void onChatWithPersion(UserInfo sender, String text, String rich, String msgId) {
        PrivateMessage privateMessage = new PrivateMessage();
        privateMessage.setText(text);
        privateMessage.setTime(Calendar.getInstance().getTimeInMillis());
        privateMessage.setSendUserId(sender.getId());
        privateMessage.setRich(rich);
        privateMessage.setReceiveUserId(RTLive.getIns().getSelf() == null ? 0 : RTLive.getIns().getSelf().getId());
        privateMessage.setSendUserName(sender.getName());
        privateMessage.setReceiveName(RTLive.getIns().getSelf() == null ? "" : RTLive.getIns().getSelf().getName());
        privateMessage.setId(msgId);
        updateMessage(privateMessage);

        if (null != onTopMsgTipListener) {
            onTopMsgTipListener.onPrivateMsg(sender.getName());
        }
        if (onMsgBottomListener != null) {
            onMsgBottomListener.onPrivateMsg(sender);
        }
    }

    /**
     * A receive id of -1 marks the message as public.
     */
    public void onChatWithPublic(long senderId, String senderName, String text, String rich, String msgId) {

        PublicMessage publicMessage = new PublicMessage();
        publicMessage.setText(text);
        publicMessage.setRich(rich);
        publicMessage.setSendUserId(senderId);
        publicMessage.setTime(Calendar.getInstance().getTimeInMillis());
        publicMessage.setSendUserName(senderName);
        publicMessage.setReceiveUserId(-1);
        publicMessage.setId(msgId);
        updateMessage(publicMessage);

    }

    @Override
    public void onSitePrivateChatMode(int mode) {
        // Stored for sendPrivateMsg. Any value other than 101 limits non-hosts to chatting
        // privately with hosts or panelists.
        nSiteChatMode = mode;
    }

    @Override
    public void onSysMsg(String arg0) {
        // System messages carry sender id -1 and no message id.
        SysMessage sysMessage = new SysMessage();
        sysMessage.setTime(Calendar.getInstance().getTimeInMillis());
        sysMessage.setSendUserId(-1);
        sysMessage.setRich(arg0);
        sysMessage.setText(arg0);
        updateMessage(sysMessage);
    }

    /**
     * 添加私聊消息
     *
     * @param string         内容text
     * @param rich           内容rich
     * @param receiverUserId 接受者ID
     * @param receiverName   接受者名称
     */
    public void sendPrivateMsg(final String string, final String rich, final long receiverUserId, String receiverName) {
        UserInfo userById = RTLive.getIns().getUserById(receiverUserId);
        // The receiver must be known. Beyond that, a host may always chat. Anyone else needs chat
        // enabled and one of: site mode 101, self being host, or a receiver who is host or
        // panelist. Example: chat enabled, site mode not 101, plain attendee sending to a plain
        // attendee gives false, so the message appears only locally.
        boolean canChat = userById != null && ((bChatEnable.get() && (nSiteChatMode == 101 || RTLive.getIns().isHost() || userById.IsHost() || userById.IsPanelist())) || isHost());
        if (canChat) {
            // The random UUID goes to RTLive and is also given to the local echo.
            final String msgId = UUID.randomUUID().toString();
            RTLive.getIns().chatWithPersion(string, rich, receiverUserId, msgId, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean bSuccess, int nRetCode, String desc) {
                    if (bSuccess) {
                        // Echoed only when the task succeeds, so a failed send leaves nothing in
                        // the list.
                        onChatToPersion(receiverUserId, string, rich, msgId);
                    }
                }
            });
        } else {
            // 禁言状态
            PrivateMessage privateMessage = new PrivateMessage();
            // The blocked message is shown locally only and never sent. It has no message id, and
            // its sender id is -1 when self is unknown.
            privateMessage.setText(string);
            privateMessage.setRich(rich);
            privateMessage.setTime(Calendar.getInstance().getTimeInMillis());
            privateMessage.setReceiveUserId(receiverUserId);
            privateMessage.setReceiveName(receiverName);

            UserInfo userInfo = RTLive.getIns().getSelf();
            privateMessage.setSendUserId(userInfo == null ? -1 : userInfo.getId());
            privateMessage.setSendUserName(userInfo == null ? "" : userInfo.getName());
            updateMessage(privateMessage);
        }

    }

    public void sendPublicMsg(final String s, final String rich) {
        // There are two gates, chat mode 1 and then the enable flag, and a host passes both. If
        // the mode isn't 1 for a non-host, nothing happens, not even a local copy. If the mode is
        // 1 but chat is disabled, only a local copy is added.
        if (nChatMode.get() == 1 || isHost()) {
            if (bChatEnable.get() || isHost()) {
                final String msgId = UUID.randomUUID().toString();
                RTLive.getIns().chatWithPublic(s, rich, msgId, new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean bSuccess, int nRetCode, String desc) {
                        UserInfo self = RTLive.getIns().getSelf();
                        // When self is unknown, nothing is echoed even after a successful send.
                        if (bSuccess && self != null) {
                            onChatWithPublic(self.getId(), self.getName(), s, rich, msgId);
                        }
                    }
                });
            } else {
                //禁言状态
                PublicMessage publicMessage = new PublicMessage();
                publicMessage.setRich(rich);
                publicMessage.setText(s);
                publicMessage.setSendUserId(RTLive.getIns().getSelf() == null ? 0 : RTLive.getIns().getSelf().getId());
                publicMessage.setTime(Calendar.getInstance().getTimeInMillis());
                publicMessage.setSendUserName(RTLive.getIns().getSelf() == null ? "" : RTLive.getIns().getSelf().getName());
                publicMessage.setReceiveUserId(-1);
                updateMessage(publicMessage);
            }
        }
    }

    /**
     * Each setter keeps a single listener and replaces the previous one.
     */
    public void setOnTopMsgTipListener(OnChatTopMsgTipListener onTopMsgTipListener) {
        this.onTopMsgTipListener = onTopMsgTipListener;
    }

    public void setOnMsgBottomListener(OnMsgBottomListener onMsgBottomListener) {
        this.onMsgBottomListener = onMsgBottomListener;
    }

    public void setOnQaSelfEnableListener(OnQaSelfEnableListener onQaSelfEnableListener) {
        this.onQaSelfEnableListener = onQaSelfEnableListener;
    }

    public void setOnChatModeChangeListener(OnChatModeChangeListener onChatModeChangeListener) {
        this.onChatModeChangeListener = onChatModeChangeListener;
    }
}
