// Stand-in for com.anthonycr.grant.PermissionsManager (permission helper library): checks each
// permission, asks the activity for the missing ones and answers the pending actions when
// notifyPermissionsChange brings the result. A name the app's manifest does not request (such as a
// permission-group name) needs no grant and counts as granted.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;

    /** Actions waiting for a result, with the permissions each still waits for. */
    private final Map<PermissionsResultAction, Set<String>> pending = new HashMap<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        List<String> requested = requestedPermissions(activity);
        Set<String> missing = new HashSet<>();
        for (String permission : permissions) {
            if (requested.contains(permission)
                    && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        pending.put(action, missing);
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void notifyPermissionsChange(String[] permissions, int[] results) {
        List<PermissionsResultAction> granted = new ArrayList<>();
        Map<PermissionsResultAction, String> denied = new HashMap<>();
        Iterator<Map.Entry<PermissionsResultAction, Set<String>>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<PermissionsResultAction, Set<String>> entry = it.next();
            Set<String> waiting = entry.getValue();
            for (int i = 0; i < permissions.length; i++) {
                if (!waiting.remove(permissions[i])) {
                    continue;
                }
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.put(entry.getKey(), permissions[i]);
                    it.remove();
                    break;
                }
                if (waiting.isEmpty()) {
                    granted.add(entry.getKey());
                    it.remove();
                    break;
                }
            }
        }
        // answered after the bookkeeping, so an answer may start a new request
        for (PermissionsResultAction action : granted) {
            action.onGranted();
        }
        for (Map.Entry<PermissionsResultAction, String> entry : denied.entrySet()) {
            entry.getKey().onDenied(entry.getValue());
        }
    }

    private static List<String> requestedPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            return Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
