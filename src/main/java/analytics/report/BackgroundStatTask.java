/*
 * Counts one backup attempt after unlock and then saves the backup group; runs made while locked
 * are dropped.
 */
package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class BackgroundStatTask implements ReportTask {
    public final StatManager manager;
    public final boolean hasError;
    public final boolean isRetry;

    public BackgroundStatTask(StatManager manager, boolean hasError, boolean isRetry) {
        this.manager = manager;
        this.hasError = hasError;
        this.isRetry = isRetry;
    }

    @Override
    public void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            // 未解禁
            return;
        } else {
            manager.load();
        }
        // backupTotalCount rises on every unlocked run. With hasError true nothing else changes,
        // so the total can exceed the sum of the other two counters.
        synchronized (manager.stats.backupStat) {
            manager.stats.backupStat.backupTotalCount++;
        }
        if (!hasError) {
            // Example: hasError false and isRetry true raise backupTotalCount and backupOpCount by
            // one each; isRetry false raises backupFileSendCount instead.
            if (isRetry) {
                synchronized (manager.stats.backupStat) {
                    manager.stats.backupStat.backupOpCount++;
                }
            } else {
                synchronized (manager.stats.backupStat) {
                    manager.stats.backupStat.backupFileSendCount++;
                }
            }
        }
        // 存
        manager.prefs.write(StatManager.KEY_BACKUP, manager.stats.backupStat.toJsonString());
    }
}
