// Stand-in for the vendor SDK's RTSharedPref: room settings kept in Android SharedPreferences.
package com.gensee.common;

import android.content.Context;
import android.content.SharedPreferences;

public class RTSharedPref {
    private static final RTSharedPref ins = new RTSharedPref();
    private SharedPreferences pref;

    public static void initPref(Context context) {
        ins.pref = context.getSharedPreferences("gensee_rt_pref", Context.MODE_PRIVATE);
    }

    public static RTSharedPref getIns() {
        return ins;
    }

    public int getInt(String key, int def) {
        return pref == null ? def : pref.getInt(key, def);
    }

    public String getString(String key, String def) {
        return pref == null ? def : pref.getString(key, def);
    }

    public void putInt(String key, int value) {
        if (pref != null) pref.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        if (pref != null) pref.edit().putString(key, value).apply();
    }

    public void clear() {
        if (pref != null) pref.edit().clear().apply();
    }
}
