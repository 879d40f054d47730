package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

/**
 * Adds a batch of amount to the event error-send counter and to successDataCount of one
 * tag/subTag entry, sets that entry's successCostTime to the current time, and saves each group
 * right after it changes.
 */
public final class TimedEstimateTask implements ReportTask {
    public final StatManager manager;
    public final String tag;
    public final int amount;
    public final String subTag;

    public TimedEstimateTask(StatManager manager, int amount, String tag, String subTag) {
        this.manager = manager;
        this.amount = amount;
        this.tag = tag;
        this.subTag = subTag;
    }

    @Override
    public void run() {
        // load() is reached only past this check, so nothing is read from storage while locked;
        // the amount is dropped here, not kept in pendingEstimate.
        if (!UnlockState.INSTANCE.isUnlocked()) {
            // 未解禁
            return;
        } else {
            manager.load();
        }
        synchronized (manager.stats.eventStat) {
            manager.stats.eventStat.eventErrorSendCount += amount;
        }
        // 存
        manager.prefs.write(StatManager.KEY_EVENT, manager.stats.eventStat.toJsonString());

        StatsHolder.TagTypeCounter entry = manager.stats.tagTypeStat.getOrCreateCounter(tag, subTag);
        // Read once, outside the entry lock, so successDataCount and successCostTime are updated
        // together under that lock.
        long now = System.currentTimeMillis();
        synchronized (entry) {
            entry.successDataCount += amount;
            entry.successCostTime = now;
        }
        manager.prefs.write(StatManager.KEY_TAG_TYPE, manager.stats.tagTypeStat.toJsonString());
    }
}
