/*
 * Keeps every live activity in one static Stack in the order added, so the latest is treated as
 * the current screen. getInstance lazily builds a single manager, and a subclass shares the same
 * stack because the field is static.
 */
package com.dorrero.thecamhi.tmjl.net.base;

import android.app.Activity;

import com.dorrero.thecamhi.tmjl.LoginActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理：每个界面在 onCreate 时加入、onDestroy 时移除。
 * com.dorrero.thecamhi.utils.AppManager is the same manager under its other name.
 */
public class AppManager {
    private static final Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    /**
     * Protected rather than private so the com.dorrero.thecamhi.utils subclass can extend it.
     */
    protected AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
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
     * 当前界面（最后加入的），没有则为 null
     */
    public Activity currentActivity() {
        // Example: after A then B are added and B is removed, A is current again.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 结束除登录界面以外的所有界面
     */
    public void FinishAllNotLogin() {
        // Iterates a copy because entries are removed from the stack inside the loop;
        // LoginActivity entries stay both open and listed.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!(activity instanceof LoginActivity)) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }

    /**
     * 结束所有界面
     */
    public void killAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        // The stack is emptied at once; the finished activities' own removeActivity calls later
        // find nothing to remove.
        activityStack.clear();
    }
}
