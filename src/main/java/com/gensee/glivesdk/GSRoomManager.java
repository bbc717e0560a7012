/*
 * Starts the room screen for a live or on-demand session. jumpToRoom chooses the path from the
 * config's live mode. VOD passes the init parameters straight to VodActivity. Every other mode
 * copies them into JoinParams, maps the mode to a pub number from 0 to 3, saves any publish video
 * settings and calls jumpToLiveRoom. That method picks the activity from the pub number, turns the
 * saved quality and ratio into the video size and ratio the core reads, and passes the join data
 * as intent extras.
 */
package com.gensee.glivesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gensee.common.RTSharedPref;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.LoginResEntity;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoConfig;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.utils.GenseeLog;

/**
 * 直播VOD房间管理器
 * 提供基本功能
 * 1.加入直播,传入初始化参数
 * 2.加入VOD,传入初始化参数
 */
public class GSRoomManager {
    private static final String TAG = "GSRoomManager";
    //是否展示分享
    public static boolean isShowShare;
    //是否从直播列表进入的 默认不是
    public static boolean isFromLiveList;


    public static void jumpToLiveRoom(Context act,String type, int pub, String defPublishId, LoginResEntity dPublishLogin,
                                      JoinParams joinParams, boolean finishCurAct) {
        boolean pubDefPublish = pub != 0;

        Intent intent = new Intent();
        // Chosen screen: 1 gives PureVideoLiveActivity, 2 gives PortraitLiveActivity, 0 on a pad
        // gives PadReceiverActivity, and anything else, such as 3, or 0 on a phone, keeps
        // LiveAcitivity.
        Class<?> cls = LiveAcitivity.class;
        if (pub == 1) {
            cls = PureVideoLiveActivity.class;
        } else if (pub == 2) {
            cls = PortraitLiveActivity.class;
        } else {
            if (!pubDefPublish) {
                if (GenseeUtils.isPad(act)) {
                    cls = PadReceiverActivity.class;
                }
            }
        }

        if (pub != 0) {
            int videoWidth = 320;
            int videoHeight = 240;
            // Reads the quality saved by jumpToRoom, default 1. A value of 0 gives 960x720, 2
            // gives 320x240, and 1 or any unknown value falls to the default case and gives
            // 640x480.
            int quality = GLiveSharePreferences.getIns().getInt("glive.pub.video.quality",1);
            switch (quality) {
                case 0: {
                    videoWidth = 960;
                    videoHeight = 720;
                    break;
                }
                default:
                case 1:{
                    videoWidth = 640;
                    videoHeight = 480;
                    break;
                }
                case 2:{
                    videoWidth = 320;
                    videoHeight = 240;
                    break;
                }
            }

            RTSharedPref.getIns().putInt("save.video.width", videoWidth);
            RTSharedPref.getIns().putInt("save.video.height", videoHeight);
            int ratioInt = GLiveSharePreferences.getIns().getInt("glive.pub.video.ratio",1);
            // Only a stored ratio of 1 stays 1 and is logged as 4:3; any other value becomes 0 and
            // is logged as 16:9.
            int ratio = ( 1 == ratioInt) ? 1 : 0;
            RTSharedPref.getIns().putInt("KEY_VIDEO_DOC_RATIO", ratio);
            GenseeLog.i(TAG, "jumpToLiveRoom w=" + videoWidth + ",h=" + videoHeight + ",ratio=" + ((ratio != 0) ? "4:3" : "16:9"));
        } else {
            // A watcher does not publish, so the smallest size, 320x240, is written.
            RTSharedPref.getIns().putInt("save.video.width", 320);
            RTSharedPref.getIns().putInt("save.video.height", 240);
        }

        intent.setClass(act, cls);
        // From a context that is no Activity (the host app's application), the room starts as a new task.
        if (!(act instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle b = new Bundle();
        // The join data travels as extras under these keys; pubDefPublish is true for any non-zero
        // pub.
        b.putBoolean("APP_PUB_DEF_PUBLISH", pubDefPublish);
        b.putString("APP_START_TYPE",type);
        b.putSerializable("APP_LAUNCH_CODE", defPublishId);
        b.putSerializable("APP_LAUNCH_ENTITY", dPublishLogin);
        b.putSerializable("APP_INIT_PARAMS", joinParams);
        intent.putExtras(b);
        act.startActivity(intent);
        if (finishCurAct) {
            ((Activity) act).finish();
        }
    }

    /**
     * 加入直播间
     * @param activity 上下文
     * @param initParam 初始化参数
     * @param gsLiveConfig 直播参数配置
     */
    public static void jumpToRoom(Context activity, InitParam initParam, GSLiveConfig gsLiveConfig) {
        GenseeLog.i(TAG,"jumpToRoom gsLiveConfig=" + gsLiveConfig);
        // VOD reads the static isShowShare flag and skips all JoinParams building.
        if (gsLiveConfig.getLiveMode() == LiveMode.VOD) {
            jumpToVodRoom(activity, initParam, isShowShare);
        } else {
            JoinParams joinParams = new JoinParams();
            joinParams.setDomain(initParam.getDomain());
            joinParams.setName(initParam.getNickName());
            joinParams.setNumber(initParam.getNumber());
            joinParams.setLiveId(initParam.getLiveId());
            joinParams.setLoginAccount(initParam.getLoginAccount());
            joinParams.setLoginPwd(initParam.getLoginPwd());
            joinParams.setPwd(initParam.getJoinPwd());
            joinParams.setK(initParam.getK());
            joinParams.setUserId(initParam.getUserId());
            // Training maps to service type 1 and anything else to 0, which GSLiveJoinHelper uses
            // to build the share address.
            joinParams.setAppServiceType(initParam.getServiceType().equals(ServiceType.TRAINING) ? 1 : 0);

            // Modes other than the four listed stay at 0 and join as a watcher.
            int PubMode = 0;
            LiveMode liveMode = gsLiveConfig.getLiveMode();
            if (liveMode == LiveMode.WATCH){
                PubMode = 0;
            }else if (liveMode == LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE){
                PubMode = 1;
            }else if (liveMode == LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT){
                PubMode = 2;
            }else if (liveMode == LiveMode.PUBLISH_VIDEO_DOC){
                PubMode = 3;
            }
            joinParams.setPubMode(PubMode);

            PublishVideoConfig publishVideoConfig = gsLiveConfig.getPublishVideoConfig();
            // Saving here must come before jumpToLiveRoom, which reads the quality and ratio back.
            // The stored numbers are enum ordinals, so reordering those enums changes the chosen
            // size. Without a publish config, the values saved last stay in use.
            if (publishVideoConfig != null) {
                int quality = publishVideoConfig.quality.ordinal();
                GLiveSharePreferences.getIns().putInt("glive.pub.video.quality", quality);

                int ratio = publishVideoConfig.ratio.ordinal();
                GLiveSharePreferences.getIns().putInt("glive.pub.video.ratio", ratio);

                boolean hardEncode = publishVideoConfig.isHardEncode();
                GLiveSharePreferences.getIns().putBoolean("glive.pub.video.encode.type",hardEncode);
                
            }
            // Passes no default publish id, no login entity and finishCurAct false, so the
            // caller's activity stays open.
            jumpToLiveRoom(activity,"APP_GSLIVE_SDK_START",PubMode,"",null,joinParams,false);

        }
    }

    /**
     * 加入VOD
     * @param activity 上下文
     * @param initParam 初始化参数
     * @param isShowShare 是否展示分享
     */
    public static void jumpToVodRoom(Context activity, InitParam initParam, boolean isShowShare) {
        Intent intent = new Intent(activity, VodActivity.class);
        intent.putExtra("VOD_JOIN_PARAM", initParam);
        intent.putExtra("VOD_SHOW_SHARE",isShowShare);
        // As in jumpToLiveRoom, a context that is not an Activity needs a new task to start the
        // screen.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}
