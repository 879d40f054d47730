/*
 * Decides whether the stylus floating menu can be offered and mirrors the collect state into a
 * global setting. isStylusFloatSupported requires the float menu package to be installed and the
 * capsule switch to be on, and requires the device to be a tablet or in full display mode.
 * setFloatMenuState remembers the last state in a static field across calls and writes the setting
 * only on some transitions.
 */
package app.collect;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import app.common.CommonUtils;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;

/**
 * FloatMenuUtils
 *
 */
public final class FloatMenuUtils {

    /**
     * Package name of the stylus float menu app
     */
    private static final String STYLUS_FLOAT_APP_NAME = "com.hihonor.stylus.floatmenu";

    /**
     * -1 means no state has been reported yet. Every setFloatMenuState call updates it, even when
     * that call writes nothing.
     */
    public static int lastState = -1;

    /**
     * isStylusFloatSupported
     *
     * @param context context
     * @return isStylusFloatSupported
     */
    public static boolean isStylusFloatSupported(Context context) {
        boolean isAppExist = false;
        boolean isStylusFloatEnable = false;
        boolean isTablet = false;
        boolean isFullScreenDisplay = false;
        if (context != null && !TextUtils.isEmpty(STYLUS_FLOAT_APP_NAME)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        STYLUS_FLOAT_APP_NAME, PackageManager.GET_META_DATA);
                if (packageInfo != null && packageInfo.applicationInfo != null) {
                    isAppExist = true;
                }
            } catch (PackageManager.NameNotFoundException ex) {
                isAppExist = false;
            }
        }
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // res starts at 0, so a missing ContentResolver counts as disabled. A setting that was
            // never stored defaults to 1 and counts as enabled.
            int res = 0;
            if (contentResolver != null) {
                res = Settings.Global.getInt(
                        contentResolver, "stylus_support_floating_capsule", 1);
            }
            if (res == 1) {
                isStylusFloatEnable = true;
            }

        }
        isTablet = ScreenUtils.isTablet();
        // display mode 1: full (unfolded) display
        if (HwFoldScreenManagerEx.getDisplayMode() == 1) {
            isFullScreenDisplay = true;
        }
        CommonUtils.logInfo("FloatMenuUtils", "isAppExist = " + isAppExist
                + " ,isStylusFloatEnable = " + isStylusFloatEnable
                + " ,isTablet = " + isTablet
                + ",isDisplayModeFull = " + isFullScreenDisplay);
        // This equals isAppExist && isStylusFloatEnable && (isTablet || isFullScreenDisplay).
        // Example: a phone with the app installed and enabled but not in full display mode returns
        // false.
        return !(!isAppExist || !isStylusFloatEnable || (!isTablet
                && !isFullScreenDisplay));
    }

    /**
     * Writes the collect state to the global settings when the transition needs it
     *
     * @param state state
     * @param context context
     */
    public static void setFloatMenuState(int state, Context context) {
        // A null context is only logged. The write below is then skipped, but lastState is still
        // updated.
        if (context == null) {
            CommonUtils.logError("FloatMenuUtils", "startFloatMenuService context is null");
        }
        CommonUtils.logInfo("FloatMenuUtils", "last state = " + lastState + " ,now state = " + state);
        // Any change of state is written except -1 → 2, -1 → 0 and 0 → 1. Example: -1 → 0 writes
        // nothing but sets lastState to 0, so a following 0 → 1 also writes nothing, while 0 → 2
        // writes 2.
        if (((state != lastState) && !(state == 2 && lastState == -1)
                && !(state == 1 && lastState == 0)
                && !(state == 0 && lastState == -1)) && context != null) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver != null) {
                    Settings.Global.putInt(contentResolver, "hn_collect_state",
                            state);
                }
            } catch (Exception e) {
                // A failed write is only logged, and lastState still advances.
                CommonUtils.logError("FloatMenuUtils", e.getMessage());
            }
        }
        lastState = state;
    }
}
