/*
 * After unlock, adds one to reportAssertSendCount and saves the result group. While locked it only
 * adds one to pendingResult, which load later folds into reportLogCount and reportTotalCount.
 */
package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class ResultFailTask implements ReportTask {
    public final StatManager manager;

    public ResultFailTask(StatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            // 未解禁
            manager.pendingResult++;
            return;
        } else {
            manager.load();
        }
        synchronized (manager.stats.reportStat) {
            manager.stats.reportStat.reportAssertSendCount++;
        }
        // 存
        manager.prefs.write(StatManager.KEY_RESULT, manager.stats.reportStat.toJsonString());
    }
}
