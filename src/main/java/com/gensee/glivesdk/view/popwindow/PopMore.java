/*
 * Builds a drop-down menu of room actions. The constructor inflates one layout and sets each row's
 * text, icon and visibility from RTLive state, RTRoom's As event and saved preferences. Taps go
 * through onClick, which maps the view id to one OnMoreItemClick method and then dismisses the
 * popup. update() re-runs the live-switch and As row visibility rules before refreshing the
 * window. showWindow measures the content so the popup's right edge lines up with its anchor.
 */
package com.gensee.glivesdk.view.popwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gensee.as.AsEventImpl;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RTRoom;

/**
 * 更多popwindow
 */
public class PopMore extends PopupWindow implements View.OnClickListener
{

    /**
     * Receives every tap; when null, onClick returns early and the popup is not dismissed.
     */
    private OnMoreItemClick itemClick;
    /**
     * Cached screen density; 0 means it has not been read yet, and getDensity fills it on first
     * use.
     */
    private float density = 0;
    private View liveSwitch; 
    private TextView tvLiveSwitch;
    private View asStart;
    private TextView tvAsStart;
    private View setting;
    private View share;
    private View hongbaoItem;
    private TextView tvBeautySwitch;
    private View beautySwitchItem;
    private View SkinSwitchItem;
    private TextView tvSkinSwitch;
    private TextView tv_hb_record;

    public PopMore(Context context)
    {
        super(context);
    }

    public PopMore(Context context, OnMoreItemClick itemClick)
    {
        // Runs PopupWindow(Context) first; the callback and content view are wired up afterwards.
        this(context);
        this.itemClick = itemClick;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.gl_pop_more_layout, null);

        liveSwitch = view.findViewById(R.id.lyLiveContent);
        liveSwitch.setOnClickListener(this);
        tvLiveSwitch = (TextView) view.findViewById(R.id.txtLiveContent);
        asStart = view.findViewById(R.id.lyAsContent);
        asStart.setOnClickListener(this);
        tvAsStart = (TextView) view.findViewById(R.id.txtAsContent);
        // Sets the As label to start or end depending on whether the local As is playing, read
        // through a cast to AsEventImpl.
        setAsText();

        // The live row's label and left icon reflect the pause state only at construction;
        // update() changes visibility, not this text.
        if (RTLive.getIns().isLivePause()) {
            tvLiveSwitch.setText(R.string.gl_resume_live);
            Drawable drawableRight = tvLiveSwitch.getResources().getDrawable(R.drawable.resume_live);
            tvLiveSwitch.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
        } else {
            tvLiveSwitch.setText(R.string.gl_pause_live);
            Drawable drawableRight = tvLiveSwitch.getResources().getDrawable(R.drawable.pause_live);
            tvLiveSwitch.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
        }

        //美颜
        boolean isOpenBeauty = GLiveSharePreferences.getIns().getBoolean("is.beauty.open", true);
        beautySwitchItem = view.findViewById(R.id.lyBeautyContent);
        tvBeautySwitch = (TextView) view.findViewById(R.id.txtBeautyContent);
        tvBeautySwitch.setSelected(!isOpenBeauty);

        // The listener sits on the text view rather than the row, so onClick matches
        // txtBeautyContent.
        tvBeautySwitch.setOnClickListener(this);
        tvBeautySwitch.setText(isOpenBeauty ? R.string.gl_beauty_close : R.string.gl_beauty_open);
        beautySwitchItem.setVisibility(RTLive.getIns().isInitHostJoin() ? View.VISIBLE : View.GONE);

        //皮肤
        boolean isSkinDay = GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);
        SkinSwitchItem = view.findViewById(R.id.lySkinSwitch);
        tvSkinSwitch = (TextView) view.findViewById(R.id.skinSwitchContent);
        tvSkinSwitch.setSelected(isSkinDay);
        tvSkinSwitch.setOnClickListener(this);
        tvSkinSwitch.setText(isSkinDay ? R.string.gl_pop_more_skin_night : R.string.gl_pop_more_skin_day);
        SkinSwitchItem.setVisibility(RTLive.getIns().isInitHostJoin() ? View.VISIBLE : View.GONE);

        // Must run after liveSwitch and asStart are assigned, since it sets the visibility of
        // both.
        updateFirstItem();

        setting = view.findViewById(R.id.txtSetting);
        setting.setOnClickListener(this);
        // Settings shows only when isInitHostJoin is false, the opposite of the beauty and skin
        // rows.
        setting.setVisibility(RTLive.getIns().isInitHostJoin() ? View.GONE : View.VISIBLE);

        share = view.findViewById(R.id.txtShare);
        share.setOnClickListener(this);

        view.findViewById(R.id.txtNetSwitch).setOnClickListener(this);
        view.findViewById(R.id.txtDiagnose).setOnClickListener(this);
        hongbaoItem = view.findViewById(R.id.txtHongbao);
        // Hongbao is shown and clickable only for a non-host with hongbao enabled; otherwise it is
        // hidden and gets no listener.
        if (!RTLive.getIns().isHost() && RTLive.getIns().isHongbaoEnable()) {
            hongbaoItem.setVisibility(View.VISIBLE);
            hongbaoItem.setOnClickListener(this);
        } else
            hongbaoItem.setVisibility(View.GONE);

        setContentView(view);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(
                R.color.gl_transparent));
        setOutsideTouchable(false);
        setFocusable(true);

        // showHongbaoRecordRed uses this view, so it must be called only after construction
        // finishes.
        tv_hb_record = (TextView) view.findViewById(R.id.tv_hb_record);
    }

    private float getDensity(Context context) {
        if (0 == density) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * Live row: visible only when isInitHostJoin is true. As row: visible only when that holds and
     * the preference "glive.pub.video.encode.type" (default true) is true.
     */
    private void updateFirstItem() {
        if (RTLive.getIns().isInitHostJoin()) {//直播
            liveSwitch.setVisibility(View.VISIBLE);
        } else {
            if (RTLive.getIns().isLodPlaying() || RTLive.getIns().isAsPlaying()) {
            } else if (RTLive.getIns().isSelfVideoActiveId()) {//有自己的视频userid
            }
            liveSwitch.setVisibility(View.GONE);
        }
        

        if (RTLive.getIns().isInitHostJoin()) {//主持人才会有屏幕共享
           boolean isAs = GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true);
           if(isAs)
              asStart.setVisibility(View.VISIBLE);
           else {
              asStart.setVisibility(View.GONE);
           }
        } else
            asStart.setVisibility(View.GONE);
    }

    /**
     * 获取屏幕共享Tag
     * 
     * @return 未设置时为0
     */
    public int getAsTag() {
        Object asTag = asStart.getTag();
        // A missing tag reads as 0; any other tag is cast to Integer.
        return asTag == null ? 0 : (Integer) asTag;
    }

    @Override
    public void onClick(View v) {
        if (itemClick == null) {
            return;
        }
        int id = v.getId();
        if(id == R.id.lyLiveContent){
            itemClick.onItemLiveSwitch();    
        }
        else if (id == R.id.txtShare) {
            itemClick.onItemShare();
        } else if (id == R.id.txtSetting) {
            itemClick.onItemSetting();
        } else if (id == R.id.txtDiagnose) {
            itemClick.onItemSendErrorMsg();
        } else if (id == R.id.skinSwitchContent) {
            itemClick.onItemSkinSwitch();
        } else if (id == R.id.txtNetSwitch) {
            itemClick.onSelectIdc();
        } else if (id == R.id.txtHongbao) {
            itemClick.onItemHongbao();
            // After the hongbao tap, the record icon reverts to its plain variant.
            showHongbaoRecordRed(false);
        } else if (id == R.id.txtBeautyContent) {
            itemClick.onItemBeauty();
        } else if (id == R.id.lyAsContent) {
            itemClick.onItemAsStart();
        }
        // Runs after every handled id, including ids no branch matches.
        dismiss();
    }
    
    
    public void setAsText() {
        if(!((AsEventImpl)RTRoom.getIns().getAsEvent()).isSelfAsPlaying()){
            tvAsStart.setText(tvAsStart.getContext().getResources().getString(R.string.gl_as_start));
        }else{
            tvAsStart.setText(tvAsStart.getContext().getResources().getString(R.string.gl_as_end));
        }
    }

    /**
     * popupWindow item监听
     */
    public interface OnMoreItemClick {
        public void onItemShare();

        public void onItemSetting();

        public void onItemSwitch();
        
        public void onItemLiveSwitch();
        
        public void onItemSendErrorMsg();
        
        public void onItemSkinSwitch();

        public void onSelectIdc();
        
        public void onItemHongbao();

        public void onItemBeauty();

        public void onItemAsStart();
    }

    /**
     * Picks the new-record icon when show is true and the plain one otherwise, and sets it as the
     * left drawable. Resources come from the activity that owns tv_hb_record.
     */
    public void showHongbaoRecordRed(boolean show) {
        Context context = GenseeUtils.getActivityFromView(tv_hb_record);
        Drawable drawableRight;
        if (show)
            drawableRight = context.getResources().getDrawable(
                    R.drawable.icon_more_new_hb_record);
        else
            drawableRight = context.getResources().getDrawable(R.drawable.icon_more_hb_record);

        tv_hb_record.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
    }

    public void showWindow(View anchor, boolean isLand) {
        // The window's width is WRAP_CONTENT, so the content is measured unconstrained to get its
        // natural pixel width before it is shown.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getContentView().measure(spec, spec);
        // Right-aligns with the anchor: with an anchor 300px wide and content 200px wide, offx is
        // 100.
        int offx = anchor.getWidth() - getContentView().getMeasuredWidth();
        int offy = 0;
        Context context = GenseeUtils.getActivityFromView(anchor);
        // Lifts the popup by 11.5dp; at density 2.0 this gives -(int)23.0 = -23, and at 1.5 it
        // gives 17.25, truncated to -17.
        offy = -(int)(11.5*getDensity(context));
        
        showAsDropDown(anchor, offx, offy);
    }

    @Override
    public void update() {
        updateFirstItem();
        super.update();
    }
}
