/*
 * Tracks the screens that are alive, in opening order, in one process-wide stack, so any code can
 * reach the newest screen or close them all.
 */
package com.lorretra.applib.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈管理：BaseActivity 创建时加入，销毁时移除
 */
public class AppManage {
    private static AppManage instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized AppManage getInstance() {
        if (instance == null) {
            instance = new AppManage();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 最后打开的界面，没有时返回 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 关闭所有界面（退出应用）
     */
    public void finishAllActivity() {
        // Iterates over a copy so that removals made while screens finish cannot disturb the loop;
        // after the clear, later removeActivity calls find nothing to remove.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }
}
