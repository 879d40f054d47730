/*
 * Background task that, while the device is unlocked, loads the manager's stats, adds one to the
 * event error count under the EventStat lock, and persists the event totals under "est".
 */
package analytics.report;

import analytics.report.StatsHolder.EventStat;
import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class StatSendTask implements ReportTask {

    public final StatManager manager;

    public StatSendTask(StatManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            return;
        }

        this.manager.load();
        EventStat eventStat = this.manager.stats.eventStat;
        synchronized (eventStat) {
            eventStat.eventErrorCount += 1;
        }
        this.manager.prefs.write("est", this.manager.stats.eventStat.toJsonString());
    }
}
