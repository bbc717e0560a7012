/*
 * Fixed at class load from external storage, ending with a slash.
 */
package com.gensee.glivesdk.app;

import android.os.Environment;

/**
 * 应用的存储目录（升级包下载到这里）。
 */
public class ConfigApp {
    public static final String ROOTPAHT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/glive/";
}
