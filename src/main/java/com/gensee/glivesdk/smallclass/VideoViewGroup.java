/*
 * Inflates the view for one user's video tile and holds two renderers: a GSVideoViewEx for
 * software decoding and a GSAudoDecodeViewEx for hardware decoding. Each time getVideoIndication
 * is called, it picks the renderer that receives frames from a preference flag. setHardDecode
 * picks which renderer is visible. The root view's tag stores the user id and starts at -1.
 */
package com.gensee.glivesdk.smallclass;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.smallclass.MedalAskCountHolder;
import com.gensee.media.IVideoIndication;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSVideoViewEx;

public class VideoViewGroup {


    private View view;
    private GSVideoViewEx videoViewEx;
    private GSAudoDecodeViewEx decodeViewEx;
    private RelativeLayout rlLocal;
    private MedalAskCountHolder medalAskHolder;

    public VideoViewGroup(Context context) {
        // Inflated with a null parent, so the layout root's params are not applied until a caller
        // adds the view to a container.
        view = LayoutInflater.from(context).inflate(R.layout.gl_smallclass_videos_group, null);

        videoViewEx = (GSVideoViewEx) view.findViewById(R.id.videoViewEx);
        // Both renderers fill with centre crop. The software one starts with a placeholder image
        // over the default colour; the hardware one gets the same colour with a centred
        // placeholder.
        videoViewEx.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        videoViewEx.setDefColor(context.getResources().getColor(R.color.gl_pad_multi_video_color_default));
        videoViewEx.renderDrawble(BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.ic_pad_no_video_def), false);

        decodeViewEx = (GSAudoDecodeViewEx) view.findViewById(R.id.decodeViewEx);
        decodeViewEx.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        decodeViewEx.setDefaultImgDrawable(context.getResources().getColor(R.color.gl_pad_multi_video_color_default),
                R.drawable.ic_pad_no_video, ImageView.ScaleType.CENTER_INSIDE);

        rlLocal = (RelativeLayout) view.findViewById(R.id.rlLocal);

        // Matches the -1 that VideoGroup uses for an unassigned user.
        view.setTag(-1);
    }

    public GSAudoDecodeViewEx getDecodeViewEx() {
        return decodeViewEx;
    }

    public MedalAskCountHolder getMedalAskHolder() {
        return medalAskHolder;
    }

    public RelativeLayout getRlLocal() {
        return rlLocal;
    }

    public IVideoIndication getVideoIndication() {
        // Read on every call, so a changed preference takes effect on the next frame without
        // rebuilding the tile.
        boolean isHardDecode = GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type");
        return isHardDecode? decodeViewEx : videoViewEx;
    }

    public View getView() {
        return view;
    }

    public void renderDefault() {
        //软解时恢复为默认背景图
        if (getVideoIndication() instanceof GSVideoViewEx) {
            videoViewEx.renderDefault();
            videoViewEx.renderDrawble(BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.ic_pad_no_video_def), false);//无数据时显示默认图片
        }else{
            decodeViewEx.renderDefault();
        }
    }

    public void setHardDecode(boolean isHardDecode) {
        // Each branch checks visibility first, so a second call with the same value does nothing.
        // A renderer is reset to default before it is hidden or shown, and the software one gets
        // its placeholder back when shown again.
        if (isHardDecode) {
            if (videoViewEx.getVisibility() != View.GONE) {
                videoViewEx.renderDefault();
                videoViewEx.setVisibility(View.GONE);
            }

            if(decodeViewEx.getVisibility() != View.VISIBLE) {
                decodeViewEx.renderDefault();
                decodeViewEx.setVisibility(View.VISIBLE);
            }

        } else {
            if (decodeViewEx.getVisibility() != View.GONE) {
                decodeViewEx.renderDefault();
                decodeViewEx.setVisibility(View.GONE);

            }
            if(videoViewEx.getVisibility() != View.VISIBLE) {
                videoViewEx.renderDefault();
                videoViewEx.setVisibility(View.VISIBLE);
                videoViewEx.renderDrawble(BitmapFactory.decodeResource(view.getContext().getResources(),   R.drawable.ic_pad_no_video_def), false);//无数据时显示默认图片
            }

        }
    }

    public void setMedalAskHolder(MedalAskCountHolder medalAskHolder) {
        // Only stored here, for callers to fetch later.
        this.medalAskHolder = medalAskHolder;
    }

    public void setViewTag(long userId) {
        // Called by VideoGroup.setUserId whenever the user id changes.
        view.setTag(userId);
    }
}
