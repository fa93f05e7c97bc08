/*
 * Shows the given text as a short Toast; like every Toast, it must be called from a thread with a
 * Looper, normally the main thread.
 */
package com.torbelor.cdtourist.mergepark.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
