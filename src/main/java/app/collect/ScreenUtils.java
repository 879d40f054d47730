/*
 * Display geometry and multi-window helpers. The size and density helpers read the real metrics of
 * the default display, system bar areas included, and return 0 for a null context or missing
 * window manager. The multi-window helpers ask the platform extension for task lists and read
 * windowMode or rotation from the bundle it returns per task id. getNoteWindowRotation and
 * getFreeformRotation both build on getVisibleFreeformTaskId, which returns -1 when no visible
 * task is in one of four listed window modes.
 */
package app.collect;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.BaseBundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import app.common.CommonUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.collect.R;

import java.util.List;

/**
 * Screen utility methods
 *
 */
public final class ScreenUtils {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Truncates density times dp: 52 dp at density 2.75 gives 143. A null context yields density 0
     * and so 0 px, unlike dpToPx.
     */
    public static int toPixels(int dpi, Context context) {
        return (int) (getScreenDensity(context) * dpi);
    }

    /**
     * convert dp to pixel
     *
     * @param dpi dp
     * @param ctx Context
     * @return pixel
     */
    public static int dpToPx(int dpi, Context ctx) {
        // Without a context, the dp value itself is returned as the pixel count.
        if (ctx == null) {
            return dpi;
        }
        float _density = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 casts to 28.
        return (int) (dpi * _density + 0.5f);
    }

    public static int getWindowModeForPackage(String packageName) {
        // Takes the first of at most 20 running tasks whose top activity belongs to packageName.
        // If none matches, taskId stays -1 and is still passed to getMultiWindow. The method
        // returns -1 only when no bundle comes back.
        int taskId = -1;
        List<ActivityManager.RunningTaskInfo> tasks =
                ActivityManagerEx.getTasks(20);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity != null && task.topActivity.getPackageName()
                        .equals(packageName)) {
                    taskId = task.taskId;
                    break;
                }
            }
        }
        BaseBundle bundle = ActivityManagerEx.getMultiWindow(taskId);
        if (bundle == null) {
            return -1;
        }
        return bundle.getInt("windowMode");
    }

    // 获取小艺笔记应用旋转角度
    public static int getNoteWindowRotation() {
        int taskModel = getWindowModeForPackage("com.hihonor.notepad");
        int rotation;
        boolean isFreeformLandscape = getVisibleFreeformTaskId() == -1 // 非多窗时需要特判此情景下默认为横屏状态
                || (rotation = ActivityManagerEx.getMultiWindow(getVisibleFreeformTaskId()).getInt(
                "rotation")) == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180;
        // 102: 小艺笔记多窗模式
        if (taskModel == 102) {
            // Two flags combine into one code: mode 102 gives 3 if landscape and 2 if not, any
            // other mode gives 1 if landscape and 0 if not. Landscape here also covers a visible
            // freeform task at rotation 0 or 180.
            return isFreeformLandscape ? 3 : 2;
        } else {
            return isFreeformLandscape ? 1 : 0;
        }
    }

    public static int getFloatBallSideLength(Context context) {
        if (context == null) {
            HnLog.logInfo("o", "getScreenRotation fail, context is null");
            return 0;
        }
        // Side length in pixels depends on the device kind. Tablets take 75% of the shorter side;
        // fold phones and portrait phones take 66% of the longer side; landscape phones take the
        // shorter side minus the 24dp dimension. Example: a 1080x2340 portrait phone gives
        // (int)(2340 * 0.66) = 1544.
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        int result;
        if (isTablet()) {
            result = (int) (Math.min(width, height) * 0.75);
        } else if (app.display.ScreenUtils.isFoldPhone(context)) {
            result = (int) (Math.max(width, height) * 0.66);
        } else if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            result = Math.min(width, height) - context.getResources()
                    .getDimensionPixelSize(R.dimen.dimen_24dp);
        } else {
            result = (int) (Math.max(width, height) * 0.66);
        }
        return result;
    }

    public static int getFreeformRotation() {
        // With no visible freeform task, ROTATION_90 is reported. -1 means a task was found but no
        // bundle came back.
        if (getVisibleFreeformTaskId() == -1) {
            return Surface.ROTATION_90;
        }
        BaseBundle bundle = ActivityManagerEx.getMultiWindow(getVisibleFreeformTaskId());
        if (bundle == null) {
            return -1;
        }
        return bundle.getInt("rotation");
    }

    public static int getVisibleFreeformTaskId() {
        // Returns the first visible task, in list order, whose window mode is 101, 100, 1 or 103.
        // A null list or no match gives -1.
        List<ActivityManager.RunningTaskInfo> tasks = ActivityManagerEx.getVisibleTasks();
        if (tasks == null) {
            return -1;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            int mwMode = ActivityManagerEx.getMultiWindow(task.taskId).getInt("windowMode");
            if (mwMode == 101
                    || mwMode == 100
                    || mwMode == 1
                    || mwMode == 103) {
                return task.taskId;
            }
        }
        return -1;
    }

    /**
     * Returns DEFAULT_VALUE without logging when the context or display is missing.
     */
    public static int getRealScreenWidth(Context context) {
        if (context == null) {
            return DEFAULT_VALUE;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return DEFAULT_VALUE;
        }
        Point outPoint = new Point();
        display.getRealSize(outPoint);
        return outPoint.x;
    }

    /**
     * Get window density
     *
     * @param ctx Context
     * @return float density
     */
    public static float getScreenDensity(final Context ctx) {
        if (ctx == null) {
            CommonUtils.logWarning("o", "getScreenHeight fail, context is null");
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            CommonUtils.logWarning("o", "get WindowManager fail");
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(dm);
        return dm.density;
    }

    /**
     * Get window height pixel
     *
     * @param ctx Context
     * @return int of height
     */
    public static int getScreenHeight(Context ctx) {
        if (ctx == null) {
            CommonUtils.logWarning("o", "getScreenHeight fail, context is null");
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            CommonUtils.logWarning("o", "get WindowManager failed.");
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Get window width pixel
     *
     * @param ctx Context
     * @return int of width
     */
    public static int getScreenWidth(Context ctx) {
        if (ctx == null) {
            CommonUtils.logWarning("o", "getScreenWidth fail, context is null");
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            CommonUtils.logWarning("o", "get WindowManager fail");
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Uses the default display's rotation rather than the configuration: only 90 or 270 count as
     * landscape. A null context or window manager leaves rotation at 0, so the answer is false.
     */
    public static boolean isLandscape(Context ctx) {
        int rotation = 0;
        if (ctx == null) {
            CommonUtils.logWarning("o", "getScreenRotation fail, context is null");
            rotation = 0;
        } else {
            WindowManager windowManager = (WindowManager) ctx.getSystemService(
                    Context.WINDOW_SERVICE);
            if (windowManager != null) {
                rotation = windowManager.getDefaultDisplay().getRotation();
            } else {
                CommonUtils.logWarning("o", "get WindowManager error");
            }
        }

        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }

    /**
     * check if current is tablet
     *
     * @return is tablet true,or not false
     */
    public static boolean isTablet() {
        // Reads the property on every call, whereas CollectUtils.isTablet holds the same check
        // from class load.
        String mode = SystemPropertiesEx.get("ro.build.characteristics",
                "");
        return "tablet".equals(mode);
    }

    public static boolean isTabletLandscape(Context ctx) {
        return CollectUtils.isTablet && isLandscape(ctx);
    }

    /**
     * Whether the layout runs right to left (the context's configuration, e.g. Arabic).
     */
    public static boolean isRtl(Context ctx) {
        return ctx != null && ctx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
