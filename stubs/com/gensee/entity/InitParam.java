// Stand-in for the vendor SDK's InitParam: what a client gives to reach a room.
package com.gensee.entity;

import com.gensee.common.ServiceType;

import java.io.Serializable;

public class InitParam implements Serializable {
    private String domain = "";
    private String number = "";
    private String liveId = "";
    private String nickName = "";
    private String joinPwd = "";
    private String loginAccount = "";
    private String loginPwd = "";
    private String k = "";
    private long userId;
    private ServiceType serviceType = ServiceType.WEBCAST;

    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getLiveId() { return liveId; }
    public void setLiveId(String liveId) { this.liveId = liveId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getJoinPwd() { return joinPwd; }
    public void setJoinPwd(String joinPwd) { this.joinPwd = joinPwd; }
    public String getLoginAccount() { return loginAccount; }
    public void setLoginAccount(String loginAccount) { this.loginAccount = loginAccount; }
    public String getLoginPwd() { return loginPwd; }
    public void setLoginPwd(String loginPwd) { this.loginPwd = loginPwd; }
    public String getK() { return k; }
    public void setK(String k) { this.k = k; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public ServiceType getServiceType() { return serviceType; }
    public void setServiceType(ServiceType serviceType) { this.serviceType = serviceType; }
}
