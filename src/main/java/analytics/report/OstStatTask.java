package analytics.report;

import analytics.report.OtherStat;
import app.unlock.UnlockState;

/**
 * Other Stat Task
 */
public final class OstStatTask implements storage.ReportTask {
    public final ReportManager manager;

    public OstStatTask(ReportManager reportManager) {
        this.manager = reportManager;
    }

    @Override
    public void run() {
        // While locked the event is dropped, not deferred: nothing is counted or reported.
        if (!UnlockState.INSTANCE.isUnlocked()) {
            return;
        }
        manager.ensureInitialized();
        manager.stats.otherStat.incrementDropCount();
        OtherStat otherStat = manager.stats.otherStat;
        // The shared drop counter is bumped first. This counter is bumped under the stat's own
        // lock, then the whole stat is serialized and reported.
        synchronized (otherStat) {
            otherStat.dropKillCount += 1L;
        }
        manager.reporter.report("ost", manager.stats.otherStat.toJsonString());
    }
}
