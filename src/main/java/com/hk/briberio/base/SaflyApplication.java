/*
 * Keeps the single Application instance for static access, plus a list of live activities that
 * BaseActivity adds and removes, so removeALLActivity_ can finish them all.
 */
package com.hk.briberio.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存打开的 Activity，退出登录时一并关闭
 */
public class SaflyApplication extends Application {

    private static SaflyApplication instance;
    private final List<Activity> activityList = new ArrayList<>();

    public static SaflyApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity_(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity_(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 销毁所有 activity 实例
     */
    public void removeALLActivity_() {
        // Iterating a copy lets removeActivity_ calls run without disturbing the loop. Removals
        // from onDestroy that arrive after the clear find nothing.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
