/*
 * Clears persisted analytics state and replays whatever was cached before the wipe. run first
 * reads saved events, saved activities and a cached file. It then empties the state,
 * sessioncontext and flag preferences and deletes the file. Finally it feeds any data into a
 * NetworkCache and a Logger2 under the default config tag and flushes both.
 */
package analytics2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.task.Logger2;
import network.NetworkCache;
import app.unlock.KeyValueStore;

public final class CacheCleanupTask implements ReportTask {
    public Context context;
    public String tag;

    public CacheCleanupTask(Context context) {
        this.context = context;
        this.tag = "_default_config_tag";
    }

    @Override
    public final void run() {
        // These reads must come before the clears below, or the data to replay would already be
        // gone.
        String cached = KeyValueStore.getString("state", "events");
        String cached2 = KeyValueStore.getString("state", "activities");
        String cached3 = AppConstants.readFile(this.context, "cached");
        Context context = this.context;
        SharedPreferences.Editor editor = KeyValueStore.getPreferences("state").edit();
        editor.clear();
        editor.apply();
        SharedPreferences.Editor editor2 = KeyValueStore.getPreferences("sessioncontext").edit();
        editor2.clear();
        editor2.apply();
        SharedPreferences.Editor editor3 = KeyValueStore.getPreferences("flag").edit();
        editor3.clear();
        editor3.apply();
        // The delete runs while holding AppConstants.LOCK, so it is serialized with any other code
        // that holds the same lock.
        synchronized (AppConstants.LOCK) {
            context.deleteFile(AppConstants.getFileName(context, "cached"));
        }
        // Replay is skipped only when all three strings are null or empty. If any one has data,
        // both caches receive all three inputs, empty ones included.
        if (!(TextUtils.isEmpty(cached) && TextUtils.isEmpty(cached2) && TextUtils.isEmpty(cached3))) {
            NetworkCache eventCache = new NetworkCache(8);
            eventCache.restoreEvents(cached, this.tag);
            eventCache.restoreCached(cached3, this.tag);
            eventCache.flush(this.tag);
            Logger2 activityCache = new Logger2();
            activityCache.restoreActivities(cached2, this.tag);
            activityCache.restoreCached(cached3, this.tag);
            activityCache.flush(this.tag);
        }
    }
}
