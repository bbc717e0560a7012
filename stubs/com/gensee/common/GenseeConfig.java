// Stand-in for the vendor SDK's GenseeConfig: process-wide client identity flags.
package com.gensee.common;

public class GenseeConfig {
    public static String uaName = "";
    public static String uaVer = "";
    public static boolean isNeedChatMsg = false;
}
