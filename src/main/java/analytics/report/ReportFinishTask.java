/*
 * After unlock, records the outcome of one report task in the result group and saves it; locked
 * runs are dropped.
 */
package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class ReportFinishTask implements ReportTask {
    public final StatManager manager;
    public final boolean primary;
    public final boolean secondary;

    public ReportFinishTask(StatManager manager, boolean primary, boolean secondary) {
        this.manager = manager;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            // 未解禁
            return;
        } else {
            // load reads the stored result counts and sets manager.prefs before any counter
            // changes.
            manager.load();
        }
        // When primary and secondary are both true, reportTaskFailCount rises; primary alone
        // raises reportTaskSendCount. When primary is false, reportTaskFindCount rises whatever
        // secondary is.
        if (primary) {
            if (secondary) {
                synchronized (manager.stats.reportStat) {
                    manager.stats.reportStat.reportTaskFailCount++;
                }
            } else {
                synchronized (manager.stats.reportStat) {
                    manager.stats.reportStat.reportTaskSendCount++;
                }
            }
        } else {
            synchronized (manager.stats.reportStat) {
                manager.stats.reportStat.reportTaskFindCount++;
            }
        }
        // 存
        manager.prefs.write(StatManager.KEY_RESULT, manager.stats.reportStat.toJsonString());
    }
}
