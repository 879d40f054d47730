/*
 * Reads screen geometry from the Android framework: navigation and status bar heights from the
 * system's dimension resources, the real display size for a fold check, the display cutout, and a
 * maximum window height that subtracts both bar heights from the screen height given by
 * app.collect.ScreenUtils. All methods are static and keep no state beyond two constants fixed
 * when the class loads.
 */
package app.display;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Size;
import android.view.WindowManager;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.Optional;

import app.collect.HnLog;

public final class ScreenUtils {
    /**
     * Short side over long side at or above which isFoldPhone returns true; the ratio never
     * exceeds 1 because the size is ordered short side first.
     */
    private static final float ASPECT_RATIO_THRESHOLD = 0.8f;
    /**
     * True only when the build characteristics system property reads exactly "tablet"; it is read
     * once at class load, with an empty default.
     */
    private static final boolean ISTABLET = "tablet".equals(
            SystemPropertiesEx.get("ro.build.characteristics", ""));

    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int result = 0;
        Resources rs = context.getResources();
        // Looks up the framework boolean that says whether the navigation bar can move to a side
        // of the screen.
        int id = rs.getIdentifier("config_navBarCanMove", "bool", "android");
        boolean canMove = rs.getBoolean(id);
        // The bar height counts in portrait, or in landscape when the bar cannot move; in
        // landscape with a movable bar the result stays 0.
        if (!app.collect.ScreenUtils.isLandscape(context) || !canMove) {
            result = rs.getDimensionPixelSize(
                    rs.getIdentifier("navigation_bar_height", "dimen", "android"));
        }
        return result;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = context.getResources().getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * @param context context
     * @return 是否是折叠屏
     */
    public static boolean isFoldPhone(Context context) {
        HnLog.logInfo("Utils", "ASPECT_RATIO_THRESHOLD = " + ASPECT_RATIO_THRESHOLD);
        int screenWidthPixels = 0;
        int screenHeightPixels = 0;
        Size size = null;
        if (context == null) {
            HnLog.logError("Utils", "context is null");
        } else {
            Point point = new Point();
            if (context.getSystemService("window") != null && context.getSystemService("window") instanceof WindowManager) {
                ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRealSize(point);
                // Puts the short side first so rotation does not change the ratio: a 2400x1080
                // landscape reading becomes 1080x2400.
                if (point.y < point.x) {
                    size = new Size(point.y, point.x);
                } else {
                    size = new Size(point.x, point.y);
                }
                HnLog.logInfo("Utils", "screen width:" + size.getWidth() + ";" + "screen height:" + size.getHeight());
            }
        }
        // Example: 1080x2400 gives 0.45 and returns false, while 2200x2480 gives about 0.89 and
        // returns true. With no size both sides fall back to 0, 0f/0 is NaN, the comparison fails,
        // and the result is false.
        float aspectRatio = (float) Optional.ofNullable(size)
                .map(Size::getWidth)
                .orElse(screenWidthPixels) /
                Optional.ofNullable(size)
                        .map(Size::getHeight)
                        .orElse(screenHeightPixels);
        HnLog.logInfo("Utils", "aspectRatio = " + aspectRatio);
        if (aspectRatio >= ASPECT_RATIO_THRESHOLD) {
            HnLog.logInfo("Utils", "is folder phone");
            return true;
        }
        HnLog.logInfo("Utils", "is not folder phone");
        return false;
    }

    /**
     * Whether the display has a cutout (notch). False for a null context or no window manager.
     */
    public static boolean hasNotch(Context context) {
        if (context == null || !(context.getSystemService("window") instanceof WindowManager)) {
            return false;
        }
        return ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getCutout() != null;
    }

    /**
     * The tallest a window may be: the screen height less the status and navigation bars, e.g.
     * 2400 - 100 - 120 = 2180.
     */
    public static int getMaxWindowHeight(Context context) {
        return app.collect.ScreenUtils.getScreenHeight(context) - getStatusBarHeight(context)
                - getNavigationBarHeight(context);
    }
}
