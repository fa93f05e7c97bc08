package com.torbelor.cdtourist.mergepark.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理应用中的activity，用于退出应用
 */
public class AppManager {

    private static AppManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加activity（BaseActivity.onCreate中调用）
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 退出应用：关闭所有记录的activity
     */
    public void AppExit(Context context) {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
