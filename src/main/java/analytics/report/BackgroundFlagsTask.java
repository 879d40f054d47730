/*
 * Records up to four independent backup counters in one pass: once the device is unlocked it loads
 * the stored statistics, adds one to each counter whose flag is true, and saves the backup group.
 * While locked, the call is dropped and leaves no pending count.
 */
package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class BackgroundFlagsTask implements ReportTask {
    public final StatManager manager;
    public final boolean flagA;
    public final boolean flagB;
    public final boolean flagC;
    public final boolean flagD;

    /**
     * Flags a, b, c and d map in that order to backupAutoSendFailCount, backupAutoSendOnCount,
     * backupAutoSendJobErrorCount and backupAutoSendOtherCount.
     */
    public BackgroundFlagsTask(StatManager manager, boolean a, boolean b, boolean c, boolean d) {
        this.manager = manager;
        this.flagA = a;
        this.flagB = b;
        this.flagC = c;
        this.flagD = d;
    }

    @Override
    public void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            // 未解禁
            return;
        } else {
            // load must come first: it reads the stored backup counts and sets manager.prefs,
            // which the final write uses.
            manager.load();
        }
        if (flagA) {
            synchronized (manager.stats.backupStat) {
                manager.stats.backupStat.backupAutoSendFailCount++;
            }
        }
        if (flagB) {
            synchronized (manager.stats.backupStat) {
                manager.stats.backupStat.backupAutoSendOnCount++;
            }
        }
        if (flagC) {
            synchronized (manager.stats.backupStat) {
                manager.stats.backupStat.backupAutoSendJobErrorCount++;
            }
        }
        if (flagD) {
            synchronized (manager.stats.backupStat) {
                manager.stats.backupStat.backupAutoSendOtherCount++;
            }
        }
        // 存
        manager.prefs.write(StatManager.KEY_BACKUP, manager.stats.backupStat.toJsonString());
    }
}
