/*
 * Registers or unregisters an invalidation client, picked by mode. Mode 0 registers the client's
 * callback with its remote service, stores the returned client id, and then adds the client's
 * observer to its service locator. Any other mode removes that observer from the locator and
 * decrements the usage count of each table it watched. When a table's count falls to zero, the
 * tables are refreshed against the open database. Both paths require the client's observer to be
 * set before they run.
 */
package app.task;

import android.os.RemoteException;
import android.util.Log;

import checks.ArgChecks;

import java.util.Arrays;

public final class InvalidationTask implements Runnable {
    /**
     * The client whose service, locator and observer both paths use. It is checked as a non-null
     * parameter at the start of run().
     */
    public final InvalidationClient owner;
    /**
     * 0 registers. Every other value unregisters, through the default case.
     */
    public final int mode;

    public InvalidationTask(InvalidationClient invalidationClient, int i) {
        this.mode = i;
        this.owner = invalidationClient;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                InvalidationClient invalidationClient = owner;
                ArgChecks.checkParameter(invalidationClient, "this$0");
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    InvalidationService invalidationService = invalidationClient.service;
                    // Without a bound service, neither registration nor observation happens.
                    if (invalidationService != null) {
                        // The client id is stored before the observer is added. If register
                        // throws, the observer is never added.
                        invalidationClient.clientId = invalidationService.register(invalidationClient.callback, invalidationClient.name);
                        ServiceLocator serviceLocator = invalidationClient.serviceLocator;
                        ServiceLocator.Observer observer = invalidationClient.observer;
                        if (observer == null) {
                            ArgChecks.throwUninitialized("observer");
                            throw null;
                        }

                        serviceLocator.addObserver(observer);
                    }
                } catch (RemoteException e) {
                    // A failed remote registration is only logged. The task then ends without
                    // adding the observer.
                    Log.w("ROOM", "Cannot register multi-instance invalidation callback", e);
                }
                break;
            }
            default: {
                InvalidationClient invalidationClient = owner;
                ArgChecks.checkParameter(invalidationClient, "this$0");

                ServiceLocator serviceLocator = invalidationClient.serviceLocator;
                ServiceLocator.Observer observer = invalidationClient.observer;
                if (observer == null) {
                    ArgChecks.throwUninitialized("observer");
                    throw null;
                }

                serviceLocator.getClass();
                ServiceLocator.ObserverWrapper observerWrapperRemove;
                // Removal happens under the observers lock. A null result means the observer was
                // not registered, so no table count changes.
                synchronized (serviceLocator.observers) {
                    observerWrapperRemove = serviceLocator.observers.remove(observer);
                }
                if (observerWrapperRemove != null) {
                    ServiceLocator.TableTracker tableTracker = serviceLocator.tableTracker;
                    int[] iArr = observerWrapperRemove.tableIds;
                    // The loop below works on a copy of the wrapper's table ids rather than the
                    // stored array.
                    int[] iArrCopyOf = Arrays.copyOf(iArr, iArr.length);
                    tableTracker.getClass();
                    ArgChecks.checkParameter(iArrCopyOf, "tableIds");

                    boolean z;
                    synchronized (tableTracker) {
                        z = false;
                        // Each listed id is decremented once, and a repeated id is decremented
                        // again. For example, counts [2, 1] with ids {0, 1} become [1, 0]. Table 1
                        // reached zero, so needsSync and z are set.
                        for (int i : iArrCopyOf) {
                            long[] jArr = tableTracker.tableCounts;

                            long count = jArr[i];
                            jArr[i] = count - 1;
                            if (count == 1) {
                                tableTracker.needsSync = true;
                                z = true;
                            }
                        }
                    }
                    // A refresh happens only when some table dropped to zero and the database is
                    // open. It uses the writable database.
                    if (z && serviceLocator.dbHelper.isOpen()) {
                        serviceLocator.refreshTables(serviceLocator.dbHelper.getOpenHelper().getWritableDb());
                    }
                }
                break;
            }
        }
    }
}
