/*
 * Keeps the app's open activities in a list ordered by last resume, plus an optional
 * key-to-activity map. Both are filled through lifecycle callbacks registered once, when the
 * singleton is first built. The finish methods pick their targets and remove them from the
 * collections under the instance lock, then call finish() after the lock is released;
 * onActivityDestroyed later drops anything still held. isTopActivity reads the list from its end.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用内打开的 Activity 栈。创建时向 Application 注册生命周期回调，此后打开的界面自动入栈、销毁时出栈，
 * 越靠后越在上层（最近 resume 的在最上）。也可按 key 另行登记。
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    /**
     * volatile so the unlocked first check in getInstance sees a fully built manager.
     */
    private static volatile ActivityStackManager instance;
    private final List<Activity> stack = new ArrayList<>();
    private final Map<String, Activity> keyed = new HashMap<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                // The second check inside the lock stops two threads from each building and
                // registering a manager.
                if (instance == null) {
                    ActivityStackManager manager = new ActivityStackManager();
                    Context context = ViHomeApplication.getAppContext();
                    // Callbacks are registered only when the app context or its application
                    // context is an Application. Otherwise, including a null context, the list
                    // fills only through explicit addActivity calls.
                    if (context instanceof Application) {
                        ((Application) context).registerActivityLifecycleCallbacks(manager);
                    } else if (context != null && context.getApplicationContext() instanceof Application) {
                        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(manager);
                    }
                    // Assigned after registration, so the published instance already has its
                    // callbacks.
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /** 用 intent 打开 cls */
    public static void jumpTo(Context context, Class<?> cls, Intent intent) {
        startActivity(context, cls, intent);
    }

    public static void startActivity(Context context, Class<?> cls, Intent intent) {
        // A null intent becomes an empty one; a non-null intent is reused and its class is set to
        // cls.
        Intent target = intent == null ? new Intent() : intent;
        target.setClass(context, cls);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (!(context instanceof Activity)) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(target);
    }

    public synchronized void addActivity(Activity activity) {
        // Null and duplicates are ignored, so a keyed add after the lifecycle add keeps a single
        // list entry.
        if (activity != null && !stack.contains(activity)) {
            stack.add(activity);
        }
    }

    /** 按 key 登记，finishActivity(key) 可关闭它 */
    public synchronized void addActivity(String key, Activity activity) {
        // A second activity under the same key replaces the first in the map, but the first stays
        // in the list.
        keyed.put(key, activity);
        addActivity(activity);
    }

    /** 只出栈，不关闭 */
    public synchronized void removeActivity(Activity activity) {
        stack.remove(activity);
        // Drops one map entry whose value is this activity; the key is not known here.
        keyed.values().remove(activity);
    }

    /** 关闭并移除类名为 className（或以它为 key 登记）的界面 */
    public void remove(String className) {
        finishActivity(className);
    }

    /** 关闭类名为 className 或以 className 为 key 登记的界面 */
    public void finishActivity(String className) {
        List<Activity> toFinish = new ArrayList<>();
        synchronized (this) {
            // Example: finishActivity("X") finishes the activity keyed "X" plus every listed
            // activity whose full class name is "X", each once.
            Activity byKey = keyed.remove(className);
            if (byKey != null) {
                toFinish.add(byKey);
            }
            for (Activity activity : stack) {
                if (activity.getClass().getName().equals(className) && !toFinish.contains(activity)) {
                    toFinish.add(activity);
                }
            }
            stack.removeAll(toFinish);
        }
        // finish() runs outside the lock. Activities matched only by class name keep any map
        // entries until onActivityDestroyed removes them.
        finishAll(toFinish);
    }

    /** 关闭除 classNames 以外的所有界面 */
    public void finishAllExcept(String... classNames) {
        List<String> keep = Arrays.asList(classNames);
        List<Activity> toFinish = new ArrayList<>();
        synchronized (this) {
            // The iterator's remove is used because removing from the list inside a for-each over
            // it would throw ConcurrentModificationException.
            for (Iterator<Activity> it = stack.iterator(); it.hasNext(); ) {
                Activity activity = it.next();
                // Names are compared with getClass().getName(), so callers must pass fully
                // qualified class names.
                if (!keep.contains(activity.getClass().getName())) {
                    toFinish.add(activity);
                    it.remove();
                }
            }
            // Keeps the map consistent with the list before finishing starts.
            keyed.values().removeAll(toFinish);
        }
        AppLogger.common().debug("finishAllExcept " + keep + ",finish:" + toFinish.size());
        finishAll(toFinish);
    }

    public void finishActivitiesExcept(String... classNames) {
        // Alias of finishAllExcept.
        finishAllExcept(classNames);
    }

    /** 关闭除 current 以外的所有界面 */
    public void finishOthers(Activity current) {
        List<Activity> toFinish = new ArrayList<>();
        synchronized (this) {
            for (Activity activity : stack) {
                // Compared by identity, so other instances of current's class are finished too.
                if (activity != current) {
                    toFinish.add(activity);
                }
            }
            stack.removeAll(toFinish);
            keyed.values().removeAll(toFinish);
        }
        finishAll(toFinish);
    }

    /** 栈顶界面的类名是否为 className */
    public synchronized boolean isTopActivity(String className) {
        // Example: with list [A, B] and B finishing, the result is whether A's class name is
        // className. An empty list, or one where every entry is finishing, gives false.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (!activity.isFinishing()) {
                return activity.getClass().getName().equals(className);
            }
        }
        return false;
    }

    private static void finishAll(List<Activity> activities) {
        for (Activity activity : activities) {
            // Already-finishing activities are skipped, so finish() is not repeated.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // 最近显示的界面放到栈顶
        stack.remove(activity);
        stack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Also clears its map entry, so destroyed activities do not linger in either collection.
        removeActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
