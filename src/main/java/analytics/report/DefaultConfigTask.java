/*
 * Counts one event under a fixed tag. After unlock it updates the event group and the tag/subTag
 * counter, and saves each group right after it changes. While locked it only adds one to
 * pendingEstimate, which StatManager.load later folds into the event totals.
 */
package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class DefaultConfigTask implements ReportTask {
    public final StatManager manager;
    public final String tag;
    public final String subTag;

    public DefaultConfigTask(StatManager manager, String subTag) {
        this.manager = manager;
        // This is the one tag value that ReportCache.uploadForTag uploads without adding suffixes.
        this.tag = "_default_config_tag";
        this.subTag = subTag;
    }

    @Override
    public void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            // 未解禁
            manager.pendingEstimate++;
            return;
        } else {
            manager.load();
        }
        manager.stats.eventStat.incrementEventCount();
        synchronized (manager.stats.eventStat) {
            manager.stats.eventStat.eventIv2ReportCount++;
        }
        // 存
        manager.prefs.write(StatManager.KEY_EVENT, manager.stats.eventStat.toJsonString());

        // 记录 tag + type
        manager.stats.tagTypeStat.getOrCreateCounter(tag, subTag).incrementEventCount();
        manager.prefs.write(StatManager.KEY_TAG_TYPE, manager.stats.tagTypeStat.toJsonString());
    }
}
