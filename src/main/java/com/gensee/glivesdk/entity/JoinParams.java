/*
 * A serialisable join record that round-trips through JSON and turns into the SDK's InitParam.
 * toJSON writes each field under its own name, and toObject reads the fields back with
 * JSONObject's opt getters. convertToInitParam passes name as the nick name, pwd as the join
 * password, and appServiceType as a service type. pubMode, joinType, needWatchWord and showShare
 * are not carried into InitParam.
 */
package com.gensee.glivesdk.entity;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 加入直播的参数。joinType 0 按房间号（number）加入，其它按 liveId；appServiceType 0 为 webcast，
 * 1 为 training；pubMode 0 只观看，1/2/3 以主播身份发布（横屏纯视频/竖屏纯视频/视频加文档）。
 */
public class JoinParams implements Serializable {
    /**
     * String fields start empty rather than null, so an object built with new converts and
     * serialises every field unless a setter later stores null.
     */
    private String domain = "";
    private String number = "";
    private String liveId = "";
    private String name = "";
    private String pwd = "";
    private String loginAccount = "";
    private String loginPwd = "";
    private String k = "";
    /**
     * userId and the three int codes start at 0, which selects the first case of each code.
     */
    private long userId;
    private int appServiceType;
    private int pubMode;
    private int joinType;
    private boolean needWatchWord;
    private boolean showShare;

    public InitParam convertToInitParam() {
        InitParam initParam = new InitParam();
        initParam.setDomain(domain);
        initParam.setNumber(number);
        initParam.setLiveId(liveId);
        initParam.setNickName(name);
        initParam.setJoinPwd(pwd);
        initParam.setLoginAccount(loginAccount);
        initParam.setLoginPwd(loginPwd);
        initParam.setK(k);
        initParam.setUserId(userId);
        // Only 0 gives webcast; 1 or any other value, such as 2 or -1, gives training.
        initParam.setServiceType(appServiceType == 0 ? ServiceType.WEBCAST : ServiceType.TRAINING);
        return initParam;
    }

    /**
     * A JSONException thrown by put is only printed, so the returned object keeps the fields
     * written before it. On Android, putting a null string field removes that key instead of
     * storing it.
     */
    public static JSONObject toJSON(JoinParams params) {
        JSONObject json = new JSONObject();
        try {
            json.put("domain", params.domain);
            json.put("number", params.number);
            json.put("liveId", params.liveId);
            json.put("name", params.name);
            json.put("pwd", params.pwd);
            json.put("loginAccount", params.loginAccount);
            json.put("loginPwd", params.loginPwd);
            json.put("k", params.k);
            json.put("userId", params.userId);
            json.put("appServiceType", params.appServiceType);
            json.put("pubMode", params.pubMode);
            json.put("joinType", params.joinType);
            json.put("needWatchWord", params.needWatchWord);
            json.put("showShare", params.showShare);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Missing keys fall back to the opt defaults of empty string, 0 and false. An empty object
     * therefore yields the same values as new JoinParams().
     */
    public static JoinParams toObject(JSONObject json) {
        JoinParams params = new JoinParams();
        params.domain = json.optString("domain");
        params.number = json.optString("number");
        params.liveId = json.optString("liveId");
        params.name = json.optString("name");
        params.pwd = json.optString("pwd");
        params.loginAccount = json.optString("loginAccount");
        params.loginPwd = json.optString("loginPwd");
        params.k = json.optString("k");
        params.userId = json.optLong("userId");
        params.appServiceType = json.optInt("appServiceType");
        params.pubMode = json.optInt("pubMode");
        params.joinType = json.optInt("joinType");
        params.needWatchWord = json.optBoolean("needWatchWord");
        params.showShare = json.optBoolean("showShare");
        return params;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    /**
     * k and userId have setters but no getters, so they leave this object only through
     * convertToInitParam and the JSON form.
     */
    public void setK(String k) {
        this.k = k;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getAppServiceType() {
        return appServiceType;
    }

    public void setAppServiceType(int appServiceType) {
        this.appServiceType = appServiceType;
    }

    public int getPubMode() {
        return pubMode;
    }

    public void setPubMode(int pubMode) {
        this.pubMode = pubMode;
    }

    /**
     * joinType, needWatchWord and showShare have no setters, so only toObject can give them a
     * value other than their default.
     */
    public int getJoinType() {
        return joinType;
    }

    public boolean isNeedWatchWord() {
        return needWatchWord;
    }

    public boolean isShowShare() {
        return showShare;
    }
}
