/*
 * After unlock, adds one to reportNoMatchCount when flag is true, or to reportTimeoutCount when it
 * is false, then saves the result group. While locked it adds one to pendingResult instead, which
 * StatManager.load adds to reportLogCount and reportTotalCount before clearing it.
 */
package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class ResultCountTask implements ReportTask {
    public final StatManager manager;
    public final boolean flag;

    public ResultCountTask(StatManager manager, boolean flag) {
        this.manager = manager;
        this.flag = flag;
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
        if (flag) {
            synchronized (manager.stats.reportStat) {
                manager.stats.reportStat.reportNoMatchCount++;
            }
        } else {
            synchronized (manager.stats.reportStat) {
                manager.stats.reportStat.reportTimeoutCount++;
            }
        }
        // 存
        manager.prefs.write(StatManager.KEY_RESULT, manager.stats.reportStat.toJsonString());
    }
}
