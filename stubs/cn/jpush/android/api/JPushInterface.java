// Stand-in for cn.jpush.android.api.JPushInterface (JPush push service SDK): no server. Keeps the
// push state on the device in the SharedPreferences file "jpush_stub" (boolean "stopped", String
// "alias", string set "tags") and logs every call under the tag "JPush".
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPush";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Log.i(TAG, "debug mode " + debug);
    }

    public static void init(Context context) {
        // Only logs; the real SDK starts its push service and connects to the JPush server here.
        Log.i(TAG, "init " + context.getPackageName() + (prefs(context).getBoolean("stopped", false) ? ", push stopped" : ""));
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
        Log.i(TAG, "resumePush");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
        Log.i(TAG, "stopPush");
    }

    public static void onResume(Context context) {
        if (debugMode) {
            Log.d(TAG, "onResume " + context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        if (debugMode) {
            Log.d(TAG, "onPause " + context.getClass().getName());
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        // Only stored on the device; the real SDK sends the alias to the server and reports the
        // result, with the sequence number, to a message receiver.
        prefs(context).edit().putString("alias", alias).apply();
        Log.i(TAG, "setAlias #" + sequence + " " + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        Log.i(TAG, "deleteAlias #" + sequence);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
        Log.i(TAG, "setTags #" + sequence + " " + tags);
    }

    public static void cleanTags(Context context, int sequence) {
        prefs(context).edit().remove("tags").apply();
        Log.i(TAG, "cleanTags #" + sequence);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
    }
}
