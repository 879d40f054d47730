// Stand-in for the maker's HiAnalytics event SDK facade (com.hihonor.hianalytics.v2.HiAnalytics),
// which queues an event for upload to the maker's analytics cloud. Here an event is logged.
package com.hihonor.hianalytics.v2;

import android.util.Log;

import java.util.LinkedHashMap;

public final class HiAnalytics {
    private HiAnalytics() {
    }

    public static void onEvent(int type, String eventId, LinkedHashMap<String, String> data) {
        Log.i("HiAnalytics", "onEvent type=" + type + " id=" + eventId + " " + data);
    }
}
