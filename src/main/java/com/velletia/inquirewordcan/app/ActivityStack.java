/*
 * Keeps one process-wide stack of open activities so any code can reach the newest one or close
 * some or all of them. Activities are added in the order pushed, with the newest last.
 * finishActivity(Activity) both drops an entry and calls finish, and the class-based and
 * current-activity variants build on it.
 */
package com.velletia.inquirewordcan.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Des：Activity栈管理
 */
public class ActivityStack {
    private Stack<Activity> activityStack = new Stack();
    private static ActivityStack instance;

    private ActivityStack() {
    }

    /**
     * Creates the single instance lazily; synchronized so two threads calling it first cannot each
     * build their own stack.
     */
    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }

        return instance;
    }

    public void push(Activity activity) {
        this.activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        if(activity!=null){
            activityStack.remove(activity);
        }
    }

    public Activity currentActivity() {
        // Throws NoSuchElementException when the stack is empty, and so does finishCurrent.
        return this.activityStack.lastElement();
    }

    public void finishCurrent() {
        this.finishActivity(this.activityStack.lastElement());
    }

    public void finishActivity(Class<?> activityClass) {
        // 遍历副本，避免在遍历时移除元素
        for (Activity act : new ArrayList<>(this.activityStack)) {
            // Only an exact class match is finished, so subclasses of activityClass stay open.
            if(act.getClass().equals(activityClass)) {
                this.finishActivity(act);
            }
        }

    }

    public void finishActivity(Activity activity) {
        if(activity != null) {
            this.activityStack.remove(activity);
            activity.finish();
        }
    }

    public void finishAll() {
        int size = this.activityStack.size();

        // Finishes from the oldest entry to the newest, then clears the whole stack in one step
        // instead of removing entries one by one.
        for(int i = 0; i < size; ++i) {
            if(this.activityStack.get(i) != null) {
                this.activityStack.get(i).finish();
            }
        }
        this.activityStack.clear();
    }

    public void exitApp(Context context) {
        try {
            this.finishAll();
            ActivityManager activityMgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
        }

    }
}
