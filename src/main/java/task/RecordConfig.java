package task;

import android.content.Intent;
import android.os.Bundle;

import app.collect.HnLog;

/**
 * Reads the extras of an intent that another app sent. A malformed parcel (for example an
 * unknown Parcelable class) makes reading the extras throw; that is logged and gives null, as
 * an intent without extras does.
 */
public final class RecordConfig {
    private static final String TAG = "RecordConfig";

    private RecordConfig() {
    }

    public static Bundle getExtras(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Unparcels now, so a bad parcel fails here and not at the caller's first get.
                extras.isEmpty();
            }
            return extras;
        } catch (RuntimeException e) {
            HnLog.logError(TAG, "getExtras failed: " + e.getClass().getSimpleName());
            return null;
        }
    }
}
