/*
 * Stand-in for the maker's system SDK class com.hihonor.android.widget.HwCutoutUtil, which the
 * device's framework provides and which can't be had here. Only the member the app calls; the
 * status is read from the platform display.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class HwCutoutUtil {
    /**
     * 1 when the default display reports a cutout, 0 when it has none or can't be read.
     */
    public static int getDisplayCutoutStatus(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null || display.getCutout() == null) {
            return 0;
        }
        return 1;
    }
}
