package com.gensee.glivesdk.app;

import android.annotation.SuppressLint;
import android.app.Application;

import com.gensee.common.GenseeConfig;
import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.GSLiveCallback;
import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.InnerCallback;
import com.gensee.glivesdk.core.GLiveUncaughtHandler;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.qa.impl.QaSharePerference;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RtSdk;

import java.util.HashMap;

import v6.a_2;

/**
 * Holds the SDK's process-wide state as statics: the host Application, the callbacks supplied by
 * the embedding app, and a table from join error codes to message resources that is built on first
 * use. init must run first, because it stores the Application that getErrStr reads and sets up the
 * preference stores that clearCameraAndMicStatus writes to. isGLiveAPP reports whether an inner
 * callback has been registered.
 */
public class GLiveApplication {
    private static Application application;
    private static GLiveUncaughtHandler gliveUncaughtHandler;
    private static InnerCallback innerCallback;
    private static GSLiveCallback liveCallback;
    private static GSShareCallback shareCallback;
    /**
     * Maps a join error code to a string resource id; initErrMap fills it on first use.
     */
    private static HashMap<Integer, Integer> errMap;
    public static boolean bHostRoleDown = false;

    /**
     * Resets seven stored keys for camera, microphone, self-video, hand, flash and click status to
     * -1. init calls this on every start, once the preference store is ready.
     */
    public static void clearCameraAndMicStatus() {
        GLiveSharePreferences.getIns().putInt("MIC_STATUS", -1);
        GLiveSharePreferences.getIns().putInt("CAMERA_STATUS", -1);
        GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", -1);
        GLiveSharePreferences.getIns().putInt("HAND_STATUS", -1);
        GLiveSharePreferences.getIns().putInt("FLASH_STATUS", -1);
        GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_CAMERA_OPEN", -1);
        GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_MIC_OPEN", -1);
    }

    public static String getErrStr(int errCode) {
        initErrMap();
        // A code missing from the table gets a generic message with the code appended. For
        // example, 99 gives "加入失败:99", while -104 looks up gl_net_disconnect.
        if (errMap.get(errCode) == null) {
            return "加入失败:" + errCode;
        }

        int strId = errMap.get(errCode);
        // Returns an empty string for a non-positive resource id instead of calling getString.
        if (strId <= 0) {
            return "";
        }

        // Reads through the Application that init stored, so init must have run before this.
        String str = application.getString(strId);
        return str == null ? "" : str;
    }

    public static InnerCallback getInnerCallback() {
        return innerCallback;
    }

    public static GSLiveCallback getLiveCallback() {
        return liveCallback;
    }

    public static GSShareCallback getShareCallback() {
        return shareCallback;
    }

    /**
     * Order matters here: the preference stores are set up before RTSharedPref is cleared and
     * before clearCameraAndMicStatus writes to GLiveSharePreferences. The share and inner
     * callbacks are not set here; they have their own setters.
     */
    public static void init(Application application, GSLiveCallback liveCallback) {
        GLiveApplication.application = application;
        GLiveApplication.liveCallback = liveCallback;
        a_2.a(application);
        gliveUncaughtHandler = new GLiveUncaughtHandler();
        gliveUncaughtHandler.init();
        RtSdk.loadLibrarys();
        RTSharedPref.initPref(application);
        QaSharePerference.initPref(application);
        GLiveSharePreferences.initPref(application);
        RTSharedPref.getIns().clear();
        clearCameraAndMicStatus();

        // Records the app's version name in two places: as the config's UA version, next to the
        // fixed UA name, and under the "app.version" preference.
        String version = GenseeUtils.getVersionName(application);
        GenseeConfig.uaVer = version;
        GenseeConfig.uaName = "G-Cast";
        RTSharedPref.getIns().putString("app.version", version);
    }

    @SuppressLint("UseSparseArrays")
    private static void initErrMap() {
        // The table is filled only once. Several codes, such as -100 to -103, -109 and -1, share
        // the same domain-error message.
        if (errMap == null) {
            errMap = new HashMap<>();
            errMap.put(-100, R.string.gl_domain_error);
            errMap.put(-101, R.string.gl_domain_error);
            errMap.put(-102, R.string.gl_domain_error);
            errMap.put(-103, R.string.gl_domain_error);
            errMap.put(-109, R.string.gl_domain_error);
            errMap.put(-1, R.string.gl_domain_error);
            errMap.put(-104, R.string.gl_net_disconnect);
            errMap.put(-105, R.string.gl_error_data_timeout);
            errMap.put(-106, R.string.gl_error_service);
            errMap.put(-107, R.string.gl_error_param);
            errMap.put(0, R.string.gl_error_number_unexist);
            errMap.put(4, R.string.gl_error_token);
            errMap.put(5, R.string.gl_error_login);
            errMap.put(2, R.string.gl_error_role);
            errMap.put(3, R.string.gl_error_fail_webcast);
            errMap.put(6, R.string.gl_error_webcast_unstart);
            errMap.put(7, R.string.gl_error_isonly_web);
            errMap.put(8, R.string.gl_error_room_unenable);
            errMap.put(9, R.string.gl_error_owner_error);
            errMap.put(10, R.string.gl_error_invalid_address);
            errMap.put(11, R.string.gl_error_room_overdue);
            errMap.put(12, R.string.gl_error_authourization_not_enough);
            errMap.put(13, R.string.gl_error_untimely);
            errMap.put(18, R.string.gl_error_unsupport_mobile);
            errMap.put(-108, R.string.gl_join_webcast_err_third_auth);
        }
    }

    /**
     * 是否在Glive中使用
     */
    public static boolean isGLiveAPP() {
        // True once setInnerCallback has been given a non-null callback, and false again if it is
        // later set to null.
        return innerCallback != null;
    }

    public static void setInnerCallback(InnerCallback callback) {
        innerCallback = callback;
    }

    public static void setShareCallback(GSShareCallback callback) {
        shareCallback = callback;
    }
}
