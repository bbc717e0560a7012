/*
 * Builds one video tile entirely in code by adding children to a RelativeLayout in a set order, so
 * each later child draws above the earlier ones. The decode mode is read from preferences once, in
 * the constructor, and it fixes which of the two decode views is visible. getVideoView then
 * reports that choice by checking visibility. The placeholder, the local preview area and the
 * level bar all start in a fixed state, and other code toggles them later through the public final
 * fields.
 */
package com.gensee.glivesdk.holder.smallclass.videodoc;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.media.IVideoIndication;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSGPUVideoView;

/**
 * One tile of the multi-video strip: soft and hard decode views, the local preview area, a
 * placeholder shown while there is no picture, the user's name and an audio level bar. The tile
 * carries this bean as its view tag.
 */
public class VideoSignalBean {
    /**
     * The user this tile was built for; being final, a tile is never switched to another user, so
     * a different user needs a new bean.
     */
    public final long userId;
    public final RelativeLayout rootView;
    public final GSGPUVideoView softDecodeView;
    public final GSAudoDecodeViewEx hardDecodeView;
    public final RelativeLayout rlLocalVideoView;
    public final ImageView ivMultiDefault;
    public final TextView tvSignalName;
    public final ProgressBar progressBar;

    public VideoSignalBean(Context context, long userId) {
        this.userId = userId;
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootView = new RelativeLayout(context);
        rootView.setBackgroundColor(context.getResources().getColor(R.color.gl_pad_multi_video_color_default));

        // Both decode views are always created and stacked at full size; only their visibility
        // decides which one shows. RM_FILL_CENTER_CROP fills the tile and crops whatever
        // overflows.
        softDecodeView = new GSGPUVideoView(context);
        softDecodeView.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        rootView.addView(softDecodeView, match, match);
        hardDecodeView = new GSAudoDecodeViewEx(context);
        hardDecodeView.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        rootView.addView(hardDecodeView, match, match);
        // True selects the hardware decode view. The preference is read only here, so changing it
        // later does not affect tiles that already exist.
        boolean hardDecode = GLiveSharePreferences.getIns().getBoolean(GLiveSharePreferences.PUB_VIDEO_DECODE_TYPE);
        softDecodeView.setVisibility(hardDecode ? ViewGroup.GONE : ViewGroup.VISIBLE);
        hardDecodeView.setVisibility(hardDecode ? ViewGroup.VISIBLE : ViewGroup.GONE);

        // The local preview container starts hidden and is added after the decode views, so once
        // shown it draws above them.
        rlLocalVideoView = new RelativeLayout(context);
        rlLocalVideoView.setVisibility(ViewGroup.GONE);
        rootView.addView(rlLocalVideoView, match, match);

        // The placeholder is added after the video layers at full size, so while it is visible it
        // covers them. CENTER_INSIDE centres the icon and shrinks it only if it is larger than the
        // tile.
        ivMultiDefault = new ImageView(context);
        ivMultiDefault.setImageResource(R.drawable.ic_pad_no_video);
        ivMultiDefault.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rootView.addView(ivMultiDefault, match, match);

        tvSignalName = new TextView(context);
        tvSignalName.setTextColor(Color.WHITE);
        tvSignalName.setSingleLine(true);
        // The size is in sp, because setTextSize with a single float uses scaled pixels.
        tvSignalName.setTextSize(11);
        // 0x66000000 is black with alpha 0x66 (102 of 255, about 40 percent opacity), which keeps
        // white text readable over bright video.
        tvSignalName.setBackgroundColor(0x66000000);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(match, wrap);
        // The name is pinned as a full-width, single-line strip along the bottom edge.
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(tvSignalName, nameParams);

        // A horizontal bar with max 100, so the level is set as a value from 0 to 100. It starts
        // hidden and is pinned to the top edge.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(ViewGroup.GONE);
        RelativeLayout.LayoutParams levelParams = new RelativeLayout.LayoutParams(match, wrap);
        levelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootView.addView(progressBar, levelParams);

        // The tag lets code that holds only the root view get the bean back through getTag.
        rootView.setTag(this);
    }

    /**
     * The decode view in use (the visible one).
     */
    public IVideoIndication getVideoView() {
        // Only the hard decode view's visibility is tested. If both views were hidden, the soft
        // decode view would be returned.
        return hardDecodeView.getVisibility() == ViewGroup.VISIBLE ? hardDecodeView : softDecodeView;
    }
}
