/*
 * Receives the SDK's red-packet callbacks, logs them and forwards most of them to one of three
 * listeners installed through the setters. An incoming-packet notice is dropped when it is a
 * direct packet meant for another user; otherwise it goes to the notify listener.
 * comingHongbaoList holds pending packets and is exposed through its getter. onHongbaoClosed
 * removes a packet from that list and re-notifies with the new head. The create, balance and
 * live-list callbacks are only logged.
 */
package com.gensee.glivesdk.holder.hongbao.impl;

import android.util.Log;

import com.gensee.callback.IHongbaoCallBack;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.UserGrabInfo;

import java.util.ArrayList;

public class HongbaoImpl implements IHongbaoCallBack {

    private static final String TAG = "HongbaoImpl";
    /**
     * Values compared with HongbaoInfo.getType(); only HONGBAO_TYPE_DIRECT is checked in this
     * class.
     */
    public static final int HONGBAO_TYPE_RANDOM = 0;
    public static final int HONGBAO_TYPE_AVERAGE = 1; // 平均
    public static final int HONGBAO_TYPE_DIRECT = 3;   // 专属红包


    /**
     * This class passes grab resultCode values through unchanged and does not compare them with
     * these codes.
     */
    public static final int GRAB_RESULT_SUCCESS = 0;            // 成功
    public static final int GRAB_RESULT_REPEAT = 10104;         // 不能重复抢
    public static final int GRAB_RESULT_IS_EMPTY = 10105;       // 红包已被抢空
    public static final int GRAB_RESULT_EXPIRE = 10106;         // 红包已过期
    public static final int GRAB_RESULT_DIRECT = 10107;         // 红包为直接红包,该用户不能抢


    /**
     * The callbacks call these listeners directly with no null check, so each must be set before
     * its callback fires. Each setter replaces the previous listener.
     */
    private OnHongbaoNotifyListener onHongbaoNotifyListener;
    private OnHongbaoGrabbedNotifyListener onHongbaoGrabbedNotifyListener;
    private OnHongbaoQuerySelfListener onHongbaoQuerySelfListener;

    /**
     * Pending packets: index 0 is the one passed on to the notify listener after a close.
     */
    private ArrayList<HongbaoInfo> comingHongbaoList = new ArrayList<HongbaoInfo>();

    public HongbaoImpl() {
    }

    public ArrayList<HongbaoInfo> getComingHongbaoList() {
        return comingHongbaoList;
    }

    /**
     * Removal uses equals. With [A, B], closing A leaves [B] and B is notified. With [A], closing
     * A notifies nothing. If the packet is not in the list, the current head is notified again.
     */
    public void onHongbaoClosed(HongbaoInfo hongbaoInfo) {
        // This locks the same monitor as onHongbaoComingNotify, so the list update and its
        // notification do not interleave with an incoming notice.
        synchronized (this){
            comingHongbaoList.remove(hongbaoInfo);
            if(comingHongbaoList.size() > 0) {
                onHongbaoNotifyListener.onHongbaoComingNotify(comingHongbaoList.get(0));
            }
        }
    }


    /**
     * 广播通知 红包到来
     * type 0:普通红包；1：平均红包；3专属红包
     @param hongbaoInfo
     */
    @Override
    public void onHongbaoComingNotify(HongbaoInfo hongbaoInfo) {

        Log.d(TAG, "onHongbaoComingNotify() called with: " + "hongbaoInfo = [" + hongbaoInfo + "],RTLive.getIns().getSelf().getId():"+ RTLive.getIns().getSelf().getId() );

        // Types 0 and 1 always pass. Type 3 passes only when getToUser equals the local user's id;
        // otherwise the notice is dropped and the listener is not called.
        synchronized (this){
            // 专属红包只通知给指定用户
            if(hongbaoInfo.getType() == HONGBAO_TYPE_DIRECT && hongbaoInfo.getToUser() != RTLive.getIns().getSelf().getId()) {
                return;
            }
            onHongbaoNotifyListener.onHongbaoComingNotify(hongbaoInfo);
        }
    }

    /**
     * RTSDK 回调  创建红包 结果
     * @param resultCode
     * @param hongbaoId
     */
    @Override
    public void onHongbaoCreate(int resultCode, String hongbaoId) {
        // Only logged; no listener is told about creation results.
        Log.d(TAG, "onHongbaoCreate() called with: " + "result = [" + resultCode + "], id = ["
                + hongbaoId + "]");
    }


    /**
     * 广播通知   抢 得红包 结果
     * @param resultCode
     * @param hongbaoToken
     * @param money
     */
    @Override
    public void onHongbaoGrabHongbao(int resultCode, String hongbaoToken, int money) {
        Log.d(TAG, "onHongbaoGrabHongbao() called with: " + "result = [" + resultCode + "], id = ["
                + hongbaoToken + "], money = [" + money + "]");
        // Forwarded as-is, including any non-success resultCode.
        onHongbaoNotifyListener.onHongbaoGrabHongbao(resultCode, hongbaoToken, money);
    }

    /**
     * 广播通知  红包被抢通知
     * @param s
     * @param grabInfo
     * @param type 0:普通红包；1：平均红包；3专属红包
     */
    @Override
    public void onHongbaoGrabbedNotify(String s, GrabInfo grabInfo, int type) {
        Log.d(TAG, "onHongbaoGrabbedNotify() called with: " + "s = [" + s + "], grabInfo = [" + grabInfo
                + "], hongbaoType = [" + type + "]");
        // The raw string, grab info and type go unchanged to the grabbed-notify listener.
        onHongbaoGrabbedNotifyListener.onHongbaoGrabbedNotify(s ,grabInfo, type);
    }

    /**
     * RTSDK 回调  查询 自己的红包余额
     * @param resultCode
     * @param point
     */
    @Override
    public void onHongbaoQueryBalance(boolean resultCode, int point) {
        // Only logged; the balance is not passed on.
        Log.d(TAG, "onHongbaoQueryBalance() called with: " + "ok = [" + resultCode + "], balance = ["
                + point + "]");
    }


    /**
     * RTSDK 回调  查询红包 被抢列表
     * @param hongbaoId
     * @param grabInfos
     */
    @Override
    public void onHongbaoQueryHongbaoGrabList(String hongbaoId, GrabInfo[] grabInfos) {
        // The listener gets the array before the per-entry logging loop runs.
        onHongbaoNotifyListener.onHongbaoQueryGrabList(hongbaoId, grabInfos);
        Log.d(TAG, "onHongbaoQueryHongbaoGrabList() called with: " + "id = [" + hongbaoId + "], grabInfos = ["
                + grabInfos + "]");

        for(int i = 0; i < grabInfos.length; i++){
            Log.d(TAG, "onHongbaoQueryHongbaoGrabList() called with: " + "grabInfos" + i + "->" + grabInfos[i]);
        }
    }


    /**
     * RTSDK 回调  查询 直播间未过期红包列表
     * @param hongbaoInfos
     */
    @Override
    public void onHongbaoQueryHongbaoList(HongbaoInfo[] hongbaoInfos) {
        // Only logged; no listener receives this list.
        Log.d(TAG, "onHongbaoQueryHongbaoList() called with: " + "hongbaoInfos = [" + hongbaoInfos + "]");
    }


    /**
     * RTSDK 回调  查询 自己的红包抢夺情况
     * @param userGrabInfos
     */
    @Override
    public void onHongbaoQuerySelfGrabList(UserGrabInfo[] userGrabInfos) {
        // Each entry is logged, then the whole array goes to the query-self listener;
        // ReceivedHBHolder registers itself there.
        Log.d(TAG, "onHongbaoQuerySelfGrabList() called with: " + "userGrabInfos = [" + userGrabInfos + "]");

        for(int i = 0; i < userGrabInfos.length; i++){
            Log.d(TAG, "onHongbaoQuerySelfGrabList: " + "userGrabInfos:" + i + "->" + userGrabInfos[i]);
        }

        onHongbaoQuerySelfListener.onHongbaoQuerySelfGrabList(userGrabInfos);

    }

    public void setOnHongbaoGrabbedNotifyListener(OnHongbaoGrabbedNotifyListener onHongbaoGrabbedNotifyListener) {
        this.onHongbaoGrabbedNotifyListener = onHongbaoGrabbedNotifyListener;
    }

    public void setOnHongbaoNotifyListener(OnHongbaoNotifyListener onHongbaoNotifyListener) {
        this.onHongbaoNotifyListener = onHongbaoNotifyListener;
    }

    public void setOnHongbaoQuerySelfListener(OnHongbaoQuerySelfListener onHongbaoQuerySelfListener) {
        this.onHongbaoQuerySelfListener = onHongbaoQuerySelfListener;
    }

    // 红包来了，通知 弹屏幕
    public interface OnHongbaoNotifyListener {
        /**
         * Called from onHongbaoComingNotify and onHongbaoClosed while this object's lock is held.
         */
        void onHongbaoComingNotify(HongbaoInfo hongbaoInfo);

        void onHongbaoGrabHongbao(int resultCode, String hongbaoToken, int money);

        void onHongbaoQueryGrabList(String hongbaoId, GrabInfo[] grabInfos);     // 查询被抢列表
    }

    // 红包被抢通知
    public interface OnHongbaoGrabbedNotifyListener {
        /**
         * Receives each grabbed-notify callback with its arguments unchanged.
         */
        void onHongbaoGrabbedNotify(String s, GrabInfo grabInfo, int type);
    }

    // 查询自己的抢红包情况
    public interface OnHongbaoQuerySelfListener {
        /**
         * The array is passed exactly as the SDK delivered it.
         */
        void onHongbaoQuerySelfGrabList(UserGrabInfo[] userGrabInfos);
    }
}
