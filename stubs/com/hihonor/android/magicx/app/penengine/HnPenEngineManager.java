/*
 * Stand-in for the maker's pen-engine SDK class
 * com.hihonor.android.magicx.app.penengine.HnPenEngineManager, which the device's pen engine
 * provides and which can't be had here. Only the members the app calls. No pen-engine runtime is
 * installed here, so the app draws with its own annotation view.
 */
package com.hihonor.android.magicx.app.penengine;

import android.content.Context;

public class HnPenEngineManager {
    public static boolean isEngineRuntimeAvailable(Context context) {
        return false;
    }
}
