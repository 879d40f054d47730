/*
 * Runs only when UnlockState reports unlocked. It loads the manager's stats, raises the shared
 * drop count on otherStat and saves that stat under "ost". It then adds one to the data reference
 * count of the event-sort entry for this category, action and label, and saves the whole
 * event-sort stat under "esst".
 */
package analytics.report;

import analytics.report.StatsHolder.EventSortEntry;
import app.unlock.UnlockState;

/**
 * Esst Stat Task
 */
public final class EsstStatTask implements analytics2.ReportTask {
    public final StatManager manager;
    public final String category;
    public final String action;
    public final String label;

    public EsstStatTask(StatManager reportManager, String cat, String act, String lb) {
        this.manager = reportManager;
        this.category = cat;
        this.action = act;
        this.label = lb;
    }

    @Override
    public void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            return;
        }
        manager.load();
        manager.stats.otherStat.incrementDropCount();
        manager.prefs.write("ost", manager.stats.otherStat.toJsonString());

        final EventSortEntry entry = manager.stats.eventSortStat.getOrCreateEntry(
                category, action, label);
        // The increment holds the entry's monitor, so other code locking the same entry cannot
        // interleave with this read-modify-write.
        synchronized (entry) {
            entry.dataRefCount += 1L;
        }
        manager.prefs.write("esst", manager.stats.eventSortStat.toJsonString());
    }
}
