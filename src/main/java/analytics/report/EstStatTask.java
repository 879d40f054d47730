/*
 * Counts the start of an event in the owner's event and tag/type statistics. While the device is
 * locked, only pendingEstimate is raised. Once it is unlocked, load() runs before any counter
 * changes. The general event counters go up and are saved as "est", then the counter for the
 * tag/type pair goes up and is saved as "ttst".
 */
package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class EstStatTask implements ReportTask {
    public final StatManager owner;
    public final boolean countIc;
    public final boolean countError;
    public final String tag;
    public final String eventType;

    @Override
    public final void run() {
        // pendingEstimate is the only counter touched while locked; it is updated without holding
        // any lock.
        if (!UnlockState.INSTANCE.isUnlocked()) {
            this.owner.pendingEstimate++;
            return;
        }
        this.owner.load();
        // incrementEventCount() and the synchronized field increments below are separate updates.
        // The fields are guarded by the eventStat object's monitor.
        this.owner.stats.eventStat.incrementEventCount();
        StatsHolder.EventStat eventStat = this.owner.stats.eventStat;
        synchronized (eventStat) {
            eventStat.eventStartCount++;
        }
        // The two flags add optional extra counts to the same snapshot. For example, countIc=true
        // and countError=false raise eventStartCount and eventStartIcCount by one each and leave
        // eventStartErrorCount unchanged.
        if (this.countIc) {
            StatsHolder.EventStat eventStat2 = this.owner.stats.eventStat;
            synchronized (eventStat2) {
                eventStat2.eventStartIcCount++;
            }
        }
        if (this.countError) {
            StatsHolder.EventStat eventStat3 = this.owner.stats.eventStat;
            synchronized (eventStat3) {
                eventStat3.eventStartErrorCount++;
            }
        }
        this.owner.prefs.write("est", this.owner.stats.eventStat.toJsonString());
        // The per-tag/type counter is created on first use, so a new pair starts a fresh counter
        // before "ttst" is rewritten.
        this.owner.stats.tagTypeStat.getOrCreateCounter(this.tag, this.eventType).incrementEventCount();
        this.owner.prefs.write("ttst", this.owner.stats.tagTypeStat.toJsonString());
    }

    public EstStatTask(StatManager manager, String tag, String eventType, boolean countIc, boolean countError) {
        this.owner = manager;
        this.countIc = countIc;
        this.countError = countError;
        this.tag = tag;
        this.eventType = eventType;
    }
}
