/*
 * Stand-in for the maker's system SDK class com.hihonor.android.os.Build, which the device's
 * framework provides and which can't be had here. Only the members the app reads: the version of
 * the maker's system API on the device, and the device's unique id (UDID). The version is a field
 * rather than a constant so that the value the app reads at run time comes from here; a device of
 * the current system generation is assumed. The UDID is provisioned by the maker's framework,
 * which this machine lacks, so it reads as "".
 */
package com.hihonor.android.os;

public class Build {
    public static String getUDID() {
        return "";
    }

    public static class VERSION {
        public static int MAGIC_SDK_INT = 33;
    }
}
