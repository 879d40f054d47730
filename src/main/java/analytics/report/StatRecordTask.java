/*
 * Background task that records the outcome of one send attempt in the persisted statistics. While
 * the device is unlocked, run() loads the manager's stats and adds one to either the success or
 * the failure counter. It does this in the global event totals and in the per-tag counter keyed by
 * tagName and eventId, then writes the blocks back under "est" and "ttst".
 */
package analytics.report;

import analytics.report.StatsHolder.EventStat;
import analytics.report.StatsHolder.TagTypeCounter;
import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class StatRecordTask implements ReportTask {

    public final StatManager manager;
    public final boolean success;
    public final String tagName;
    public final String eventId;

    public StatRecordTask(StatManager manager, boolean success, String tagName, String eventId) {
        this.manager = manager;
        this.success = success;
        this.tagName = tagName;
        this.eventId = eventId;
    }

    @Override
    public final void run() {
        // While locked, this run counts nothing.
        if (!UnlockState.INSTANCE.isUnlocked()) {
            return;
        }

        this.manager.load();
        EventStat eventStat = this.manager.stats.eventStat;
        synchronized (eventStat) {
            if (success) {
                eventStat.eventSendCount += 1;
            } else {
                eventStat.eventSendFailCount += 1;
            }
        }
        // Serialized after the lock is released, so the written JSON also holds any increments
        // other threads made in the meantime.
        this.manager.prefs.write("est", this.manager.stats.eventStat.toJsonString());

        // The eventId fills the event-type part of the tag key.
        TagTypeCounter counter = this.manager.stats.tagTypeStat.getOrCreateCounter(tagName, eventId);
        synchronized (counter) {
            if (success) {
                counter.successCount += 1;
            } else {
                counter.successFailCount += 1;
            }
        }
        this.manager.prefs.write("ttst", this.manager.stats.tagTypeStat.toJsonString());
    }
}
