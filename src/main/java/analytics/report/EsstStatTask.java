package analytics.report;

import analytics.report.EventSortEntry;
import app.unlock.UnlockState;

/**
 * Esst Stat Task
 */
public final class EsstStatTask implements storage.ReportTask {
    public final ReportManager manager;
    public final String category;
    public final String action;
    public final String label;

    public EsstStatTask(ReportManager reportManager, String cat, String act, String lb) {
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
        manager.ensureInitialized();
        manager.stats.otherStat.incrementDropCount();
        // "ost" is reported before the sort entry is touched.
        manager.reporter.report("ost", manager.stats.otherStat.toJsonString());

        // The entry is looked up by category, action and label. Its dataRefCount is raised under
        // the entry's own lock, then the whole sort stat is reported.
        final EventSortEntry entry = manager.stats.eventSortStat.getOrCreate(
                category, action, label);
        synchronized (entry) {
            entry.dataRefCount += 1L;
        }
        manager.reporter.report("esst", manager.stats.eventSortStat.toJsonString());
    }
}
