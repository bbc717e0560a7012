/*
 * Adds the shared title-bar behaviour to the top floating area: click routing for back, share and
 * copy actions, and a battery indicator driven by system broadcasts. Subclasses find the title-bar
 * views and assign them to the protected fields. Callers pair registerPowerReceiver with
 * unregisterPowerReceiver around the activity's lifetime. The battery receiver is created lazily
 * by getPowerReceiver, and that same instance is registered and later unregistered through the
 * powerReceiver field. showFullScreen only swaps the back icon, so subclasses resize the root view
 * themselves and then call super.
 */
package com.gensee.glivesdk.holder.topfloat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;

public abstract class AbstractViewTopFloatHolder extends TopFloatHolder {
    protected TextView txtTitle;
    protected ImageView imgBack;//返回
    protected TextView txtPower;//电池容量
    protected View linPower;
    protected ImageView imgPower;
    protected View titleBar;
    //更多按钮
    protected ImageView imgMore;
    /**
     * Created on first getPowerReceiver call and cleared on unregister, so a later register builds
     * a fresh receiver.
     */
    private BroadcastReceiver powerReceiver;

    public AbstractViewTopFloatHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    /**
     * 更多按钮
     */
    public ImageView getImgMore() {
        return imgMore;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Fetched once per click; every share option except copy does nothing when no callback is
        // installed.
        GSShareCallback shareCallback = GLiveApplication.getShareCallback();
        if (id == R.id.imgBack) {
            ((Activity) getContext()).onBackPressed();
        } else if (id == R.id.txtShareSinaWB) {
            if (shareCallback != null) {
                shareCallback.onShareSinaWeiboByActivity(getContext(), this);
            }
        } else if (id == R.id.txtShareQQ) {
            if (shareCallback != null) {
                shareCallback.onShareQQ(getContext());
            }
        } else if (id == R.id.txtShareWX) {
            if (shareCallback != null) {
                shareCallback.onShareWX(getContext());
            }
        } else if (id == R.id.txtShareFriend) {
            if (shareCallback != null) {
                shareCallback.onShareWXFriend(getContext());
            }
        } else if (id == R.id.txtShareCopy) {
            // Copy works without a share callback and always confirms with a toast.
            GenseeUtils.shareCopy(getContext());
            GenseeToast.showToast(getContext(), getString(R.string.gl_share_copied));
        }
    }

    /**
     * 注册电池广播
     */
    public void registerPowerReceiver(Activity activity) {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering usually delivers the
        // current battery state at once and the indicator fills in immediately.
        activity.registerReceiver(getPowerReceiver(), getPowerFilter());
    }

    /**
     * 取消电池广播
     */
    public void unregisterPowerReceiver(Activity activity) {
        // The null check makes repeated unregister calls harmless, and nulling the field lets the
        // next register start over.
        if (powerReceiver != null) {
            activity.unregisterReceiver(powerReceiver);
            powerReceiver = null;
        }
    }

    /**
     * 获取电池广播
     */
    public BroadcastReceiver getPowerReceiver() {
        if (powerReceiver == null) {
            powerReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int extra = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 0);
                    int status = intent.getIntExtra("status", 0);
                    // The percentage uses float division and then truncates, e.g. level 2 and
                    // scale 3 give 66.66 and show "66%", while level 45 and scale 100 give "45%".
                    txtPower.setText((int) (((float) extra) / scale * 100) + "%");
                    // Charging overrides the level icon; otherwise the raw level falls into the
                    // buckets below 12, 12 to 36, 37 to 61, 62 to 87 and above 87.
                    if (status == BatteryManager.BATTERY_STATUS_CHARGING) {//是否充电
                        imgPower.setImageResource(R.drawable.icon_battery_charging);
                    } else if (extra < 12) {
                        imgPower.setImageResource(R.drawable.icon_battery1);
                    } else if (extra >= 12 && extra < 37) {
                        imgPower.setImageResource(R.drawable.icon_battery2);
                    } else if (extra >= 37 && extra < 62) {
                        imgPower.setImageResource(R.drawable.icon_battery3);
                    } else if (extra >= 62 && extra <= 87) {
                        imgPower.setImageResource(R.drawable.icon_battery4);
                    } else {
                        imgPower.setImageResource(R.drawable.icon_battery5);
                    }

                }
            };
        }
        return powerReceiver;
    }

    /**
     * 获取电池广播监听
     */
    public IntentFilter getPowerFilter() {
        // A new filter is built on each call and carries only the battery-changed action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        return filter;
    }

    //region 由子类出 细化
    @Override
    public void showFullScreen(boolean showfull) {
        // Full screen shows a plain back arrow, and the normal layout shows the exit-app icon,
        // because back there leaves the activity.
        if (showfull) {
            imgBack.setImageResource(R.drawable.icon_back);
        } else {
            imgBack.setImageResource(R.drawable.ic_exit_app);
        }
    }
    //endregion

    public void showHongbaoRecordRed() {

    }
}
