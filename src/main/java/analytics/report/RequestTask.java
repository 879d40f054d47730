/*
 * Counts one request event after unlock. It calls incrementEventCount, adds to eventPicCount when
 * hit is true, and adds to eventOpCount when fail is true or to eventMsgCount otherwise, so each
 * run raises exactly one of the last two. The event group and then the tag/subTag counter are
 * saved. While locked it only adds one to pendingEstimate.
 */
package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class RequestTask implements ReportTask {
    public final StatManager manager;
    public final boolean hit;
    public final boolean fail;
    public final String tag;
    public final String subTag;

    public RequestTask(StatManager manager, String tag, String subTag, boolean hit, boolean fail) {
        this.manager = manager;
        this.hit = hit;
        this.fail = fail;
        this.tag = tag;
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
        if (hit) {
            synchronized (manager.stats.eventStat) {
                manager.stats.eventStat.eventPicCount++;
            }
        }
        if (fail) {
            synchronized (manager.stats.eventStat) {
                manager.stats.eventStat.eventOpCount++;
            }
        } else {
            synchronized (manager.stats.eventStat) {
                manager.stats.eventStat.eventMsgCount++;
            }
        }
        // 存
        manager.prefs.write(StatManager.KEY_EVENT, manager.stats.eventStat.toJsonString());

        // 记录 tag + type
        manager.stats.tagTypeStat.getOrCreateCounter(tag, subTag).incrementEventCount();
        manager.prefs.write(StatManager.KEY_TAG_TYPE, manager.stats.tagTypeStat.toJsonString());
    }
}
