/*
 * Stand-in for the maker's system SDK class com.hihonor.android.fsm.HwFoldScreenManagerEx, a front
 * for the vendor fold-screen service, which can't be had here. This machine's display does not
 * fold: no display mode and not foldable. getDisplayMode is declared in this class and the
 * constructor is public because the app also reaches them by reflection (FoldScreenReflection).
 */
package com.hihonor.android.fsm;

public class HwFoldScreenManagerEx {
    public HwFoldScreenManagerEx() {
    }

    /**
     * The fold display mode; 0 when there is no fold screen.
     */
    public static int getDisplayMode() {
        return 0;
    }

    public static boolean isFoldable() {
        return false;
    }
}
