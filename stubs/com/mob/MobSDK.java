// Stand-in for com.mob.MobSDK (MobTech SDK base of the ShareSDK share and sign-in service): no
// server; logs the start and the privacy policy answer.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {

    public static void init(Context context) {
        Log.i("MobSDK", "init " + context.getPackageName());
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        Log.i("MobSDK", "privacy policy " + (granted ? "granted" : "refused"));
    }
}
