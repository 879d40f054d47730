package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

/**
 * Same as OperStatTask, but always counts under "_default_config_tag" and increments
 * defaultTagCount.
 */
public final class DefaultTagStatTask implements ReportTask {
    public final ReportManager owner;
    public final String tag;
    public final String eventType;
    public final String eventId;

    @Override
    public final void run() {
        // While locked, nothing is recorded; the increment is dropped.
        if (!UnlockState.INSTANCE.isUnlocked()) {
            return;
        }
        this.owner.prepare();
        this.owner.statsHolder.otherStat.ensureLoaded();
        this.owner.store.put("ost", this.owner.statsHolder.otherStat.toJsonString());
        StatsHolder.SortEntry entry = this.owner.statsHolder.eventSortStat.getEntry(this.tag, this.eventType, this.eventId);
        // The entry is shared, so the increment locks on the entry itself.
        synchronized (entry) {
            entry.defaultTagCount += 1L;
        }
        this.owner.store.put("esst", this.owner.statsHolder.eventSortStat.toJsonString());
    }

    public DefaultTagStatTask(ReportManager manager, String eventType, String eventId) {
        this.owner = manager;
        this.tag = "_default_config_tag";
        this.eventType = eventType;
        this.eventId = eventId;
    }
}
