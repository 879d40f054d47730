/*
 * After unlock, adds one to otherErrorFailCount and to eventRefCount of the entry keyed by tag,
 * subTag and detail. It then saves the other group and then the sort group. Locked runs are
 * dropped with no pending count.
 */
package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class ServiceCallTask implements ReportTask {
    public final StatManager manager;
    public final String tag;
    public final String subTag;
    public final String detail;

    public ServiceCallTask(StatManager manager, String tag, String subTag, String detail) {
        this.manager = manager;
        this.tag = tag;
        this.subTag = subTag;
        this.detail = detail;
    }

    @Override
    public void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            // 未解禁
            return;
        } else {
            manager.load();
        }
        synchronized (manager.stats.otherStat) {
            manager.stats.otherStat.otherErrorFailCount++;
        }
        // 存
        manager.prefs.write(StatManager.KEY_OTHER, manager.stats.otherStat.toJsonString());

        // 记录 tag + type + sub
        StatsHolder.EventSortEntry entry = manager.stats.eventSortStat.getOrCreateEntry(tag, subTag, detail);
        // This is the same entry lock EventLogTask takes when it raises eventRefDeleteCount on an
        // entry with the same key.
        synchronized (entry) {
            entry.eventRefCount++;
        }
        manager.prefs.write(StatManager.KEY_EVENT_SORT, manager.stats.eventSortStat.toJsonString());
    }
}
