/*
 * Shows two banner strips at the top of the screen: one for broadcast system messages and one for
 * the question currently being answered. The chat and Q&A callbacks do not change views directly;
 * each posts a Runnable through the holder's post(), and that Runnable makes its strip visible and
 * reloads the scrolling text. The system strip is hidden when its AutoScrollTextView calls
 * scrollClose through the listener set in initComp. The Q&A strip is hidden only by onQaReplyStop.
 */
package com.gensee.glivesdk.holder.topmessage;

import android.app.Activity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.view.AutoScrollTextView;
import com.gensee.glivesdk.view.QaScrollTextView;

public class TopMsgTipHolder extends BaseHolder implements ChatImpl.OnChatTopMsgTipListener, AutoScrollTextView.OnAutoScrollTextViewListener, QaImpl.OnQaTopMsgTipListener {
    protected AutoScrollTextView tvSysMsg;//系统消息
    protected LinearLayout lySysMsg;

    protected QaScrollTextView tvQaMsg;//问答消息
    protected LinearLayout lyQaMsg;

    public TopMsgTipHolder(View root, Object object) {
        super(root, object);
    }

    /**
     * Slides the view down from one view-height above its place to its resting spot over 1000 ms.
     * If the view has not been laid out yet, getHeight() is 0 and the animation moves nothing.
     */
    private void enter(View v) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, -v.getHeight(), 0.0F);
        translateAnimation.setDuration(1000);

        v.setAnimation(translateAnimation);
        translateAnimation.startNow();
    }

    @Override
    protected void initComp(Object object) {
        lySysMsg = (LinearLayout) findViewById(R.id.sys_msg_tip_ly);
        tvSysMsg = (AutoScrollTextView) findViewById(R.id.sys_msg_content_tv);
        // 设置自动展示滚动栏监听事件
        tvSysMsg.setOnAutoScrollTextViewListener(this);
        // Primes the scroller with empty text so it is set up before any broadcast arrives. The
        // window manager comes from casting the context, so this holder needs an Activity context.
        tvSysMsg.initScrollTextView(((Activity) getContext()).getWindowManager(), "", getContext().getResources().getColor(R.color.gl_msg_content));

        lyQaMsg = (LinearLayout) findViewById(R.id.qa_msg_tip_ly);
        tvQaMsg = (QaScrollTextView) findViewById(R.id.qa_msg_content_tv);
    }

    @Override
    protected void initData(Object object) {

    }

    @Override
    public void onBraodcastMsg(final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                if (lySysMsg.getVisibility() != View.VISIBLE) {
                    lySysMsg.setVisibility(View.VISIBLE);
                }

                // Each broadcast replaces the current text rather than queueing behind it.
                tvSysMsg.initScrollTextView(((Activity) getContext()).getWindowManager(), content, getContext().getResources().getColor(R.color.gl_msg_content));
                // The slide-in runs after the strip is made visible and replays on every
                // broadcast, even when the strip was already showing.
                enter(lySysMsg);
            }
        });
    }

    @Override
    public void onPrivateMsg(String content) {
    }

    @Override
    public void scrollClose() {
        // Hides the whole system strip when the scroller reports it is done; the next broadcast
        // makes it visible again.
        lySysMsg.setVisibility(View.GONE);
    }

    @Override
    public void onQaReplying(final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                if (lyQaMsg.getVisibility() != View.VISIBLE) {
                    lyQaMsg.setVisibility(View.VISIBLE);
                }

                // The question is wrapped in double quotes and followed by the gl_qa_replying
                // string, e.g. content Why? becomes "Why?" plus that suffix. Unlike the system
                // strip, no slide-in animation is played here.
                tvQaMsg.initScrollTextView(((Activity) getContext()).getWindowManager(), "\"" + content + "\"" + getString(R.string.gl_qa_replying), getContext().getResources().getColor(R.color.gl_msg_content));
            }
        });
    }

    @Override
    public void onQaReplyStop() {
        post(new Runnable() {
            @Override
            public void run() {
                // Checking for GONE first means a repeated stop signal does not close the scroller
                // a second time.
                if (lyQaMsg.getVisibility() != View.GONE) {
                    tvQaMsg.close();
                    lyQaMsg.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

}
