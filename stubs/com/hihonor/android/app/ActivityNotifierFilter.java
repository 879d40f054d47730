/*
 * Stand-in for the maker's system SDK class com.hihonor.android.app.ActivityNotifierFilter, which
 * the device's framework provides and which can't be had here. It holds the packages whose
 * activity switches a notifier registered with ActivityManagerEx wants to hear about.
 */
package com.hihonor.android.app;

import android.util.ArraySet;

public class ActivityNotifierFilter {
    public final ArraySet<String> packages = new ArraySet<>();

    public ActivityNotifierFilter() {
    }

    public void addActivitiesOfPackages(ArraySet<String> packageNames) {
        if (packageNames != null) {
            this.packages.addAll(packageNames);
        }
    }
}
