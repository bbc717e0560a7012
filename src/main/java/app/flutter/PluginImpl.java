/*
 * Bridges the host API to the live SDK. attach records the current activity, and status reports
 * whether one is held. start copies a request's join fields into an InitParam and builds a publish
 * video config from it, then joins the room on the held activity.
 */
package app.flutter;

import android.app.Activity;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoConfig;
import com.gensee.glivesdk.config.PublishVideoQuality;
import com.gensee.glivesdk.config.PublishVideoRatio;

/**
 * Works on the activity the plug-in is attached to: it can start a room only while one is.
 */
public class PluginImpl {
    /**
     * Holds whatever attach last received, so attach(null) turns start into a no-op again.
     */
    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public Messages.Status status() {
        return new Messages.Status(activity != null);
    }

    public void start(Messages.Request request) {
        if (activity == null) {
            return;
        }
        InitParam initParam = new InitParam();
        initParam.setDomain(request.domain);
        initParam.setNumber(request.number);
        initParam.setLiveId(request.liveId);
        initParam.setLoginAccount(request.account);
        initParam.setLoginPwd(request.pwd);
        initParam.setNickName(request.nickName);
        initParam.setJoinPwd(request.joinPwd);
        initParam.setK(request.k);
        initParam.setUserId(request.userId);
        // The service type is fixed to training here, because the request carries no field to
        // choose it.
        initParam.setServiceType(ServiceType.TRAINING);
        PublishVideoConfig videoConfig = new PublishVideoConfig().setHardEncode(request.hardEncode);
        // Quality and ratio are set only when a name was sent, so a null leaves them unset on the
        // config. A given name is turned into the enum by that enum's toEnum.
        if (request.videoQuality != null) {
            videoConfig.setVideoQuality(PublishVideoQuality.toEnum(request.videoQuality));
        }
        if (request.videoRatio != null) {
            videoConfig.setPublishVideoRatio(PublishVideoRatio.toEnum(request.videoRatio));
        }
        // hardEncode is false when the map lacked it, because Request.fromMap only accepts
        // Boolean.TRUE.
        GSLiveSDK.join(activity, initParam, new GSLiveConfig(LiveMode.toEnum(request.liveMode), videoConfig));
    }
}
