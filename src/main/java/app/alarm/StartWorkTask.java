/*
 * Runs one of two actions on an owner object of type c, picked by the int given at construction.
 * Types 0, 1 and 2 all call the static c.b on the owner. Any other type, while the owner's g field
 * is still 0, sets g to 1 and then either arms a 600000 ms (ten minute) expiry timer for the
 * owner's work id or calls owner.c().
 */
package app.alarm;

import android.os.Handler;

import androidx.work.impl.background.systemalarm.c;

import work.Logger2;

import model.WorkId;

import timer.WorkTimer;

public final class StartWorkTask implements Runnable {
    public final int type;
    public final c owner;

    public StartWorkTask(c owner, int type) {
        this.type = type;
        this.owner = owner;
    }


    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
            case 1:
            case 2:
                c.b(this.owner);
                return;
            default:
                c owner = this.owner;
                // g works as a once-only guard: the first run flips it to 1, so any later run on
                // the same owner only logs.
                if (owner.g == 0) {
                    owner.g = 1;
                    Logger2.getInstance().debug(c.m, "onAllConstraintsMet for " + owner.c);
                    if (owner.d.d.f(owner.l, null)) {
                        WorkTimer workTimer = owner.d.c;
                        WorkId workId = owner.c;
                        // stopTimer runs before the new ExpiryTask is stored, and both map puts
                        // overwrite any entries for this id, all under the timer lock.
                        synchronized (workTimer.lock) {
                            Logger2.getInstance().debug(WorkTimer.TAG, "Starting timer for " + workId);
                            workTimer.stopTimer(workId);
                            WorkTimer.ExpiryTask expiryTask = new WorkTimer.ExpiryTask(workTimer, workId);
                            workTimer.timerMap.put(workId, expiryTask);
                            workTimer.listeners.put(workId, owner);
                            ((Handler) workTimer.scheduler.handler).postDelayed(expiryTask, 600000);
                        }
                        return;
                    }
                    owner.c();
                    return;
                }
                Logger2.getInstance().debug(c.m, "Already started work for " + owner.c);
                return;
        }
    }
}
