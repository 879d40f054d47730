/*
 * Stand-in for the maker's system SDK class
 * com.hihonor.android.view.inputmethod.InputMethodManagerEx, which the device's framework provides
 * and which can't be had here. No input method window shows on this machine, so its visible height
 * is 0 unless whoever plays the system (a test) sets one.
 */
package com.hihonor.android.view.inputmethod;

import android.view.inputmethod.InputMethodManager;

public class InputMethodManagerEx {
    public static volatile int inputMethodWindowVisibleHeight = 0;

    public static int getInputMethodWindowVisibleHeight(InputMethodManager inputMethodManager) {
        return inputMethodWindowVisibleHeight;
    }

    public static void setInputMethodWindowVisibleHeight(int height) {
        inputMethodWindowVisibleHeight = height;
    }
}
