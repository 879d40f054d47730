/*
 * Stand-in for the maker's system SDK class com.hihonor.android.os.SystemPropertiesEx, which the
 * device's framework provides and which can't be had here. It reads the platform's system
 * properties (android.os.SystemProperties; under Robolectric, its build properties) and never
 * throws: where the properties can't be read it returns the default, since some callers read it
 * in static initialisers.
 */
package com.hihonor.android.os;

import android.os.SystemProperties;

public class SystemPropertiesEx {
    /**
     * The value of the property, or "" when it is not set or can't be read.
     */
    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        if (key == null) {
            return def;
        }
        try {
            return SystemProperties.get(key, def);
        } catch (RuntimeException | LinkageError e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        if (key == null) {
            return def;
        }
        try {
            return SystemProperties.getBoolean(key, def);
        } catch (RuntimeException | LinkageError e) {
            return def;
        }
    }

    public static int getInt(String key, int def) {
        if (key == null) {
            return def;
        }
        try {
            return SystemProperties.getInt(key, def);
        } catch (RuntimeException | LinkageError e) {
            return def;
        }
    }
}
