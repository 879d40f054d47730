package app.collect;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.collect.R;

import app.common.CommonUtils;

import java.util.List;
import java.util.Locale;

/**
 * NotePad window utils, manager window
 */
public final class NotePadWindowUtils {
    /**
     * formatForLocale
     *
     * @param context Context
     * @param format  format
     * @return the formatted string
     */
    public static String formatForLocale(Context context, String format) {
        // Only two languages and two themes are produced: any language code not containing "zh"
        // becomes "en", and anything but night mode becomes "light".
        String currentLang = "zh";
        String currentTheme = "light";
        Resources resources = context.getResources();
        if (!resources.getConfiguration().locale.getLanguage().contains("zh")) {
            currentLang = "en";
        }
        // Masking keeps only the night bits, so an undefined night mode counts as light.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
            currentTheme = "dark";
        }
        // The language goes to the first specifier and the theme to the second. For example,
        // "%s_%s.json" on a French device at night gives "en_dark.json". A format with no
        // specifiers is returned unchanged, because extra arguments are ignored.
        return String.format(Locale.ROOT, format, currentLang, currentTheme);
    }

    /**
     * The result has the same length as tutorialTitles, and an id matching neither guide title
     * leaves its slot null. Tablet landscape is checked before the fold display mode, so it takes
     * precedence.
     */
    public static String[] getTutorialVideoPaths(Context context, int[] tutorialTitles) {
        String[] paths = new String[tutorialTitles.length];
        for (int i = 0; i < tutorialTitles.length; i++) {
            int titleId = tutorialTitles[i];
            if (titleId == R.string.video_collect_guide_title) {
                if (ScreenUtils.isTabletLandscape(context)) {
                    paths[i] = formatForLocale(context, "motion_tutorial_video_excerpt_pad.json");
                } else {
                    // display mode 1: folded screen
                    if (1 == HwFoldScreenManagerEx.getDisplayMode()) {
                        paths[i] = formatForLocale(context, "motion_tutorial_video_excerpt_fold.json");
                    } else {
                        paths[i] = formatForLocale(context, "motion_tutorial_video_excerpt_phone.json");
                    }
                }
            } else if (titleId == R.string.global_collect_guide_video_title) {
                if (ScreenUtils.isTabletLandscape(context)) {
                    paths[i] = formatForLocale(context, "motion_tutorial_video_excerpt_detail_pad.json");
                } else {
                    if (1 == HwFoldScreenManagerEx.getDisplayMode()) {
                        paths[i] = formatForLocale(context, "motion_tutorial_video_excerpt_detail_fold.json");
                    } else {
                        paths[i] = formatForLocale(context, "motion_tutorial_video_excerpt_detail_phone.json");
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Set only by markPending and never cleared in this class. Active is only ever cleared here.
     */
    public static boolean pending = false;

    public static boolean active = false;

    /**
     * Set while the pen colour picker has hidden the note window, so closing the picker shows it
     * again.
     */
    public static boolean hiddenByPicker = false;

    /**
     * whether enable tripleFinger feature
     */
    public static final boolean tripleFingerEnabled = SystemPropertiesEx.getBoolean("msc.config.triple_finger", false);

    /**
     * whether enable fingerJoint feature
     */
    public static final boolean fingerJointEnabled = SystemPropertiesEx.getBoolean("ro.config.finger_joint", false);

    /**
     * Note the status of the pad window
     */
    public static void markPending() {
        pending = true;
    }

    public static void clearActive() {
        active = false;
    }

    /**
     * Get the window mode of the notepad task
     *
     * @return the note pad window mode
     */
    public static int getNotePadWindowMode() {
        // -1 when no notepad task is found
        int taskId = -1;
        // Only the first 20 tasks are scanned, and the first whose top activity is in the notepad
        // package wins.
        List<ActivityManager.RunningTaskInfo> taskList = ActivityManagerEx.getTasks(20);
        if (taskList != null) {
            for (ActivityManager.RunningTaskInfo task : taskList) {
                if (task.topActivity != null && task.topActivity.getPackageName().equals("com.hihonor.notepad")) {
                    taskId = task.taskId;
                    break;
                }
            }
        }
        // With no match, -1 is passed as the task id.
        Bundle bundle = ActivityManagerEx.getMultiWindow(taskId);
        if (bundle == null) {
            return -1;
        }
        return bundle.getInt("windowMode");
    }

    /**
     * Retrieves the current top-level visible activity.
     * <p>
     * This method gets the list of currently visible tasks using ActivityManagerEx#getVisibleTasks.
     * It returns the top activity of the first visible task, represented by a ComponentName.
     *
     * @return the ComponentName of the top visible activity, or null if no visible tasks are found
     */
    public static ComponentName getTopVisibleActivity() {
        // Only the first visible task is looked at. A null or empty list yields null.
        List<ActivityManager.RunningTaskInfo> taskInfoList = ActivityManagerEx.getVisibleTasks();
        if (taskInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningTaskInfo task : taskInfoList) {
            return task.topActivity;
        }
        return null;
    }

    /**
     * Get the top package of the first visible task in a matching window mode
     *
     * @return the package name, or null if none is found
     */
    public static String getVisibleNotePadPackage() {
        String packageName = null;
        List<ActivityManager.RunningTaskInfo> taskInfoList = ActivityManagerEx.getVisibleTasks();
        if (taskInfoList == null) {
            return packageName;
        }
        for (ActivityManager.RunningTaskInfo task : taskInfoList) {
            // Visible tasks are checked in list order, and the first whose mode is one of these
            // four values decides the result. The package is not checked.
            Bundle multiWindow = ActivityManagerEx.getMultiWindow(task.taskId);
            if (multiWindow == null) {
                continue;
            }
            int windowType = multiWindow.getInt("windowMode");
            if (windowType == 101
                || windowType == 100
                || windowType == 1
                || windowType == 103) {
                return task.topActivity.getPackageName();
            }
        }
        return packageName;
    }

    /**
     * Check if the notePad is visible
     *
     * @return true if visible, false otherwise
     */
    public static boolean isNotePadVisible() {
        List<String> packages = ActivityManagerEx.getVisiblePackages();
        // A null entry in the list fails the comparison instead of throwing, because the constant
        // is the receiver.
        for (String pkg : packages) {
            if ("com.hihonor.notepad".equals(pkg)) {
                CommonUtils.logInfo("VideoNoteToolsUtils", "isNotePadVisible true");
                return true;
            }
        }
        return false;
    }

    /**
     * Check if the specified package is visible.
     *
     * @param pkg The package name to check visibility for.
     * @return true if the package is visible, false otherwise.
     */
    public static boolean isPackageVisible(String pkg) {
        List<String> packages = ActivityManagerEx.getVisiblePackages();
        for (String s : packages) {
            // pkg is the receiver of equals, so it must not be null.
            if (pkg.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if split-screen mode is supported based on current device and app settings.
     *
     * @param context the context used to retrieve display info
     * @return true if the current configuration supports split-screen, false otherwise
     */
    public static boolean isSplitScreenSupported(Context context) {
        boolean isDisplaySupportSplit;
        // Tablets additionally need landscape, while other devices need display mode 1 instead.
        // Both paths also need display and app split support for the package from
        // getVisibleNotePadPackage, which can be null.
        if (CollectUtils.isTablet) {
            return ((ActivityManagerEx.isDisplaySupportSplit()) && (ActivityManagerEx.isAppSupportSplit(getVisibleNotePadPackage(), "com.hihonor.notepad")) && ScreenUtils.isLandscape(context));
        } else {
            isDisplaySupportSplit = 1 == HwFoldScreenManagerEx.getDisplayMode() && (ActivityManagerEx.isDisplaySupportSplit()) && (ActivityManagerEx.isAppSupportSplit(getVisibleNotePadPackage(), "com.hihonor.notepad"));
            return isDisplaySupportSplit;
        }
    }


    /**
     * Set rounded outline for the given view group.
     *
     * @param radius the radius of the rounded corners
     * @param viewGroup the view group to apply the outline to
     */
    public static void setRoundedOutline(int radius, ViewGroup viewGroup) {
        // Clipping is what cuts the children to the rounded shape; the provider alone only shapes
        // the outline.
        viewGroup.setOutlineProvider(new RoundedOutlineProvider(radius));
        viewGroup.setClipToOutline(true);
    }

    public static void hideView(View view) {
        // A null view is ignored.
        if (null != view) {
            view.setVisibility(View.GONE);
        }
    }

    public static void showView(View view) {
        if (null != view) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
