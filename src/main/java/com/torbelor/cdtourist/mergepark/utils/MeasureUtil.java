/*
 * Reads the platform's status bar height dimension by resource name.
 */
package com.torbelor.cdtourist.mergepark.utils;

import android.content.Context;

/**
 * 尺寸工具类
 */
public class MeasureUtil {

    /**
     * 状态栏高度(px)，取系统的 status_bar_height，没有时为0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, hence the > 0 check.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
