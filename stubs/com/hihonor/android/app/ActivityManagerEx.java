/*
 * Stand-in for the maker's system SDK class com.hihonor.android.app.ActivityManagerEx, a front for
 * the vendor activity manager service, which can't be had here. Only the members the app calls.
 * Task lists come from the platform ActivityManager of the running application (under Robolectric,
 * what ShadowActivityManager.setTasks was given); the vendor's multi-window data and split-screen
 * support are not present. Registered notifiers are kept in static lists, so whoever plays the
 * system (a test) can call them.
 */
package com.hihonor.android.app;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerEx {
    /**
     * Notifiers registered through registerActivitySwitchNotifier, with the filter each came with.
     */
    public static final List<SwitchNotifierRecord> activitySwitchNotifiers = new ArrayList<>();

    /**
     * Notifiers registered through registerHwActivityNotifier, with the reason each came with.
     */
    public static final List<HwNotifierRecord> hwActivityNotifiers = new ArrayList<>();

    /**
     * The vendor multi-window state of tasks by task id ("windowMode", "splitWidths"...), as the
     * system's multi-window service keeps it. Whoever plays the system (a test) puts
     * a task here when it goes into a split or floating window, and takes it out when it leaves.
     */
    public static final java.util.Map<Integer, Bundle> multiWindows = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Public so that the app can create one by reflection (MultiWindowReflection).
     */
    public ActivityManagerEx() {
    }

    public static final class SwitchNotifierRecord {
        public final IHwActivityNotifierEx notifier;
        public final ActivityNotifierFilter filter;

        public SwitchNotifierRecord(IHwActivityNotifierEx notifier, ActivityNotifierFilter filter) {
            this.notifier = notifier;
            this.filter = filter;
        }
    }

    public static final class HwNotifierRecord {
        public final IHwActivityNotifierEx notifier;
        public final String reason;

        public HwNotifierRecord(IHwActivityNotifierEx notifier, String reason) {
            this.notifier = notifier;
            this.reason = reason;
        }
    }

    /**
     * The platform activity manager of the running application, or null before there is one.
     */
    private static ActivityManager getActivityManager() {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            return null;
        }
        return (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Up to maxNum running tasks, most recent first, as the platform reports them. Never null.
     */
    public static List<ActivityManager.RunningTaskInfo> getTasks(int maxNum) {
        ActivityManager activityManager = getActivityManager();
        if (activityManager == null) {
            return new ArrayList<>();
        }
        try {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(maxNum);
            return tasks == null ? new ArrayList<>() : new ArrayList<>(tasks);
        } catch (SecurityException e) {
            return new ArrayList<>();
        }
    }

    /**
     * The tasks on screen: the most recent running task, and every other running task that the
     * multi-window state puts on screen beside it (split or floating), each when it has a top
     * activity. Never null.
     */
    public static List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        List<ActivityManager.RunningTaskInfo> visibleTasks = new ArrayList<>();
        List<ActivityManager.RunningTaskInfo> tasks = getTasks(Integer.MAX_VALUE);
        for (int i = 0; i < tasks.size(); i++) {
            ActivityManager.RunningTaskInfo task = tasks.get(i);
            if (task != null && task.topActivity != null && (i == 0 || multiWindows.containsKey(task.taskId))) {
                visibleTasks.add(task);
            }
        }
        return visibleTasks;
    }

    /**
     * The packages of the top activities of the visible tasks. Never null; empty when no task
     * shows.
     */
    public static List<String> getVisiblePackages() {
        List<String> packages = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo task : getVisibleTasks()) {
            String packageName = task.topActivity.getPackageName();
            if (!packages.contains(packageName)) {
                packages.add(packageName);
            }
        }
        return packages;
    }

    /**
     * The vendor's multi-window state of a task ("windowMode", "rotation", "splitWidths"...): a
     * copy of what multiWindows holds for it, or an empty bundle (never null) for a task in no
     * multi-window, so every key reads as absent.
     */
    public static Bundle getMultiWindow(int taskId) {
        Bundle state = multiWindows.get(taskId);
        return state == null ? new Bundle() : new Bundle(state);
    }

    /**
     * Split screen is a vendor multi-window feature that is not present.
     */
    public static boolean isDisplaySupportSplit() {
        return false;
    }

    public static boolean isAppSupportSplit(String packageName, String targetPackageName) {
        return false;
    }

    /**
     * No freeform stack exists without the vendor's multi-window service, so there is nothing to
     * show or hide.
     */
    public static void setFreeformStackVisibility(int stackId, int[] windowModes, boolean isVisible) {
    }

    /**
     * Starts the activity. The window mode the vendor service would open it in can't be applied
     * here, so it opens as a plain activity start would.
     */
    public static void startActivityOneStep(Context context, Intent intent, int windowMode) {
        context.startActivity(intent);
    }

    /**
     * The foreground user, as the platform reports it.
     */
    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }

    public static void registerActivitySwitchNotifier(IHwActivityNotifierEx notifier, ActivityNotifierFilter filter) {
        if (notifier == null) {
            return;
        }
        synchronized (activitySwitchNotifiers) {
            unregisterActivitySwitchNotifier(notifier);
            activitySwitchNotifiers.add(new SwitchNotifierRecord(notifier, filter));
        }
    }

    public static void unregisterActivitySwitchNotifier(IHwActivityNotifierEx notifier) {
        synchronized (activitySwitchNotifiers) {
            activitySwitchNotifiers.removeIf(record -> record.notifier == notifier);
        }
    }

    public static void registerHwActivityNotifier(IHwActivityNotifierEx notifier, String reason) {
        if (notifier == null) {
            return;
        }
        synchronized (hwActivityNotifiers) {
            hwActivityNotifiers.add(new HwNotifierRecord(notifier, reason));
        }
    }

    public static void unregisterHwActivityNotifier(IHwActivityNotifierEx notifier) {
        synchronized (hwActivityNotifiers) {
            hwActivityNotifiers.removeIf(record -> record.notifier == notifier);
        }
    }
}
