/*
 * Switches an activity's window to always-on cutout mode and side display mode 1, but only when
 * the curved-screen system property has a value. Without an activity or the property it returns
 * without changing anything.
 */
package app.collect;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.WindowManagerEx;

/**
 * CurvedScreenUtil
 *
 */
public final class CurvedScreenUtil {
    private static final String CONFIG_CURVED_SCREEN_DISPLAY = "msc.config.curved_side_disp";

    /**
     * fit Curved Screen
     *
     * @param activity activity
     **/
    public static void fitCurvedScreen(Activity activity) {
        // An unset or empty property is treated as no curved-screen support, so the window
        // attributes are left as they are.
        if (activity == null || TextUtils.isEmpty(SystemPropertiesEx.get(CONFIG_CURVED_SCREEN_DISPLAY,
                ""))) {
            return;
        }
        HnLog.logInfo("CurvedScreenInternal", "activity fit CurvedScreen ");
        Window window = activity.getWindow();
        activity.getWindow().getDecorView();
        WindowManager.LayoutParams attributes = window.getAttributes();
        WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(attributes);
        WindowManagerEx.LayoutParamsEx lpe = new WindowManagerEx.LayoutParamsEx(attributes);
        lpe.setDisplaySideMode(1);
    }
}
