/*
 * Adds to two counters and saves both snapshots, but does nothing while the device is locked. The
 * order is load(), then the other-stat drop count saved as "ost", then the dataIgnoreCount of the
 * tag/type/id entry saved as "esst". The tag is always "_default_config_tag", which the
 * constructor fixes.
 */
package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

/**
 * Same as OperStatTask, but always counts under "_default_config_tag" and increments
 * dataIgnoreCount.
 */
public final class DefaultTagStatTask implements ReportTask {
    public final StatManager owner;
    public final String tag;
    public final String eventType;
    public final String eventId;

    @Override
    public final void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            return;
        }
        this.owner.load();
        this.owner.stats.otherStat.incrementDropCount();
        this.owner.prefs.write("ost", this.owner.stats.otherStat.toJsonString());
        StatsHolder.EventSortEntry entry = this.owner.stats.eventSortStat.getOrCreateEntry(this.tag, this.eventType, this.eventId);
        // The increment runs under the entry's own monitor, the same guard OperStatTask uses for
        // its counter on these entries.
        synchronized (entry) {
            entry.dataIgnoreCount += 1L;
        }
        this.owner.prefs.write("esst", this.owner.stats.eventSortStat.toJsonString());
    }

    public DefaultTagStatTask(StatManager manager, String eventType, String eventId) {
        this.owner = manager;
        this.tag = "_default_config_tag";
        this.eventType = eventType;
        this.eventId = eventId;
    }
}
