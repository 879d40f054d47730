package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

/**
 * Adds one to the other-stat drop count and to dataRefTimeCount (stored as "drtefc") of the
 * tag/type/id entry, and rewrites the "ost" and "esst" snapshots.
 */
public final class OperStatTask implements ReportTask {
    public final StatManager owner;
    public final String tag;
    public final String eventType;
    public final String eventId;

    @Override
    public final void run() {
        // While locked, nothing is recorded; the increment is dropped, not deferred.
        if (!UnlockState.INSTANCE.isUnlocked()) {
            return;
        }
        this.owner.load();
        this.owner.stats.otherStat.incrementDropCount();
        this.owner.prefs.write("ost", this.owner.stats.otherStat.toJsonString());
        StatsHolder.EventSortEntry entry = this.owner.stats.eventSortStat.getOrCreateEntry(this.tag, this.eventType, this.eventId);
        // The entry object is shared between tasks, so the increment locks on it.
        synchronized (entry) {
            entry.dataRefTimeCount += 1L;
        }
        this.owner.prefs.write("esst", this.owner.stats.eventSortStat.toJsonString());
    }

    public OperStatTask(StatManager manager, String tag, String eventType, String eventId) {
        this.owner = manager;
        this.tag = tag;
        this.eventType = eventType;
        this.eventId = eventId;
    }
}
