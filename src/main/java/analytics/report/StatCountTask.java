package analytics.report;

import analytics.report.OtherStat;
import app.unlock.UnlockState;

/**
 * Stat Count Task
 */
public final class StatCountTask implements storage.ReportTask {
    public final ReportManager manager;

    public StatCountTask(ReportManager reportManager) {
        this.manager = reportManager;
    }

    @Override
    public void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            return;
        }
        manager.ensureInitialized();
        // The shared drop count rises first, outside the lock. Then dropIvCount is bumped under
        // the stat's lock and the stat is reported.
        manager.stats.otherStat.incrementDropCount();
        OtherStat otherStat = manager.stats.otherStat;
        synchronized (otherStat) {
            otherStat.dropIvCount += 1L;
        }
        manager.reporter.report("ost", manager.stats.otherStat.toJsonString());
    }
}
