package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Point;
import android.os.RemoteException;
import android.os.UserManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.android.view.inputmethod.InputMethodManagerEx;
import com.hihonor.android.widget.HwCutoutUtil;
import com.hihonor.collect.HnCollectApplication;

import app.collect.HnLog;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * utils of device
 *
 */
public final class DeviceUtils {
    /**
     * Memoized result of getDiagonalInches. Only a positive value counts as cached, so a 0 result
     * is computed again on the next call.
     */
    public static double diagonalInches;
    /**
     * Holds -1 until isNarrowScreenCached fills it on its first call. After that it is never
     * refreshed, even if diagonalInches changes.
     */
    public static double cachedDiagonalInches = -1;
    public static boolean diagonalCached = false;
    /**
     * Once true, the fold state is never read again, so later folding or unfolding does not change
     * isNarrowScreenCached.
     */
    public static boolean foldStateChecked = false;
    public static boolean foldedState = false;

    /**
     * get diagonal inches of current device
     *
     * @param context Context
     * @return diagonal inches
     */
    @SuppressWarnings({"checkstyle:MagicNumber", "checkstyle:MemberName", "PMD.AbstractClassWithoutAnyMethod"})
    public static double getDiagonalInches(Context context) {
        // Once a positive size is cached, the context is ignored, and a null context still gets
        // the cached value.
        if (diagonalInches > 0) {
            return diagonalInches;
        }
        // Returns without caching, so a later call with a real context still computes the size.
        if (context == null) {
            return 0;
        }
        final DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        final Point point = new Point();
        try {
            boolean isClassFound = true;
            try {
                // Checks for the vendor class first, so an absent class is logged instead of
                // failing at the WindowManagerEx call.
                Class.forName("com.hihonor.android.app.WindowManagerEx");
            } catch (ClassNotFoundException e) {
                HnLog.logError("Utils", "com.hihonor.android.app.WindowManagerEx class not found");
                isClassFound = false;
            }
            if (isClassFound) {
                WindowManagerEx.getDisplaySize(0, 0, point);
            }
            // Physical size is pixels divided by dpi on each axis, rounded half-up to two places.
            // For example, 1080 px at 400 xdpi is 2.7 in and 2340 px at 400 ydpi is 5.85 in. The
            // diagonal is sqrt(7.29 + 34.2225), about 6.443, which rounds to 6.44.
            diagonalInches = BigDecimal.valueOf(Math
                    .sqrt(Math.pow(point.x / dm.xdpi, 2.0) + Math.pow(point.y / dm.ydpi, 2.0))).setScale(2,
                            RoundingMode.HALF_UP).doubleValue();
        } catch (RemoteException e) {
            HnLog.logError("Utils", "RemoteException while calculate device size");
            // Fallback uses the real metrics of the default display, with the same formula and
            // rounding.
            diagonalInches = BigDecimal.valueOf(Math
                    .sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2.0) + Math.pow(dm.heightPixels / dm.ydpi, 2.0))).setScale(
                            2, RoundingMode.HALF_UP).doubleValue();
        }
        return diagonalInches;
    }

    /**
     * performs the long press haptic feedback
     */
    public static void performLongPressHaptic() {
        // Plays the effect only where the vendor vibrator reports support for it. Where VibratorEx
        // is absent, the error is logged and nothing vibrates.
        try {
            VibratorEx vibratorEx = new VibratorEx();
            if (vibratorEx.isSupportHwVibrator("haptic.common.long_press_context_menu")) {
                vibratorEx.setHwVibrator("haptic.common.long_press_context_menu");
            }
        } catch (NoClassDefFoundError e) {
            HnLog.logError("Utils", "setHnVibrator reflect error: NoClassDefFoundError");
        }
    }

    /**
     * Decode an input stream into a bitmap. If the input stream is null, or cannot be used to decode a bitmap, the
     * function returns null. The stream's position will be where ever it was after the encoded data was read.
     *
     * @param is InputStream
     * @param opts Options
     * @return Bitmap
     */
    public static Bitmap decodeStreamWithColorSpace(InputStream is, BitmapFactory.Options opts) {
        // opts must be non-null, and it is changed in place. sRGB is forced only on screens
        // without a wide color gamut; otherwise the caller's color space setting is kept.
        final boolean isScreenWideColorGamut = HnCollectApplication.instance.getApplicationContext().getResources().getConfiguration()
                .isScreenWideColorGamut();
        if (!isScreenWideColorGamut) {
            opts.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
        return BitmapFactory.decodeStream(is, null, opts);
    }

    /**
     * dp(dip) to px
     *
     * @param context Context
     * @param dpValue dp value
     * @return px value
     */
    public static int dpToPx(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        // density means a scaling factor of the display
        final float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates instead of rounding, e.g. 10.5 dp at density 2.75 is 28.875, which
        // becomes 28.
        return (int) (dpValue * scale);
    }

    /**
     * get data dir
     *
     * @param context Context
     * @return the data dir
     */
    public static String getDataDir(Context context) {
        // Callers must handle two empty results: "" for a null context and null while the user is
        // still locked.
        if (context == null) {
            return "";
        }
        boolean userUnLocked = context.getSystemService(UserManager.class).isUserUnlocked();
        // dataDir is credential-encrypted storage, which is not usable until the user has unlocked
        // the device.
        return userUnLocked ? context.getApplicationInfo().dataDir : null;
    }

    /**
     * get visibility status of soft keyboard
     *
     * @param view view of softKeyboard
     * @return is soft keyboard show or dismiss
     */
    public static boolean isSoftKeyboardVisible(View view) {
        // view must be non-null. The keyboard counts as shown only while its visible window height
        // is above 0.
        InputMethodManager softKeyboard = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Return the height of the soft-input method window that is currently visible to the user.
        int visible = InputMethodManagerEx.getInputMethodWindowVisibleHeight(softKeyboard);
        return visible > 0;
    }

    /**
     * Get screen width.
     *
     * @param context Context
     * @return the width
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * query the display cutout status and keep the window in the default cutout layout mode
     *
     * @param window Window
     */
    public static void disableDisplayCutout(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        HwCutoutUtil.getDisplayCutoutStatus(window.getContext());
        // The DEFAULT cutout mode takes effect only once the params are written back on the next
        // line.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        window.setAttributes(layoutParams);
    }

    /**
     * Judge whether the package disabled
     *
     * @param context Context
     * @param packageName packageName need judge
     * @return enabled status
     */
    public static boolean isPackageEnabled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        boolean enabled = false;
        try {
            // MATCH_UNINSTALLED_PACKAGES lets a package that was uninstalled with its data kept
            // still resolve. Only a package that is not found at all gives false.
            ApplicationInfo application = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES);
            enabled = application.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            HnLog.logError("Utils", packageName + " is not exist!");
        }
        HnLog.logDebug("Utils", packageName + " result = " + enabled);
        return enabled;
    }

    /**
     * Judge whether the activity is in split screen mode
     *
     * @param activity Activity
     * @return is or not in split screen mode
     */
    public static boolean isInSplitScreen(Activity activity) {
        if (activity == null) {
            HnLog.logInfo("Utils", "activity is null, return false");
            return false;
        }
        // Exits before any reflection call when the activity is not in multi-window mode.
        if (!activity.isInMultiWindowMode()) {
            HnLog.logInfo("Utils", "not in split screen mode, return false.");
            return false;
        }
        MultiWindowReflection multiWindowReflection = MultiWindowReflection.getInstance();
        int activityWindowMode = multiWindowReflection.getActivityWindowMode(activity);
        // 100 and 101 are the split screen window modes, any other mode is a hover window
        if (activityWindowMode == 100 || activityWindowMode == 101) {
            HnLog.logInfo("Utils", "in split screen mode, return true.");
            return true;
        } else {
            HnLog.logInfo("Utils", "in hover window mode, return false");
            return false;
        }
    }

    /**
     * is device narrow width
     *
     * @param context application context
     * @return true if device is narrow width
     */
    public static boolean isNarrowScreen(Context context) {
        double diagonalInches = getDiagonalInches(context);
        int displayMode = FoldScreenReflection.getInstance().getDisplayMode();
        // Display mode 1 counts as folded and uses a 7.9 in limit, otherwise the limit is 8 in. A
        // 7.95 in size is narrow only when not folded. A size of 0 from a null context always
        // counts as narrow.
        boolean isRealFoldState = displayMode == 1;
        if (isRealFoldState) {
            return diagonalInches <= 7.9;
        } else {
            return diagonalInches <= 8;
        }
    }

    /**
     * Get if device is narrow width.
     * This method caches both diagonal inches and fold state to avoid repeated calculations or reflection calls.
     *
     * @param context application context
     * @return true if device is narrow width
     */
    public static boolean isNarrowScreenCached(Context context) {
        // Cache diagonal inches
        if (!diagonalCached) {
            // Unlike getDiagonalInches, this also keeps a 0 result, so a first call with a null
            // context makes every later call report narrow.
            cachedDiagonalInches = getDiagonalInches(context);
            diagonalCached = true;
        }

        // Cache fold state
        if (!foldStateChecked) {
            // Read once per process, so the first call decides the fold state for good.
            foldedState = FoldScreenReflection.getInstance().getDisplayMode() == 1;
            foldStateChecked = true;
        }

        // Use cached values to determine narrow screen status
        if (foldedState) {
            return cachedDiagonalInches <= 7.9;
        } else {
            return cachedDiagonalInches <= 8;
        }
    }
}
