/*
 * Shows a red-packet overlay for a live room and turns grab results and grab lists into its pages.
 * The registered HongbaoImpl passes packet, grab-result, grab-list and grabbed notifications to
 * the callbacks here. Each callback defers its view work through post and first inflates the view
 * stub if that has not happened yet. The int nowPage records the visible page, and later steps
 * branch on it. roomStatus decides whether a click sends an RTLive request or starts a 15 s
 * countdown, which a reconnect cancels.
 */
package com.gensee.glivesdk.holder.hongbao;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.topfloat.AbstractViewTopFloatHolder;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.utils.GenseeLog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HongbaoHolder extends BaseHolder implements HongbaoImpl.OnHongbaoNotifyListener,
        HongbaoImpl.OnHongbaoGrabbedNotifyListener {
    private final static String TAG = "HongbaoHolder";

    /**
     * Page ids stored in nowPage and passed to showHBResult; onHongbaoGrabHongbao maps server
     * result codes onto the first four.
     */
    private static final int SUCCUSS_GRAB = 3;
    private static final int SUCCUSS_DIRECT = 4;
    private static final int FAIL_EXPIRE = 2;
    private static final int FAIL_GRAB_OVER = 1;
    private static final int PAGE_ORIGIN = 5;
    /**
     * Values of roomStatus; until onRoomJoinSuccess or onRoomReconneting runs, roomStatus is 0,
     * which matches neither.
     */
    private static final int ROOM_CONNETED = 7;
    private static final int ROOM_DISCONNET = 6;

    private ImageView hb_anim_iv;
    private TextView hb_result_money;
    private TextView hb_detail_regard;
    private TextView hb_detail_money;
    private TextView hb_detail_sender;
    private TextView hb_send_by_tv;
    private TextView hb_word_tv;
    private View get_hongbao_ly;
    private View hb_result_succ_ly;
    private View hb_result_fail_ly;
    private View hb_detail_ly;
    private View hb_detail_wait_ly;
    private TextView hb_fail_reason;
    private TextView hb_fail_encourage;
    private ImageView hb_fail_iv;
    private ListView hb_detail_list;
    private TextView look_others_tv1;
    private ImageView start_get_hb_iv;

    /**
     * Amount from the last grab result as text, stored before the UI runnable is posted so
     * showHBResult and the detail page can read it.
     */
    private String myGrabedMoney;
    /**
     * Latest packet from onGetHongbao; grab and list requests use its id, and the grab and detail
     * pages read its sender and comment.
     */
    private HongbaoInfo mHongbaoInfo;
    /**
     * Besides spinning the grab button, a non-null value marks a grab click that is still pending;
     * startDisConnetTimer checks it, and stopReconnectAnimation clears it.
     */
    private RotateAnimation animation;

    private final int MAX_NAME_LENGH = 16;
    private final int HONGBAO_DETAIL_LIST_MAX_ITEMS_PORTRAIT = 7;
    private final int HONGBAO_DETAIL_LIST_MAX_ITEMS_LANDSCAPE = 4;

    private ChatImpl chatImpl;
    private HongbaoImpl hongbaoImpl;
    private HongbaoDetailListAdapter adapter;
    private boolean isDingxiang;
    /**
     * Starts as 0; while it matches neither room constant, clicks disable the control but send no
     * request.
     */
    private int roomStatus;
    private CountDownTimer countDownTimer;
    private ImageView popMoreIamge;
    private AbstractViewTopFloatHolder mFloatHolder;//用来与顶部的直播信息，以及更多的view层交互
    private View firstGuildView;
    /**
     * Money from direct-packet notices for the local user, keyed by packet id; it holds amounts
     * that arrive before the direct page for that packet is shown.
     */
    private HashMap<String, Integer> directHBInfoCache;
    private boolean isLandscape;


    public HongbaoHolder(View root, Object arg) {
        super(root, arg);
    }

    /**
     * 成功页面根据类型显示不同的文案和底部间距。
     *
     * @param pageType
     */
    private void changeTextViewParam(int pageType) {
        // ph is converted from dp to pixels and used as the bottom margin, so any other pageType
        // leaves ph at 0 and sets a zero margin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) look_others_tv1.getLayoutParams();
        int ph = 0;// 直接与底部的距离

        if (pageType == SUCCUSS_GRAB) {
            look_others_tv1.setText(getString(R.string.gl_hb_look_others));
            look_others_tv1.setBackgroundResource(R.drawable.gl_selector_look_others_bg);
            ph = 20;
        } else if (pageType == SUCCUSS_DIRECT) {
            // On the direct page the same view shows sender text instead of a button, so its
            // clickable background is removed.
            String sendFrom = String.format(getString(R.string.gl_hb_send_from_direct),
                    formatName(mHongbaoInfo.getUserName()));
            look_others_tv1.setText(sendFrom);
            look_others_tv1.setBackgroundResource(0);
            ph = 25;
        }

        params.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ph,
                getContext().getResources().getDisplayMetrics()));
        look_others_tv1.setLayoutParams(params);
    }

    /**
     * Counts width as 2 for each UTF-16 unit in the range U+4E00 to U+9FA5 and 1 for any other
     * unit. From 27 on, it inserts a line break after the 13th unit. Example: 14 such characters
     * give 28, so the text splits into 13 and 1. Because each unit adds at most 2, a width of 27
     * or more means at least 14 units, so substring(0, 13) stays in range.
     */
    private String formatCommet(String comment) {
        int len = 0;
        String pattern = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(pattern);
        for (int i = 0; i < comment.length(); i++) {
            Matcher m = p.matcher(comment.substring(i, i + 1));
            if (m.matches()) {
                len += 2;
            } else {
                len += 1;
            }
        }
        if (len >= 27)
            comment = comment.substring(0, 13) + "\n" + comment.substring(13, comment.length());
        return comment;
    }

    private String formatName(String myName) {
        return GenseeUtils.formatText(myName, 8);
    }

    /**
     * Both start and stop build the frame animation first, so either can be called before the
     * background exists.
     */
    private void hbStartAnim() {
        initAnimationDrawable();
        AnimationDrawable animationDrawable = (AnimationDrawable) hb_anim_iv.getBackground();
        animationDrawable.start();
    }

    private void hbStopAnim() {
        initAnimationDrawable();
        AnimationDrawable animationDrawable = (AnimationDrawable) hb_anim_iv.getBackground();
        animationDrawable.stop();
    }

    private void inflaterHBViewStub() {
        // hb_anim_iv stays null until initView runs, so it marks whether the stub has been
        // inflated; this makes the method safe to call from every callback.
        if (hb_anim_iv == null) {
            ((ViewStub) findViewById(R.id.hbViewStub)).inflate();
            initView();
        }
    }

    /**
     * Built once, and only while the image has no background. Six frames come from drawables
     * looked up by name with the suffix 0 to 5. Frame 0 lasts 500 ms, frame 4 lasts 0 ms, and the
     * rest last 100 ms each.
     */
    private void initAnimationDrawable() {
        if (hb_anim_iv.getBackground() == null) {
            AnimationDrawable anim_iv_drawable = new AnimationDrawable();
            BitmapFactory.Options options = new BitmapFactory.Options();
            for (int i = 0; i < 6; i++) {
                Drawable drawable = new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(
                        getContext().getResources(), getContext().getResources().getIdentifier("ic_hb_arrived" + String.format("%d", i),
                                "drawable", getContext().getPackageName()), options));
                anim_iv_drawable.addFrame(drawable, i == 0 ? 500 : (i == 1 || i == 2 || i == 3 || i == 5) ? 100 : 0);
            }
            hb_anim_iv.setBackground(anim_iv_drawable);
        }
    }

    private void initView() {
        hb_anim_iv = (ImageView) findViewById(R.id.hb_anim_iv);

        get_hongbao_ly = findViewById(R.id.get_hongbao_ly);
        hb_result_succ_ly = findViewById(R.id.hb_result_succ_ly);
        hb_result_fail_ly = findViewById(R.id.hb_result_fail_ly);
        hb_detail_ly = findViewById(R.id.hb_detail_ly);

        hb_fail_reason = (TextView) findViewById(R.id.hb_fail_reason);
        hb_fail_encourage = (TextView) findViewById(R.id.hb_fail_encourage);
        hb_fail_iv = (ImageView) findViewById(R.id.hb_fail_iv);

        // All four close buttons and both "look others" views route to onClick on this holder.
        findViewById(R.id.hb_result_close2_iv).setOnClickListener(this);
        findViewById(R.id.hb_result_close1_iv).setOnClickListener(this);
        findViewById(R.id.get_hb_close_iv).setOnClickListener(this);
        findViewById(R.id.hb_detail_close_iv).setOnClickListener(this);
        start_get_hb_iv = (ImageView) findViewById(R.id.start_get_hb_iv);
        start_get_hb_iv.setOnClickListener(this);
        look_others_tv1 = (TextView) findViewById(R.id.look_others_tv1);
        look_others_tv1.setOnClickListener(this);
        findViewById(R.id.look_others_tv2).setOnClickListener(this);

        hb_result_money = (TextView) findViewById(R.id.hb_result_money);
        hb_detail_money = (TextView) findViewById(R.id.hb_detail_money);

        hb_detail_sender = (TextView) findViewById(R.id.hb_detail_sender);
        hb_detail_regard = (TextView) findViewById(R.id.hb_detail_regard);

        hb_send_by_tv = (TextView) findViewById(R.id.hb_send_by_tv);
        hb_word_tv = (TextView) findViewById(R.id.hb_word_tv);
        hb_detail_list = (ListView) findViewById(R.id.hb_detail_list);
        hb_detail_wait_ly = findViewById(R.id.hb_detail_wait_ly);
    }

    /**
     * Only takes effect while the overlay is visible on the grab page. It swaps in the reconnect
     * image and spins it about its centre, one turn per second, with no end. A new RotateAnimation
     * is created only after stopReconnectAnimation has nulled the previous one.
     */
    private void playReconnectAnimation() {
        if (rootView.getVisibility() == View.VISIBLE && nowPage == PAGE_ORIGIN) {
            start_get_hb_iv.setImageResource(R.drawable.ic_hb_reconnet);
            start_get_hb_iv.setBackgroundResource(R.drawable.ic_hb_reconnet_bg);
            if (null == animation) {
                animation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                animation.setDuration(1000);// 设置动画持续时间
                animation.setRepeatCount(Animation.INFINITE);// 设置重复次数
                animation.setFillAfter(false);
                start_get_hb_iv.setAnimation(animation);
            }
            animation.start();//开始动画
        }
    }

    /**
     * Re-enables the control that a click disabled: on the grab page it stops the spin and
     * restores the button image, and on other pages it unlocks "look others" and hides the waiting
     * layout. Nothing happens while the overlay is hidden.
     */
    private void resumePage() {
        if (rootView.getVisibility() != View.VISIBLE)
            return;
        post(new Runnable() {
            @Override
            public void run() {
                if (nowPage == PAGE_ORIGIN) {
                    start_get_hb_iv.setClickable(true);
                    stopReconnectAnimation();
                    start_get_hb_iv.setImageResource(R.drawable.gl_selector_get_hb);
                } else {
                    look_others_tv1.setClickable(true);
                    hb_detail_wait_ly.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Set to PAGE_ORIGIN by each new packet and changed by showHBResult; the grab page, the detail
     * page and the close logic all branch on it.
     */
    private int nowPage = PAGE_ORIGIN;

    /**
     * 展示抢到的红包的结果：
     *
     * @param pageType 直发:4
     *                 其他:1~3
     */
    private void showHBResult(final int pageType) {
        // nowPage is updated before the layouts change, so the detail query and closeHongbao later
        // see this result page.
        nowPage = pageType;
        get_hongbao_ly.setVisibility(View.GONE);
        hb_detail_ly.setVisibility(View.GONE);

        look_others_tv1.setClickable(true);
        hb_detail_wait_ly.setVisibility(View.GONE);

        switch (pageType) {
            case FAIL_GRAB_OVER:
                hb_result_succ_ly.setVisibility(View.GONE);
                hb_result_fail_ly.setVisibility(View.VISIBLE);
                hb_fail_reason.setText(getString(R.string.gl_hb_result_done));
                hb_fail_encourage.setText(getString(R.string.gl_hb_result_zero_point_one_distance));

                hb_fail_iv.setImageResource(R.drawable.ic_hb_fail_av);

                break;

            case FAIL_EXPIRE:
                hb_result_succ_ly.setVisibility(View.GONE);
                hb_result_fail_ly.setVisibility(View.VISIBLE);
                hb_fail_reason.setText(getString(R.string.gl_hb_result_expired));
                hb_fail_encourage.setText(getString(R.string.gl_hb_result_next_time_come_and_luck));

                hb_fail_iv.setImageResource(R.drawable.ic_hb_expired_av);

                break;

            case SUCCUSS_GRAB:
                hb_result_succ_ly.setVisibility(View.VISIBLE);
                hb_result_fail_ly.setVisibility(View.GONE);
                changeTextViewParam(SUCCUSS_GRAB);
                hb_result_money.setText(myGrabedMoney);
                break;

            case SUCCUSS_DIRECT:
                hb_result_succ_ly.setVisibility(View.VISIBLE);
                hb_result_fail_ly.setVisibility(View.GONE);
                changeTextViewParam(SUCCUSS_DIRECT);
                // The amount comes from directHBInfoCache only when the grabbed notice arrived
                // earlier. Otherwise the text is left unchanged, and onHongbaoGrabbedNotify writes
                // the amount if it arrives while this page is shown. Example: a cached entry
                // {id=88} shows 88.
                Object hbMONEY = null;
                if (directHBInfoCache != null) {
                    hbMONEY = directHBInfoCache.get(mHongbaoInfo.getHongbaoId());
                }
                if (hbMONEY != null) {
                    hb_result_money.setText(hbMONEY + "");
                }

                break;
        }
    }

    private void showNetErrorDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_hb_net_error), getString(R.string.gl_i_known));
            }
        });
    }

    private void showServerErrorDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_hb_server_error), getString(R.string.gl_i_known));
            }
        });
    }

    private void startDisConnetTimer() {
        // On the grab page the timer runs only when a grab click is pending, shown by a non-null
        // animation. This is how onRoomReconneting skips the timer when no grab was clicked.
        if (nowPage == PAGE_ORIGIN && animation == null)
            return;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Any earlier countdown is replaced. After 15 s, the error dialog appears only if the room
        // is still disconnected, and the page is unlocked in either case. The 100 ms ticks do
        // nothing.
        countDownTimer = new CountDownTimer(15 * 1000, 100) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (roomStatus == ROOM_DISCONNET)
                    showNetErrorDialog();
                resumePage();
            }
        };
        countDownTimer.start();
    }

    private void stopReconnectAnimation() {
        // Nulling the field both ends the pending-grab mark and lets playReconnectAnimation build
        // a fresh animation.
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    /**
     * Leaving a success page also shows the first-time guide, switches the more icon to its red
     * image and asks the top float holder to show its red record mark. So setPopMoreImage,
     * setTopFloatHolder and setFirstGuildLayout must be called before such a page can close.
     */
    public void closeHongbao() {
        rootView.setVisibility(View.GONE);
        hbStopAnim();
        Log.d(TAG, "closeHongbao: nowPage:" + nowPage);
        if (nowPage == SUCCUSS_GRAB || nowPage == SUCCUSS_DIRECT) {
            showFirstGuide();
            popMoreIamge.setImageResource(R.drawable.icon_more_red);
            mFloatHolder.showHongbaoRecordRed();
        }
    }


    @Override
    protected void initComp(Object root) {
    }

    @Override
    protected void initData(Object root) {
        // The constructor argument must be a ChatImpl; grabbed notices are appended to chat
        // through it.
        chatImpl = (ChatImpl) root;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.hb_result_close2_iv || viewId == R.id.hb_result_close1_iv
                || viewId == R.id.get_hb_close_iv || viewId == R.id.hb_detail_close_iv) {
            closeHongbao();
        } else if (viewId == R.id.look_others_tv2 || viewId == R.id.look_others_tv1) {
            // The view is locked even on the direct page, where it only shows the sender and sends
            // no request.
            look_others_tv1.setClickable(false);
            if (nowPage == SUCCUSS_DIRECT)
                return;
            hb_detail_wait_ly.setVisibility(View.VISIBLE);
            switch (roomStatus) {
                case ROOM_DISCONNET:
                    startDisConnetTimer();
                    break;

                case ROOM_CONNETED:
                    // The reply arrives in onHongbaoQueryGrabList, which unlocks the view again
                    // through resumePage.
                    RTLive.getIns().hongbaoQueryGrabList(mHongbaoInfo.getHongbaoId());
                    break;
            }
        } else if (viewId == R.id.start_get_hb_iv) {
            // The button stays locked until the grab result, resumePage after a reconnect, or the
            // end of the countdown unlocks it.
            start_get_hb_iv.setClickable(false);
            playReconnectAnimation();
            switch (roomStatus) {
                case ROOM_DISCONNET:
                    startDisConnetTimer();
                    break;

                case ROOM_CONNETED:
                    // The outcome arrives in onHongbaoGrabHongbao.
                    RTLive.getIns().hongbaoGrab(mHongbaoInfo.getHongbaoId());
                    break;
            }
        } else if (viewId == R.id.first_hb_guide_rl) {
            // The more icon was hidden while the guide was shown, so it is restored here.
            firstGuildView.setVisibility(View.GONE);
            popMoreIamge.setVisibility(View.VISIBLE);
        }
    }

    public void onGetHongbao(final HongbaoInfo hongbaoInfo) {
        // A null packet is ignored. The field is set before posting, so later clicks and callbacks
        // use this packet even if the runnable has not run yet.
        if (hongbaoInfo != null) {
            mHongbaoInfo = hongbaoInfo;
            post(new Runnable() {
                @Override
                public void run() {
                    inflaterHBViewStub();

                    rootView.setVisibility(View.VISIBLE);

                    start_get_hb_iv.setClickable(true);

                    // Reset here, so a new packet always begins from the grab page unless it is
                    // direct (type 3), which goes straight to the direct success page.
                    nowPage = PAGE_ORIGIN;

                    if (mHongbaoInfo.getType() == 3) {//直发红包
                        showHBResult(SUCCUSS_DIRECT);
                    } else {//其它红包
                        get_hongbao_ly.setVisibility(View.VISIBLE);
                        hb_result_succ_ly.setVisibility(View.GONE);
                        hb_result_fail_ly.setVisibility(View.GONE);
                        hb_detail_ly.setVisibility(View.GONE);
                        // Clears any spin and reconnect image left over from a pending grab on an
                        // earlier packet.
                        stopReconnectAnimation();
                        start_get_hb_iv.setImageResource(R.drawable.gl_selector_get_hb);
                        hbStartAnim();
                        String sendFrom = getString(R.string.gl_hb_send_from);
                        String userName = mHongbaoInfo.getUserName();
                        // An empty or null name is passed to String.format without formatting.
                        String formatUserName = !TextUtils.isEmpty(userName) ? formatName(userName) : userName;
                        sendFrom = String.format(sendFrom, formatUserName);
                        hb_send_by_tv.setText(sendFrom);

                        hb_word_tv.setText(formatCommet(mHongbaoInfo.getComment()));
                    }
                }
            });
        }
    }

    @Override
    public void onHongbaoComingNotify(HongbaoInfo info) {
        onGetHongbao(info);
    }

    @Override
    public void onHongbaoGrabHongbao(final int result, final String s, final int money) {
        // Stored as text before posting, so both the success page and the detail page show the
        // same amount.
        myGrabedMoney = money + "";
        post(new Runnable() {
            @Override
            public void run() {
                inflaterHBViewStub();
                // A reply, whether success or failure, ends the pending state, so the spin stops
                // and both clickable controls are unlocked first.
                stopReconnectAnimation();
                start_get_hb_iv.setClickable(true);
                look_others_tv1.setClickable(true);
                hb_detail_wait_ly.setVisibility(View.GONE);

                switch (result) {
                    case 0:
                        showHBResult(SUCCUSS_GRAB);
                        break;

                    case 10106:
                        showHBResult(FAIL_EXPIRE);
                        break;

                    case 10105:
                        showHBResult(FAIL_GRAB_OVER);
                        break;

                    case 10107:
                        showHBResult(SUCCUSS_DIRECT);
                        break;

                    case 10104:
                        GenseeLog.e(TAG, " onHongbaoGrabHongbao fail, result ="
                                + "GRAB_RESULT_REPEAT");
                        // 10104 has no result page; the overlay closes, and because nowPage is
                        // still the grab page, no guide appears.
                        closeHongbao();
                        break;
                    default://服务器错误
                        GenseeLog.e(TAG, " onHongbaoGrabHongbao fail" + "result = [" + result + "], " + "s = [" + s + "], money = [" + money + "]");
                        // The reconnect image is replaced so the button can be clicked again to
                        // retry.
                        start_get_hb_iv.setImageResource(R.drawable.gl_selector_get_hb);
                        showServerErrorDialog();
                        break;
                }
            }
        });
    }

    @Override
    public void onHongbaoGrabbedNotify(final String hongbaoId, final GrabInfo grabInfo, final int
            hongbaoType) {
        // Notices without grab info are dropped; each of the others adds one chat line of the form
        // name, word, amount.
        if (grabInfo == null)
            return;
        post(new Runnable() {
            @Override
            public void run() {
                inflaterHBViewStub();
                String msgInfo = grabInfo.getUserName() + " ";
                if (hongbaoType == 3) {
                    if (grabInfo.getUserId() == RTLive.getIns().getSelf().getId()) {
                        // If this packet's direct page is already showing, the amount is written
                        // directly; otherwise it is cached for showHBResult. A later notice for
                        // the same id overwrites the cached amount.
                        if (mHongbaoInfo != null && hongbaoId.equals(mHongbaoInfo.getHongbaoId()) && nowPage == SUCCUSS_DIRECT) {
                            hb_result_money.setText(grabInfo.getMoney() + "");
                        } else {
                            if (directHBInfoCache == null) {
                                directHBInfoCache = new HashMap<>();
                            }
                            directHBInfoCache.put(hongbaoId, grabInfo.getMoney());
                        }
                        System.err.println("qq directHBInfoCache:" + directHBInfoCache);
                    }
                    msgInfo += getString(R.string.gl_hb_direct_word);
                } else {
                    msgInfo += getString(R.string.gl_hb_grab_word);
                }
                msgInfo += " " + grabInfo.getMoney();
                chatImpl.addHongbaoMsg(msgInfo);
            }
        });
    }

    @Override
    public void onHongbaoQueryGrabList(final String hongbaoId, final GrabInfo[] grabInfos) {
        post(new Runnable() {
            @Override
            public void run() {
                inflaterHBViewStub();
                // nowPage is not the grab page here, so resumePage unlocks "look others" and hides
                // the waiting layout.
                resumePage();
                hb_result_succ_ly.setVisibility(View.GONE);
                hb_result_fail_ly.setVisibility(View.GONE);
                hb_detail_ly.setVisibility(View.VISIBLE);
                String sendFrom = getString(R.string.gl_hb_sender);
                String userName = mHongbaoInfo.getUserName();
                String formatUserName = !TextUtils.isEmpty(userName) ? formatName(userName) : userName;
                sendFrom = String.format(sendFrom, formatUserName);
                hb_detail_sender.setText(sendFrom);
                hb_detail_regard.setText(formatCommet(mHongbaoInfo.getComment()));

                // The money line follows the result page: a status text at 16 sp for a failure, or
                // the grabbed amount at 42 sp for a success. Any other page leaves the previous
                // text.
                if (nowPage == FAIL_EXPIRE) {
                    hb_detail_money.setText(getString(R.string.gl_hb_result_expired));
                    hb_detail_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (nowPage == FAIL_GRAB_OVER) {
                    hb_detail_money.setText(getString(R.string.gl_hb_result_done));
                    hb_detail_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (nowPage == SUCCUSS_GRAB) {
                    hb_detail_money.setText(myGrabedMoney);
                    hb_detail_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
                }
                // A new adapter is set on every reply, so the list shows only this reply; an empty
                // array leaves it empty.
                adapter = new HongbaoDetailListAdapter();
                hb_detail_list.setAdapter(adapter);
                if (grabInfos.length > 0) {
                    adapter.notifyData(Arrays.asList(grabInfos));
                }
                // The orientation is read at display time so the height cap below uses the current
                // layout.
                isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                setListViewHeight(isLandscape);
            }
        });
    }

    /**
     * 网络正常
     */
    public void onRoomJoinSuccess() {
        Log.d(TAG, "onRoomJoinSuccess() called with: ");
        // The timer is cancelled so it cannot show a network error after the room is back. A
        // pending click is only unlocked, and the request is not sent again.
        roomStatus = ROOM_CONNETED;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        resumePage();
    }

    /**
     * 网络断开连接
     */
    public void onRoomReconneting() {
        Log.d(TAG, "onRoomReconneting() called with: ");
        // A countdown starts only when the overlay is visible on the grab page, and
        // startDisConnetTimer further requires a grab click to be pending.
        roomStatus = ROOM_DISCONNET;
        if (rootView.getVisibility() == View.VISIBLE && nowPage == PAGE_ORIGIN) {
            startDisConnetTimer();
        }
    }

    public void setFirstGuildLayout(View inflate) {
        this.firstGuildView = inflate;
        firstGuildView.setOnClickListener(this);

    }

    /**
     * Registers the impl with RTLive and this holder as both of its listeners; no notification
     * reaches this holder until this is called.
     */
    public void setHongbaoImpl(HongbaoImpl hongbaoImpl) {
        this.hongbaoImpl = hongbaoImpl;
        RTLive.getIns().setHongbaoCallback(hongbaoImpl);
        hongbaoImpl.setOnHongbaoNotifyListener(this);
        hongbaoImpl.setOnHongbaoGrabbedNotifyListener(this);
    }

    /**
     * A null list means the stub is not inflated yet. The helper is called only when the row count
     * exceeds the cap (4 in landscape, 7 in portrait), with that cap as its count. Shorter lists
     * keep their layout height.
     */
    public void setListViewHeight(boolean isLandscape) {
        if (hb_detail_list == null)
            return;
        if (isLandscape) {
            if (hb_detail_list.getCount() > HONGBAO_DETAIL_LIST_MAX_ITEMS_LANDSCAPE) {
                GenseeUtils.setListViewHeightBasedOnChildren(hb_detail_list, HONGBAO_DETAIL_LIST_MAX_ITEMS_LANDSCAPE);
            }
        } else {
            if (hb_detail_list.getCount() > HONGBAO_DETAIL_LIST_MAX_ITEMS_PORTRAIT)
                GenseeUtils.setListViewHeightBasedOnChildren(hb_detail_list, HONGBAO_DETAIL_LIST_MAX_ITEMS_PORTRAIT);
        }
        hb_detail_list.invalidate();
    }


    public void setPopMoreImage(ImageView popMoreIv) {
        popMoreIamge = popMoreIv;
    }

    public void setTopFloatHolder(AbstractViewTopFloatHolder topFloatHolder) {
        mFloatHolder = topFloatHolder;
    }

    public void showFirstGuide() {
        //UI 模式第 1 位置位时不显示新手引导
        if ((mFloatHolder.getUIMode() & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) {
            return;
        }

        // The guide appears only after a success page and only once, since the preference is
        // cleared when it is shown; the more icon stays hidden until the guide is tapped.
        if (nowPage == SUCCUSS_GRAB || nowPage == SUCCUSS_DIRECT) {
            if (GLiveSharePreferences.getIns().isFirstGetHongbao()) {
                firstGuildView.setVisibility(View.VISIBLE);
                GLiveSharePreferences.getIns().setNotFirstGetHongbao();
                popMoreIamge.setVisibility(View.INVISIBLE);
            }
        }
    }


    private class HongbaoDetailListAdapter extends AbstractAdapter {
        @Override
        protected View createView(Context context) {
            // Inflated without a parent; each row view gets its own HongbaoDetailItemHolder.
            return LayoutInflater.from(context).inflate(R.layout.gl_hb_detail_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View v) {
            return new HongbaoDetailItemHolder(v);
        }

        public class HongbaoDetailItemHolder extends AbstractViewHolder {
            private View viewItem;
            private TextView tvTime;
            private ImageView ivBest;
            private TextView tvName;
            private TextView tvMoney;
            /**
             * Each row holder has its own formatter, which uses the device's default time zone.
             */
            private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            private Date date;

            public HongbaoDetailItemHolder(View convertView) {
                super(convertView);
            }

            @Override
            public void initValue(int position) {
                // A null item returns before the background is set, so a recycled row keeps the
                // background it had before.
                if (HongbaoDetailListAdapter.this.getItem(position) == null)
                    return;
                // Odd positions get the striped background, and even ones clear it, which keeps
                // recycled rows alternating correctly.
                if (position % 2 == 1)
                    viewItem.setBackgroundResource(R.drawable.ic_hb_detail_item_bg);
                else
                    viewItem.setBackgroundResource(0);

                GrabInfo info = (GrabInfo) HongbaoDetailListAdapter.this.getItem(position);
                // Grab time is treated as seconds and multiplied by 1000 for Date. Example: 3600
                // becomes 3,600,000 ms, one hour after the epoch, shown as local HH:mm:ss.
                String time = format.format(new Date(Long.valueOf(info.getGrabTime()) * 1000));
                tvTime.setText(time);
                if (info.isBest()) {
                    ivBest.setVisibility(View.VISIBLE);
                } else
                    ivBest.setVisibility(View.GONE);
                tvName.setText(info.getUserName());

                tvMoney.setText(info.getMoney() + "");
            }

            @Override
            public void initView(View convertView) {
                // Binds the row's views once per inflated view; initValue then fills them for each
                // position.
                viewItem = convertView.findViewById(R.id.hb_detail_item);
                tvTime = (TextView) convertView.findViewById(R.id.hb_detail_item_time);
                ivBest = (ImageView) convertView.findViewById(R.id.hb_detail_item_best);
                tvName = (TextView) convertView.findViewById(R.id.hb_detail_item_name);
                tvMoney = (TextView) convertView.findViewById(R.id.hb_detail_item_money);
            }
        }
    }

}
