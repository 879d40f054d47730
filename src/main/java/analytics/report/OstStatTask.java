/*
 * When unlocked, loads stats, raises otherStat's drop count, adds one to otherDropKillCount and
 * saves otherStat under the "ost" preference key.
 */
package analytics.report;

import analytics.report.StatsHolder.OtherStat;
import app.unlock.UnlockState;

/**
 * Other Stat Task
 */
public final class OstStatTask implements analytics2.ReportTask {
    public final StatManager manager;

    public OstStatTask(StatManager reportManager) {
        this.manager = reportManager;
    }

    @Override
    public void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            return;
        }
        manager.load();
        manager.stats.otherStat.incrementDropCount();
        OtherStat otherStat = manager.stats.otherStat;
        // Holding otherStat's monitor keeps this increment from interleaving with other tasks that
        // lock the same object.
        synchronized (otherStat) {
            otherStat.otherDropKillCount += 1L;
        }
        manager.prefs.write("ost", manager.stats.otherStat.toJsonString());
    }
}
