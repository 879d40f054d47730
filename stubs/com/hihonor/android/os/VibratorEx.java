/*
 * Stand-in for the maker's system SDK class com.hihonor.android.os.VibratorEx, the vendor's named
 * haptic effects, which can't be had here. No named effect is present on this machine.
 */
package com.hihonor.android.os;

public class VibratorEx {
    public VibratorEx() {
    }

    public boolean isSupportHwVibrator(String type) {
        return false;
    }

    /**
     * Plays nothing: isSupportHwVibrator reports no effect as present.
     */
    public void setHwVibrator(String type) {
    }
}
