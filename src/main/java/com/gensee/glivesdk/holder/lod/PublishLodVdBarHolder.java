/*
 * Variant of VDBarHolder for the LOD publish screen that manages only the right bar, a
 * CountBarHolder built on it, and a listener told when the float title's visibility changes;
 * clicks and initData do nothing.
 */
package com.gensee.glivesdk.holder.lod;

import android.view.View;

import com.gensee.glivesdk.holder.CountBarHolder;
import com.gensee.glivesdk.holder.vdbar.VDBarHolder;
import com.gensee.glivesdk.util.AnimationUtils;

public class PublishLodVdBarHolder extends VDBarHolder {

    /**
     * 浮动事件
     */
    private OnPublishLodVDBarListener onPublishLodVDBarListener;

    private CountBarHolder mCountBarHolder;

    public PublishLodVdBarHolder(View view, Object obj) {
        super(view, obj);
    }

    @Override
    protected void initComp(Object obj) {
        super.initComp(obj);
        // Created after super.initComp, which is where rightBar comes from.
        mCountBarHolder = new CountBarHolder(rightBar, null);
    }

    @Override
    protected void initData(Object obj) {
    }

    @Override
    public void onClick(View v) {
    }

    public void showCountBar(boolean isShow){
        // Guards calls made before initComp or after a failed setup.
        if(mCountBarHolder != null) {
            mCountBarHolder.showCountRel(isShow);
        }
    }
    /**
     * 显示浮动菜单
     */
    @Override
    protected void showFloat() {
        // The slide-up animation runs only when the bar already has a height, that is, once it is
        // laid out. The listener is told VISIBLE on every call, even if the bar was already shown.
        if (rightBar.getVisibility() != View.VISIBLE) {
            rightBar.setVisibility(View.VISIBLE);
            if (rightBar.getHeight() > 0) {
                AnimationUtils.fromBottomToUp(rightBar);
            }
        }
        onShowFloatTitle(View.VISIBLE);
    }


    /**
     * 隐藏浮动菜单，带有动画效果
     */
    @Override
    public void dismisssFloatBtns() {
        if (rightBar.getVisibility() != View.GONE) {
            // A laid-out bar is left to the slide-down animation instead of being set GONE here;
            // an unmeasured bar is hidden at once. The listener hears GONE only when the bar was
            // not already gone.
            if (rightBar.getHeight() > 0) {
                AnimationUtils.fromUpToBottom(rightBar);
            } else {
                rightBar.setVisibility(View.GONE);
            }
            onShowFloatTitle(View.GONE);
        }
    }

    /* 显示浮动菜单时触发界面来更新
     *
     */
    @Override
    protected void onShowFloatTitle(int visible) {
        if (null != onPublishLodVDBarListener) {
            onPublishLodVDBarListener.onShowFloatTitle(visible);
        }
    }

    public void setOnPublishLodVDBarListener(OnPublishLodVDBarListener listener) {
        onPublishLodVDBarListener = listener;
    }

    public void release() {
        // Releases the count bar created in initComp; nothing happens if it was never created.
        if (mCountBarHolder != null) {
            mCountBarHolder.release();
        }
    }
    public interface OnPublishLodVDBarListener {
        void onShowFloatTitle(int visible);
    }
}
