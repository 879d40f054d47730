/*
 * After unlock, adds one to backupSendSrcCount when flag is true, or to backupFileSendRetryCount
 * when it is false, then saves the backup group. Runs made while locked are discarded.
 */
package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class BackgroundTask implements ReportTask {
    public final StatManager manager;
    public final boolean flag;

    public BackgroundTask(StatManager manager, boolean flag) {
        this.manager = manager;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            // 未解禁
            return;
        } else {
            // Loading first reads the stored counts and sets manager.prefs for the write below.
            manager.load();
        }
        if (flag) {
            synchronized (manager.stats.backupStat) {
                manager.stats.backupStat.backupSendSrcCount++;
            }
        } else {
            synchronized (manager.stats.backupStat) {
                manager.stats.backupStat.backupFileSendRetryCount++;
            }
        }
        // 存
        manager.prefs.write(StatManager.KEY_BACKUP, manager.stats.backupStat.toJsonString());
    }
}
