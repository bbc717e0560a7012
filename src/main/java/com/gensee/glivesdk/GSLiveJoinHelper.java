/*
 * Joins a live room in two steps: join stores the parameters and listener, sets up an RtComp for
 * attendee-only or host-only entry and starts initialisation, and the RtComp.Callback methods
 * carry on from there. On success onInited builds and saves a share address, then hands the
 * returned url to RTLive; on failure onErr turns the code into a message for the listener. The
 * fields set in join must be in place before either callback runs.
 */
package com.gensee.glivesdk;

import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.net.AbsRoomSite;
import com.gensee.net.RtComp;
import com.gensee.utils.GenseeLog;

/**
 * 提供加入直播间的功能
 * 详见 {@link GSLiveJoinHelper#join(Context, JoinParams, JoinErrorListener)}
 */
public class GSLiveJoinHelper implements RtComp.Callback {
    private JoinParams joinParams;
    private JoinErrorListener joinErrorListener;

    public interface JoinErrorListener {
        void onErr(String errMsg);
    }

    /**
     * 加入直播间
     * 加入直播间,首先会调用初始化,初始化完成后才会加入,
     * {@link #onInited(String)},加入过程的错误,详见{@link #onErr(int)}
     *
     * @param context
     * @param joinParams 初始化参数,详见{@link JoinParams}
     * @param joinErrorListener 加入出错回调
     */
    public void join(Context context, JoinParams joinParams, JoinErrorListener joinErrorListener) {
        this.joinErrorListener = joinErrorListener;
        this.joinParams = joinParams;
        AbsRoomSite absRoomSite = new RtComp(context, this);
        final InitParam initParam = joinParams.convertToInitParam();
        // Pub mode 0 means watching, so only attendee entry is allowed; any other mode, such as 1,
        // 2 or 3 from GSRoomManager, enters as host only.
        if (joinParams.getPubMode() == 0) {
            absRoomSite.setbAttendeeOnly(true);
            absRoomSite.setHostJoinOnly(false);
        } else {
            absRoomSite.setbAttendeeOnly(false);
            absRoomSite.setHostJoinOnly(true);
        }
        absRoomSite.initWithGensee(initParam);
    }

    /**
     * @param errCode 错误码
     */
    @Override
    public void onErr(int errCode) {
        GenseeLog.w("join onErr errCode=" + errCode);
        // Without a listener the error is only logged.
        if (joinErrorListener != null) {
            String errStr = GLiveApplication.getErrStr(errCode);
            joinErrorListener.onErr(errStr);
        }
    }

    @Override
    public void onInited(String url) {
        String confId = "";
        String shareAddr = "";
        // Service type 0 takes the conference id from the text after ConfID= up to the next
        // newline; for example, ConfID=42 followed by a newline gives 42. A null url leaves the id
        // empty.
        if (joinParams.getAppServiceType() == 0) {
            if (url != null) {
                int idstart = url.indexOf("ConfID=");
                String confPart = url.substring(idstart + 7);
                idstart = confPart.indexOf('\n');
                confId = confPart.substring(0, idstart);
            }
            shareAddr = String.format("http://%s/webcast/site/entry/join-%s", joinParams.getDomain(),confId);
        } else if (joinParams.getAppServiceType() == 1) {
            //分享地址
            shareAddr = String.format("http://%s/training/site/s/%s", joinParams.getDomain(),joinParams.getNumber());
        }
        // Service types other than 0 and 1 leave the address empty, so nothing is saved, but the
        // join still goes ahead.
        if (!"".equals(shareAddr)) {
            GLiveSharePreferences.getIns().putShareAddr(shareAddr);
        }
        RTLive.getIns().joinWithParam(url);
    }


}
