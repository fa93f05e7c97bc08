/*
 * Switches the status bar to dark icons and text on Android 6.0 and later.
 */
package com.torbelor.cdtourist.mergepark.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏工具类
 */
public class StatusBarUtil {

    /**
     * 状态栏浅色模式（黑色文字图标），Android 6.0 以上有效
     */
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // OR-ing into the current flags keeps any flags already set, such as layout or
            // fullscreen flags.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
