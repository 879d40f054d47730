/*
 * Stand-in for the maker's system SDK class com.hihonor.android.app.HiViewEx, the device's DFX
 * event reporter, which the device's framework provides and which can't be had here. Only the
 * members the app calls. No HiView service runs here: a reported event is logged and kept in
 * this process's list of reported events, where the tests can read it.
 */
package com.hihonor.android.app;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HiViewEx {
    private static final String TAG = "HiViewEx";

    private static final List<HiEventEx> REPORTED = Collections.synchronizedList(new ArrayList<>());

    /**
     * One event: its id and its content text.
     */
    public static class HiEventEx {
        public final int id;
        public final String content;

        public HiEventEx(int id, String content) {
            this.id = id;
            this.content = content;
        }

        @Override
        public String toString() {
            return id + ":" + content;
        }
    }

    public static HiEventEx byContent(int id, Context context, String content) {
        return new HiEventEx(id, content);
    }

    public static void report(HiEventEx event) {
        if (event == null) {
            return;
        }
        REPORTED.add(event);
        Log.i(TAG, "report " + event);
    }

    /**
     * The events reported so far in this process, oldest first.
     */
    public static List<HiEventEx> getReportedEvents() {
        synchronized (REPORTED) {
            return new ArrayList<>(REPORTED);
        }
    }
}
