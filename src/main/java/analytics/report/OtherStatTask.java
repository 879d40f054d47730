/*
 * After unlock, adds one to otherSuccessCount and saves the other group. A run made while locked
 * is dropped without any pending count.
 */
package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class OtherStatTask implements ReportTask {
    public final StatManager manager;

    public OtherStatTask(StatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            // 未解禁
            return;
        } else {
            // Loading first reads the stored value and sets manager.prefs before the write.
            manager.load();
        }
        synchronized (manager.stats.otherStat) {
            manager.stats.otherStat.otherSuccessCount++;
        }

        // 存
        manager.prefs.write(StatManager.KEY_OTHER, manager.stats.otherStat.toJsonString());
    }
}
