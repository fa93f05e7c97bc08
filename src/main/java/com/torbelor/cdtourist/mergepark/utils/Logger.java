/*
 * Singleton logger that writes every message under the single tag "MergePark" at info or error
 * level.
 */
package com.torbelor.cdtourist.mergepark.utils;

import android.util.Log;

/**
 * 应用自己的日志类，输出到 android.util.Log
 */
public class Logger {

    private static final String TAG = "MergePark";

    private static final Logger logger = new Logger();

    private Logger() {
    }

    public static Logger getLogger() {
        return logger;
    }

    public void i(Object msg) {
        // String.valueOf turns null into "null" rather than throwing, and any other object into
        // its toString text.
        Log.i(TAG, String.valueOf(msg));
    }

    public void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
