/*
 * Typed getters and setters over the "config" SharedPreferences of the App instance; getters
 * return fixed defaults, and setters write with apply.
 */
package com.torbelor.cdtourist.mergepark.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbelor.cdtourist.mergepark.app.App;

/**
 * SharedPreferences工具类，保存在应用的 "config" 文件中
 */
public class SpUtil {

    private static final String FILE_NAME = "config";

    private static SharedPreferences getSp() {
        // Looked up on every call through App.getInstance, so App must already be set up.
        return App.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** 未保存时返回 "" */
    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void setString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the new value.
        getSp().edit().putString(key, value).apply();
    }

    /** 未保存时返回 false */
    public static boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    /** 未保存时返回 0 */
    public static int getInt(String key) {
        return getSp().getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }
}
