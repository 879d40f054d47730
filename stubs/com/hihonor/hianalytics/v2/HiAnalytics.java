// Stand-in for the maker's HiAnalytics event SDK facade (com.hihonor.hianalytics.v2.HiAnalytics),
// which queues an event for upload to the maker's analytics cloud. Here an event is logged and
// kept in memory, in the order reported.
package com.hihonor.hianalytics.v2;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class HiAnalytics {
    /**
     * One reported event.
     */
    public static final class Event {
        public final int type;

        public final String eventId;

        public final LinkedHashMap<String, String> data;

        Event(int type, String eventId, LinkedHashMap<String, String> data) {
            this.type = type;
            this.eventId = eventId;
            this.data = data;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();

    private HiAnalytics() {
    }

    public static void onEvent(int type, String eventId, LinkedHashMap<String, String> data) {
        LinkedHashMap<String, String> copy = data == null ? new LinkedHashMap<>() : new LinkedHashMap<>(data);
        synchronized (EVENTS) {
            EVENTS.add(new Event(type, eventId, copy));
        }
        Log.i("HiAnalytics", "onEvent type=" + type + " id=" + eventId + " " + copy);
    }

    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
