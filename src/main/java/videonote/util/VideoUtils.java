/*
 * Shared window helpers: a static list of open dialogs that one call can dismiss, the default
 * display's rotation, and the system status-bar height, which VideoNoteUtils uses as an edge
 * margin.
 */
package videonote.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.ArrayList;

import app.common.CommonUtils;

public final class VideoUtils {
    /**
     * Read once when the class loads, with an empty string if the property is unset.
     */
    private static final String buildProduct = SystemPropertiesEx.get("ro.build.product", "");
    public static ArrayList<AlertDialog> dialogs;
    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, which fits in int before it is widened to long.
     */
    public static long storageLimit = 500 * 1024 * 1024;

    /**
     * Dismisses each non-null dialog, then swaps in a new empty list, so the field is non-null
     * afterwards. A null list is left null.
     */
    public static void dismissDialogs() {
        if (dialogs == null) {
            return;
        }
        for (AlertDialog dialog : dialogs) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        dialogs = new ArrayList<>();
    }

    /**
     * Returns the default display's rotation constant, or 0 for a null context.
     */
    public static int getDisplayRotation(Context context) {
        int result;
        if (context == null) {
            CommonUtils.logError("VideoUtils", "getNavigationbarStatus context == null");
            return 0;
        }
        WindowManager mWindowManager =
                context.getSystemService(WindowManager.class);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        result = mDisplay.getRotation();
        return result;
    }

    /**
     * Looks up the framework status_bar_height dimension by name. An id of 0 means it was not
     * found, and the result stays 0, as it does for a null context.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            CommonUtils.logError("VideoUtils", "getStatusBarHeight context == null");
            return 0;
        }
        int statusBarHeight = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources()
                    .getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
