/*
 * Stand-in for the maker's system SDK class com.hihonor.android.content.IntentExEx, which the
 * device's framework provides and which can't be had here. Only the members the app calls.
 */
package com.hihonor.android.content;

import android.content.Intent;

public class IntentExEx {
    /**
     * The vendor flags live in a field of the vendor's Intent that the platform Intent doesn't
     * have, so here they are not recorded and the intent is left as it is.
     */
    public static void addHwFlags(Intent intent, int flags) {
    }

    /**
     * The action broadcast when the foreground user changes.
     */
    public static String getActionUserSwitched() {
        return Intent.ACTION_USER_SWITCHED;
    }
}
