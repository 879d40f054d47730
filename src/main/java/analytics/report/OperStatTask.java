package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

/**
 * Adds one to operCount for the tag/type/id entry and rewrites the "ost" and "esst" snapshots.
 */
public final class OperStatTask implements ReportTask {
    public final ReportManager owner;
    public final String tag;
    public final String eventType;
    public final String eventId;

    @Override
    public final void run() {
        // While locked, nothing is recorded; the increment is dropped, not deferred.
        if (!UnlockState.INSTANCE.isUnlocked()) {
            return;
        }
        this.owner.prepare();
        this.owner.statsHolder.otherStat.ensureLoaded();
        this.owner.store.put("ost", this.owner.statsHolder.otherStat.toJsonString());
        StatsHolder.SortEntry entry = this.owner.statsHolder.eventSortStat.getEntry(this.tag, this.eventType, this.eventId);
        // The entry object is shared between tasks, so the increment locks on it.
        synchronized (entry) {
            entry.operCount += 1L;
        }
        this.owner.store.put("esst", this.owner.statsHolder.eventSortStat.toJsonString());
    }

    public OperStatTask(ReportManager manager, String tag, String eventType, String eventId) {
        this.owner = manager;
        this.tag = tag;
        this.eventType = eventType;
        this.eventId = eventId;
    }
}
