package analytics.report;

import analytics.report.EventStat;
import app.unlock.UnlockState;

/**
 * Stat Task
 */
public final class StatTask implements storage.ReportTask {
    public final ReportManager manager;
    public final boolean withExtra;
    public final String typeKey;
    public final String subKey;


    public StatTask(ReportManager reportManager, boolean withExtra, String first, String second) {
        this.manager = reportManager;
        this.withExtra = withExtra;
        this.typeKey = first;
        this.subKey = second;
    }

    @Override
    public void run() {
        // Unlike the other stat tasks, a locked run is counted in skipCount before returning.
        if (!UnlockState.INSTANCE.isUnlocked()) {
            manager.skipCount++;
            return;
        }
        manager.ensureInitialized();
        manager.stats.eventStat.incrementEventCount();
        EventStat eventStat = manager.stats.eventStat;
        synchronized (eventStat) {
            eventStat.eventExCount += 1L;
        }
        // withExtra also raises eventExIcCount on top of eventExCount, each under the stat's lock.
        if (withExtra) {
            EventStat extraStat = manager.stats.eventStat;
            synchronized (extraStat) {
                extraStat.eventExIcCount += 1L;
            }
        }
        manager.reporter.report("est", manager.stats.eventStat.toJsonString());
        // Counted under the typeKey and subKey pair, after "est" has already been reported.
        manager.stats.tagTypeStat.getOrCreate(typeKey, subKey).increment();
        manager.reporter.report("ttst", manager.stats.tagTypeStat.toJsonString());
    }
}
