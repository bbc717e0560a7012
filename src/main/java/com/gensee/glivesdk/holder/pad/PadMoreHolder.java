/*
 * Pad "More" panel. Its icon grid holds buttons for red packets (hongbao), network route,
 * diagnostics, settings, sharing, copying the link and switching orientation. The red-packet,
 * route and settings buttons replace the grid with a sub-panel and return, so the panel stays
 * open. The other actions run and then hide the whole panel. show(true) restores the grid, hides
 * the sub-panels and refreshes the new-red-packet marker. setImgMore must be called before the
 * red-packet button is used.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.ImageView;

import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.more.MoreSettingHoler;
import com.gensee.glivesdk.holder.more.OnSettingHardDecoderListener;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;

public class PadMoreHolder extends BaseHolder {
    private View pad_hb_btn_ly;
    private View pad_more_icon_ly;
    private View pad_more_left;

    private MoreSettingHoler moreSettingHoler;
    private PadReceivedHBHolder padReceivedHBHolder;
    private ImageView iv_pad_hb_record;
    private PadIdcHolder padIdcHolder;
    private OnFixOrientationListener onFixOrientationListener;
    private ImageView imgMore;
    private boolean isHaveNewHongbao;
    private View lyPadShare1;
    private View pad_share_sina_ly;

    public PadMoreHolder(View view, Object obj) {
        super(view, obj);
    }

    private void resetMoreLayout() {
        // Restores the icon grid and hides every sub-panel. padIdcHolder may still be null because
        // it is created on first use.
        showMoreIconsLayout(true);
        moreSettingHoler.show(false);
        if (padIdcHolder != null) {
            padIdcHolder.show(false);
        }

        padReceivedHBHolder.show(false);

        // Both share rows follow the GSRoomManager.isShowShare flag.
        lyPadShare1.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
        pad_share_sina_ly.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initComp(Object data) {
        iv_pad_hb_record = (ImageView) findViewById(R.id.iv_pad_hb_record);
        pad_hb_btn_ly = findViewById(R.id.pad_hb_btn_ly);
        pad_hb_btn_ly.setOnClickListener(this);
        findViewById(R.id.pad_net_btn_ly).setOnClickListener(this);
        // The route button shows only when the isShownetSwitch config is on.
        findViewById(R.id.pad_net_btn_ly).setVisibility(GenseeLive.shows(GSFastConfig::isShownetSwitch) ? View.VISIBLE : View.GONE);
        findViewById(R.id.pad_diagnose_btn_ly).setOnClickListener(this);
        findViewById(R.id.pad_share_wx_ly).setOnClickListener(this);
        findViewById(R.id.pad_share_quan_ly).setOnClickListener(this);
        findViewById(R.id.pad_share_qq_ly).setOnClickListener(this);
        findViewById(R.id.pad_copy_link_ly).setOnClickListener(this);
        findViewById(R.id.pad_setting_btn_rl).setOnClickListener(this);
        pad_share_sina_ly = findViewById(R.id.pad_share_sina_ly);
        pad_share_sina_ly.setOnClickListener(this);
        lyPadShare1 = findViewById(R.id.lyPadShare1);
        pad_more_left = findViewById(R.id.pad_more_left);
        pad_more_left.setOnClickListener(this);

        pad_more_icon_ly = findViewById(R.id.pad_more_icon_ly);
        // The sub-holders are created here, so setOnSettingHardDecoderListener and setHongbaoImpl
        // only take effect after initComp.
        moreSettingHoler = new MoreSettingHoler(findViewById(R.id.pad_more_setting_ly), null);
        padReceivedHBHolder = new PadReceivedHBHolder(findViewById(R.id.hongbao_received_ly), null);

        findViewById(R.id.pad_oriention_switch_rl).setOnClickListener(this);
        findViewById(R.id.pad_oriention_switch_rl_tmp).setOnClickListener(this);
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This branch does nothing and then falls through to show(false), so tapping the left area
        // closes the panel.
        if (id == R.id.pad_more_left) {

        } else if (id == R.id.pad_hb_btn_ly) {//红包
            showMoreIconsLayout(false);
            // Resets the More icon and clears the new-red-packet flag. This requires imgMore to
            // have been set through setImgMore.
            imgMore.setImageResource(R.drawable.icon_more);
            isHaveNewHongbao = false;

            padReceivedHBHolder.startQuerySelfGrabList();
            return;
        } else if (id == R.id.pad_net_btn_ly) {
            if (padIdcHolder == null) {
                // Created on first use with rootView as the parent. The route picker's sure
                // therefore hides this whole panel as well.
                padIdcHolder = new PadIdcHolder(findViewById(R.id.pad_idc_ly), rootView);
            }

            showMoreIconsLayout(false);
            padIdcHolder.selectIdc();
            return;
        } else if (id == R.id.pad_diagnose_btn_ly) {
            GenseeUtils.selfSendLog(getContext());
        } else if (id == R.id.pad_setting_btn_rl) {
            showMoreIconsLayout(false);
            moreSettingHoler.show(true);
            return;
        } else if (id == R.id.pad_share_wx_ly) {
            // Each share action runs only if a callback is registered. The panel closes either
            // way.
            if (GLiveApplication.getShareCallback() != null) {
                GLiveApplication.getShareCallback().onShareWX(getContext());
            }
        } else if (id == R.id.pad_share_quan_ly) {
            if (GLiveApplication.getShareCallback() != null) {
                GLiveApplication.getShareCallback().onShareWXFriend(getContext());
            }
        } else if (id == R.id.pad_share_qq_ly) {
            if (GLiveApplication.getShareCallback() != null) {
                GLiveApplication.getShareCallback().onShareQQ(getContext());
            }
        } else if (id == R.id.pad_share_sina_ly) {
            if (GLiveApplication.getShareCallback() != null) {
                GLiveApplication.getShareCallback().onShareSinaWeiboByActivity(getContext(), this);
            }
        } else if (id == R.id.pad_copy_link_ly) {
            GenseeUtils.shareCopy(getContext());
            GenseeToast.showToast(getContext(), getString(R.string.gl_share_copied));
        } else if (id == R.id.pad_oriention_switch_rl_tmp || id == R.id.pad_oriention_switch_rl) {
            if (onFixOrientationListener != null) {
                onFixOrientationListener.switchFixOrientation();
            }
        } else {
            // Any unmatched id returns without closing the panel.
            return;
        }

        // Reached after the left area, diagnostics, share, copy-link and orientation clicks.
        show(false);
    }

    public void setHaveNewHongbao(boolean haveNewHongbao) {
        // The flag is only stored here. It takes effect at the next show(true).
        isHaveNewHongbao = haveNewHongbao;
    }

    public void setHongbaoImpl(HongbaoImpl hongbaoImpl) {
        if (padReceivedHBHolder != null) {
            padReceivedHBHolder.setHongbaoImpl(hongbaoImpl);
        }
    }

    public void setImgMore(ImageView imgMore) {
        this.imgMore = imgMore;
    }

    public void setOnFixOrientationListener(OnFixOrientationListener listener) {
        this.onFixOrientationListener = listener;
    }

    public void setOnSettingHardDecoderListener(OnSettingHardDecoderListener listener) {
        moreSettingHoler.setOnSettingHardDecoderListener(listener);
    }

    private void setHongbaoBtnVisibility() {
        // With red packets disabled, the red-packet button and the orientation button are hidden
        // and the _tmp orientation button is shown instead. Nothing in this holder shows them
        // again.
        if (!RTLive.getIns().isHongbaoEnable()) {
            pad_hb_btn_ly.setVisibility(View.GONE);
            findViewById(R.id.pad_oriention_switch_rl).setVisibility(View.GONE);
            findViewById(R.id.pad_oriention_switch_rl_tmp).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show(boolean visibility) {
        super.show(visibility);
        // Runs on both show and hide, so the red-packet rule is reapplied on every visibility
        // change.
        setHongbaoBtnVisibility();
        if (visibility) {
            resetMoreLayout();
            showHongbaoRecordRed(isHaveNewHongbao);
        }
    }

    public void showHongbaoRecordRed(boolean haveNewHongbao) {
        iv_pad_hb_record.setImageResource(
                haveNewHongbao ? R.drawable.ic_pad_new_hb_record : R.drawable.ic_pad_hb_record
        );
    }

    private void showMoreIconsLayout(boolean show) {
        pad_more_icon_ly.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
