/*
 * Keeps one private SharedPreferences file as a single shared instance. It offers generic typed
 * getters and setters, plus named accessors for one-time hint flags, saved room fields, the
 * subject and one JSON-encoded JoinParams record. initPref must run before getIns returns anything
 * but null. Writes go through commit(), which stores synchronously on the calling thread; some
 * methods return its success flag and others drop it. Defaults vary by key: most "first time"
 * flags read true until written, while the other boolean flags read false.
 */
package com.gensee.glivesdk.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.utils.GenseeLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GLiveSharePreferences {
    /**
     * Name of the backing preferences file; changing it leaves every value stored under the old
     * name unreachable.
     */
    private static final String PREF_NAME = "gensee_web_cast";
    public final static int VIDEO_16_9 = 0;
    public final static int VIDEO_4_3 = 1;
    public final static String KEY_SKIN_IS_DAY = "key_skin_is_day";
    public final static String KEY_FIRST_HARD_CODE_GUIDE = "first.hard.code.guide";
    public final static String KEY_CLICKED_LIVE_CARD = "KEY_FIRST_CLICK_LIVE_CARD";
    public final static String KEY_CLICK_STATUS_IS_MIC_OPEN = "KEY_CLICK_STATUS_IS_MIC_OPEN";
    public final static String KEY_CLICK_STATUS_IS_CAMERA_OPEN = "KEY_CLICK_STATUS_IS_CAMERA_OPEN";
    public final static String KEY_QA_AUTO_PUBLISH = "KEY_QA_AUTO_PUBLISH";
    public final static String VIDEO_SELF_ACTIVED = "VIDEO_SELF_ACTIVED";
    public static final String KEY_PRIVACY_POLICY_AGREE = "KEY_PRIVACY_POLICY_AGREE";
    public static final String KEY_BEAUTY_STATUS = "is.beauty.open";
    public static final String KEY_DANMAKU_IS_SHOW = "KEY_DANMAKU_IS_SHOW";
    /* 缓存ui界面遗留项状态 */
    public static final String HAND_STATUS = "HAND_STATUS";
    public static final String CAMERA_STATUS = "CAMERA_STATUS";
    public static final String MIC_STATUS = "MIC_STATUS";
    public static final String FLASH_STATUS = "FLASH_STATUS";
    public static final String FIRST_DOC_HOR = "gensee.webcast.video.hor.first";
    public static final String FIRST_DOC_DOWN = "gensee.webcast.video.down.first";
    public static final String FIRST_VIDEO_UP = "gensee.webcast.video.up.first";
    public static final String FIRST_ENTRY = "first_entry";
    public static final String FIRST_RECEIVE_DOC_SCROLL = "FIRST_RECEIVE_DOC_SCROLL";
    public static final String FIRST_DOC_SCROLL = "FIRST_DOC_SCROLL";
    public static final String FIRST_GET_HONGBAO = "FIRST_GET_HONGBAO";
    public static final String FIRST_SHOW_LABEL_TIP = "FIRST_SHOW_LABEL_TIP";
    public static final String ORIENTATION_PORTRAIT_UNCROP = "orientation.portrait.uncrop";
    public static final String KEY_IS_HARD_ENCODE_FOR_PURE_VIDEO = "is.hard.encode.for.pure.video";
    public static final String GS_ENABLE_BACKGROUND_PLAY = "glive.enable.backgroud.play";

    public static final String DEVICE_UNIQUE_ID = "device_unique_id";
    public static final String SERVICE_TYPE = "service_type";
    public static final String LOGIN_DOMAIN = "login_domain";
    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String LOGIN_PWD = "login_pwd";
    public static final String USER_ENTITY = "user_entity";
    public static final String JOIN_PARAM = "glive.join.param";
    public static final String PUB_VIDEO_QUALITY = "glive.pub.video.quality";
    public static final String PUB_VIDEO_RATIO = "glive.pub.video.ratio";
    public static final String PUB_VIDEO_ENCODE_TYPE = "glive.pub.video.encode.type";
    public static final String PUB_VIDEO_DECODE_TYPE = "glive.pub.video.decode.type";
    public static final int VIDEO_SHD = 0;
    public static final int VIDEO_HD = 1;
    public static final int VIDEO_SD = 2;
    public static final String SUBJECT_SAVE = "glive.subject";
    public static final String PUB_VIDEO_MODE = "glive.pub.video.mode";
    public static final String SHARE_ADDR = "gensee.webcast.shareaddr";
    public static final String DOMAIN_SAVE = "webcast.domain";
    public static final String NUMBER_SAVE = "webcast.number";
    /**
     * Set once by initPref and afterwards only read by getIns.
     */
    private static GLiveSharePreferences webcastSharePreferences;
    private SharedPreferences preferences;

    /**
     * Private so the only way to create the instance is initPref; MODE_PRIVATE limits the file to
     * this app.
     */
    private GLiveSharePreferences(Context context) {
        int mode = Context.MODE_PRIVATE;
        preferences = context.getSharedPreferences(PREF_NAME, mode);
    }

    /**
     * Returns null until initPref has been called, so callers that run earlier must not
     * dereference the result.
     */
    public static GLiveSharePreferences getIns() {
        return webcastSharePreferences;
    }

    /**
     * The class lock makes concurrent first calls create just one instance; any later call ignores
     * the Context it is given.
     */
    public static void initPref(Context context) {
        synchronized (GLiveSharePreferences.class) {
            if (null == webcastSharePreferences) {
                webcastSharePreferences = new GLiveSharePreferences(context);
            }
        }
    }

    public void putSubject(String subject) {
        putString(SUBJECT_SAVE, subject);
    }

    public String getSubject() {
        return getString(SUBJECT_SAVE, "");
    }

    /**
     * Unlike putString, this returns commit()'s result, which is true when the value was written
     * to storage.
     */
    public boolean putShareAddr(String ShareAddr) {
        return preferences.edit().putString(SHARE_ADDR, ShareAddr).commit();
    }

    public String getShareAddr() {
        return getString(SHARE_ADDR, "");
    }

    public boolean putDomainSave(String domain) {
        return preferences.edit().putString(DOMAIN_SAVE, domain).commit();
    }

    public String getDomainSave() {
        return getString(DOMAIN_SAVE, "");
    }

    public boolean putNumberSave(String number) {
        return preferences.edit().putString(NUMBER_SAVE, number).commit();
    }

    public String getNumberSave() {
        return getString(NUMBER_SAVE, "");
    }

    /**
     * The result of commit() is discarded, so callers cannot tell whether the write succeeded.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String dft) {
        return preferences.getString(key, dft);
    }

    /**
     * Absent keys read as -1, so a stored -1 looks the same as a key that was never written.
     */
    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public int getInt(String key, int dv) {
        return preferences.getInt(key, dv);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * Absent keys read as false.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 获取第一次滑动文档的状态
     */
    public synchronized boolean getFirstDocHor() {
        // Defaults to true, so a fresh install counts as the first time until
        // putFirstDocHor(false) is called.
        return preferences.getBoolean(FIRST_DOC_HOR, true);
    }

    /**
     * 改变第一次滑动文档的状态
     *
     * @param firstDocHor 第一次滑动文档的状态
     */
    public synchronized boolean putFirstDocHor(boolean firstDocHor) {
        return preferences.edit().putBoolean(FIRST_DOC_HOR, firstDocHor).commit();
    }

    /**
     * 获取下推视频第一次的状态
     */
    public synchronized boolean getFirstDocDown() {
        // Same pattern as getFirstDocHor: true until FIRST_DOC_DOWN is written.
        return preferences.getBoolean(FIRST_DOC_DOWN, true);
    }

    /**
     * 改变下推视频第一次的状态
     *
     * @param firstDocDown 下推视频第一次的状态
     */
    public synchronized boolean putFirstDocDown(boolean firstDocDown) {
        return preferences.edit().putBoolean(FIRST_DOC_DOWN, firstDocDown).commit();
    }

    /**
     * 获取上推视频第一次的状态
     */
    public synchronized boolean getFirstVideoUp() {
        return preferences.getBoolean(FIRST_VIDEO_UP, true);
    }

    /**
     * 改变上推视频第一次的状态
     *
     * @param firstVideoUp 上推视频第一次显示的状态
     */
    public synchronized boolean putFirstVideoUp(boolean firstVideoUp) {
        return preferences.edit().putBoolean(FIRST_VIDEO_UP, firstVideoUp).commit();
    }

    /**
     * 获取接收端文档第一次滚动的状态
     */
    public boolean isReceiveDocFirstScroll() {
        // Receive side defaults to true when never written.
        return preferences.getBoolean(FIRST_RECEIVE_DOC_SCROLL, true);
    }

    public void putReceiveDocFirstScroll(boolean isScroll) {
        preferences.edit().putBoolean(FIRST_RECEIVE_DOC_SCROLL, isScroll).commit();
    }

    /**
     * 获取发布端第一次滚动的状态
     */
    public boolean getFirstDocScroll() {
        // Unlike the receive-side flag above, the publish-side flag defaults to false.
        return preferences.getBoolean(FIRST_DOC_SCROLL, false);
    }

    public void putFirstDocScroll(boolean isScroll) {
        preferences.edit().putBoolean(FIRST_DOC_SCROLL, isScroll).commit();
    }

    public boolean isClickedLiveCard() {
        return preferences.getBoolean(KEY_CLICKED_LIVE_CARD, false);
    }

    /**
     * Only ever writes true; no method here clears the flag again.
     */
    public boolean setLiveCardClicked() {
        return preferences.edit().putBoolean(KEY_CLICKED_LIVE_CARD, true).commit();
    }

    public boolean isFirstHardCodeGuide() {
        return preferences.getBoolean(KEY_FIRST_HARD_CODE_GUIDE, true);
    }

    /**
     * One-way switch: after this call, isFirstHardCodeGuide returns false.
     */
    public void setNotFirstHardCodeGuide() {
        preferences.edit().putBoolean(KEY_FIRST_HARD_CODE_GUIDE, false).commit();
    }

    public boolean isFirstGetHongbao() {
        return preferences.getBoolean(FIRST_GET_HONGBAO, true);
    }

    /**
     * One-way switch: after this call, isFirstGetHongbao returns false.
     */
    public void setNotFirstGetHongbao() {
        preferences.edit().putBoolean(FIRST_GET_HONGBAO, false).commit();
    }

    /**
     * The caller supplies the default that is returned when the key is absent.
     */
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean putLong(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    /**
     * Scans an array of saved join records. It returns false at the first entry whose live id and
     * pub mode both match target, and true when none match or the array is empty.
     */
    private boolean isNeedPut(JSONArray jsonArray, JoinParams target) {
        JoinParams tmp;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                tmp = JoinParams.toObject(jsonArray.getJSONObject(i));
                if (tmp.getLiveId().equals(target.getLiveId()) && tmp.getPubMode() == target.getPubMode()) {
                    GenseeLog.d("join->have same joinParam saved,skip");
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Returns a fresh Editor; nothing is stored until the caller calls commit() or apply() on it.
     */
    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public void putJoinParams(JoinParams joinParams) {
        // A null argument is ignored, and the previously saved record is left untouched.
        if (null == joinParams) return;

        // Only one record is kept under JOIN_PARAM, so each call overwrites the last one.
        preferences.edit().putString(JOIN_PARAM, JoinParams.toJSON(joinParams).toString()).commit();
    }

    public JoinParams getJoinParams() {
        String joinParamStr = preferences.getString(JOIN_PARAM, "");

        try {
            // Any JSONException from parsing the stored text is logged and turned into a null
            // return, so callers must null-check the result.
            return JoinParams.toObject(new JSONObject(joinParamStr));
        } catch (JSONException e) {
            GenseeLog.d("get saved joinParams error, maybe this is the first time to use");
            return null;
        }
    }
}
