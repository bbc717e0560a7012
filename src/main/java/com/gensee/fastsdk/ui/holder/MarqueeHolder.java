/*
 * Applies a marquee configuration to a MarqueeView root view. initComp makes the view visible and
 * pushes speed, colour, size and text only when a marquee with non-empty content is present;
 * otherwise visibility is left untouched. layout resizes the view and restarts the scroll.
 */
package com.gensee.fastsdk.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.fastsdk.entity.Marquee;
import com.gensee.fastsdk.ui.view.MarqueeView;
import com.gensee.glivesdk.holder.BaseHolder;

public class MarqueeHolder extends BaseHolder {
    public MarqueeHolder(View parent, Object config) {
        super(parent, config);
    }

    @Override
    protected void initData(Object config) {

    }

    @Override
    protected void initComp(Object config) {
        if(null == config){
            return;
        }

        // Any non-null config that is not a GSFastConfig makes this cast throw.
        GSFastConfig fastConfig = (GSFastConfig) config;
        if(null != fastConfig.getMarquee()){
            Marquee marquee = fastConfig.getMarquee();
            if(TextUtils.isEmpty(marquee.content)){
                return;
            }
            rootView.setVisibility(View.VISIBLE);
            ((MarqueeView)rootView).setSpeed(marquee.speed.getValue());
            ((MarqueeView)rootView).setTextColor(marquee.textColor);
            ((MarqueeView)rootView).setTextSize(marquee.textSize);
            ((MarqueeView)rootView).setText(marquee.content);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void layout(RelativeLayout.LayoutParams params){
        // The scroll depends on the measured width, so it is restarted after the new params take
        // effect.
        rootView.setLayoutParams(params);
        ((MarqueeView)rootView).restartAnim();
    }
}
