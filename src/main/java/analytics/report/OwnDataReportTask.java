/*
 * After unlock, adds one to eventDropCount in the event group and one to dataCount of the
 * tag/subTag counter, and saves each group right after its change. Locked runs are dropped without
 * adding to pendingEstimate.
 */
package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class OwnDataReportTask implements ReportTask {
    public final StatManager manager;
    public final String tag;
    public final String subTag;

    public OwnDataReportTask(StatManager manager, String tag, String subTag) {
        this.manager = manager;
        this.tag = tag;
        this.subTag = subTag;
    }

    @Override
    public void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            // 未解禁
            return;
        } else {
            manager.load();
        }
        synchronized (manager.stats.eventStat) {
            manager.stats.eventStat.eventDropCount++;
        }
        // 存
        manager.prefs.write(StatManager.KEY_EVENT, manager.stats.eventStat.toJsonString());

        // 记录 tag + type
        StatsHolder.TagTypeCounter entry = manager.stats.tagTypeStat.getOrCreateCounter(tag, subTag);
        // getOrCreateCounter returns a shared per-key entry, so the increment locks that entry
        // rather than the whole tag/type group.
        synchronized (entry) {
            entry.dataCount++;
        }
        manager.prefs.write(StatManager.KEY_TAG_TYPE, manager.stats.tagTypeStat.toJsonString());
    }
}
