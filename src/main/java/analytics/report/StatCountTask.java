package analytics.report;

import analytics.report.StatsHolder.OtherStat;
import app.unlock.UnlockState;

/**
 * Stat Count Task
 */
public final class StatCountTask implements analytics2.ReportTask {
    public final StatManager manager;

    public StatCountTask(StatManager reportManager) {
        this.manager = reportManager;
    }

    @Override
    public void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            return;
        }
        manager.load();
        // The shared drop count rises first, outside the lock. Then otherDropIvCount is bumped
        // under the stat's lock and the stat is saved.
        manager.stats.otherStat.incrementDropCount();
        OtherStat otherStat = manager.stats.otherStat;
        synchronized (otherStat) {
            otherStat.otherDropIvCount += 1L;
        }
        manager.prefs.write("ost", manager.stats.otherStat.toJsonString());
    }
}
