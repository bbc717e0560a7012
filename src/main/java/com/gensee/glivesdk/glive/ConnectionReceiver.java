/*
 * Maps the active network to a numeric type and delivers it after a connectivity broadcast. The
 * type is delivered only when the receiving context implements OnNetSwitchListener; any other
 * context gets nothing.
 */
package com.gensee.glivesdk.glive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Tells the activity that registered it of the network type after each connectivity change.
 */
public class ConnectionReceiver extends BroadcastReceiver {

    public interface OnNetSwitchListener {
        /**
         * @param netStatus 1: 2G, 2: 3G, 3: 4G, 4: wifi, 5: disconnected
         */
        void onSwitchMobile(int netStatus);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof OnNetSwitchListener) {
            ((OnNetSwitchListener) context).onSwitchMobile(getNetType(context));
        }
    }

    /**
     * 1: 2G, 2: 3G, 3: 4G, 4: wifi (or another non-mobile network), 5: disconnected
     */
    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or a missing active network both report 5, the same as a
        // network that is not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 5;
        }
        // Any connected non-mobile type, ethernet for example, counts as 4.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 4;
        }
        // Mobile networks are graded by subtype. GPRS, EDGE, CDMA, 1xRTT and iDEN count as 2G; LTE
        // and NR count as 4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 3;
            // Every other mobile subtype counts as 2, including unknown ones. For example, UMTS or
            // HSPA give 2.
            default:
                return 2;
        }
    }
}
