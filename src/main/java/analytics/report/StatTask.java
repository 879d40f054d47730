/*
 * Counts one event once unlocked. It loads stats, raises the event count and eventExCount, and
 * also eventExIcCount when withExtra is set, then saves eventStat under "est". It then raises the
 * tagTypeStat counter keyed by typeKey and subKey and saves that stat under "ttst".
 */
package analytics.report;

import analytics.report.StatsHolder.EventStat;
import app.unlock.UnlockState;

/**
 * Stat Task
 */
public final class StatTask implements analytics2.ReportTask {
    public final StatManager manager;
    public final boolean withExtra;
    public final String typeKey;
    public final String subKey;


    public StatTask(StatManager reportManager, boolean withExtra, String first, String second) {
        this.manager = reportManager;
        this.withExtra = withExtra;
        this.typeKey = first;
        this.subKey = second;
    }

    @Override
    public void run() {
        // A locked run is counted in pendingEstimate before returning.
        if (!UnlockState.INSTANCE.isUnlocked()) {
            manager.pendingEstimate++;
            return;
        }
        manager.load();
        manager.stats.eventStat.incrementEventCount();
        EventStat eventStat = manager.stats.eventStat;
        synchronized (eventStat) {
            eventStat.eventExCount += 1L;
        }
        // With withExtra true, a single run adds one to both eventExCount and eventExIcCount under
        // the same lock object.
        if (withExtra) {
            EventStat extraStat = manager.stats.eventStat;
            synchronized (extraStat) {
                extraStat.eventExIcCount += 1L;
            }
        }
        manager.prefs.write("est", manager.stats.eventStat.toJsonString());
        // The tag-type counter is looked up or created per typeKey/subKey pair, so each distinct
        // pair keeps its own count.
        manager.stats.tagTypeStat.getOrCreateCounter(typeKey, subKey).incrementEventCount();
        manager.prefs.write("ttst", manager.stats.tagTypeStat.toJsonString());
    }
}
