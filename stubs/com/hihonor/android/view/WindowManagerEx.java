/*
 * Stand-in for the maker's system SDK class com.hihonor.android.view.WindowManagerEx and its
 * LayoutParamsEx, which the device's framework provides and which can't be had here. Only the
 * members the app calls. What the platform's LayoutParams can express (cutout mode, trusted
 * overlay) is written into the params; the vendor's own window flags and side mode have no field
 * in the platform's LayoutParams, so they are dropped and reach no window.
 */
package com.hihonor.android.view;

import android.view.WindowManager;

public class WindowManagerEx {

    public static class LayoutParamsEx {
        private WindowManager.LayoutParams layoutParams;

        public LayoutParamsEx(WindowManager.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
        }

        /**
         * Lets the window lay out into the cutout area on every edge.
         */
        public static void setDisplayCutoutModeAlways(WindowManager.LayoutParams layoutParams) {
            if (layoutParams != null) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            }
        }

        public void setDisplaySideMode(int mode) {
        }

        public void addHwFlags(int flags) {
        }

        public void clearHwFlags(int flags) {
        }

        /**
         * Marks the window as a trusted overlay, through the platform's own private flag.
         */
        public void setTrustedOverlay(WindowManager.LayoutParams layoutParams) {
            if (layoutParams != null) {
                layoutParams.setTrustedOverlay();
            }
        }
    }
}
