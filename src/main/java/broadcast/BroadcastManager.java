/*
 * Lazily creates one app-wide manager that delivers queued intents to receiver records on the main
 * thread. Records are indexed two ways, by action string and by receiver object, and queued
 * deliveries wait in a list of PendingBroadcast entries. A main-looper handler drains that list
 * when it gets message code 1. It takes a snapshot of the queue under the receiversByReceiver
 * monitor, clears it, and then calls onReceive for each record outside the lock. Records marked
 * dead are skipped at delivery time.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import lifecycle.CollectLifeCycleManager;

public final class BroadcastManager {
    /**
     * Set only inside getInstance while holding lock, so concurrent first calls still produce a
     * single manager.
     */
    public static BroadcastManager instance;
    public static final Object lock = new Object();
    public final Context context;
    public final Handler handler;
    public final ArrayList<PendingBroadcast> pendingBroadcasts = new ArrayList<>();
    /**
     * Maps an action string to every record listening for it.
     */
    public final HashMap<String, ArrayList<ReceiverRecord>> receiversByAction = new HashMap<>();
    /**
     * Maps a receiver object to the records created for it, so one receiver can hold several
     * filters.
     */
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receiversByReceiver = new HashMap<>();

    public static final class PendingBroadcast {
        public final Intent intent;
        /**
         * The records chosen when the intent was queued; delivery walks this list rather than
         * looking up receivers again.
         */
        public final ArrayList<ReceiverRecord> receivers;

        public PendingBroadcast(Intent intent2, ArrayList<ReceiverRecord> arrayList) {
            this.intent = intent2;
            this.receivers = arrayList;
        }
    }

    public static final class ReceiverRecord {
        /**
         * When true, the drain loop skips the record even if it was queued before being marked.
         */
        public boolean dead;
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;
        public boolean unregistered;

        public ReceiverRecord(CollectLifeCycleManager.PermissionReceiver permissionReceiver, IntentFilter intentFilter) {
            this.filter = intentFilter;
            this.receiver = permissionReceiver;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder(128);
            sb.append("Receiver{");
            sb.append(this.receiver);
            sb.append(" filter=");
            sb.append(this.filter);
            if (this.dead) {
                sb.append(" DEAD");
            }
            sb.append("}");
            return sb.toString();
        }
    }

    public BroadcastManager(Context context2) {
        this.context = context2;
        this.handler = new Handler(context2.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                // Only code 1 triggers a drain; any other code falls through to the default
                // Handler behaviour.
                if (message.what != 1) {
                    super.handleMessage(message);
                } else {
                    BroadcastManager broadcastManager = BroadcastManager.this;
                    // Deliver queued broadcasts until the queue is empty
                    while (true) {
                        int length;
                        PendingBroadcast[] pendingBroadcastArr;
                        // The queue is read and cleared while holding the receiversByReceiver
                        // monitor, so code that adds to pendingBroadcasts needs the same monitor
                        // for the snapshot to be consistent.
                        synchronized (broadcastManager.receiversByReceiver) {
                            length = broadcastManager.pendingBroadcasts.size();
                            if (length <= 0) {
                                return;
                            }
                            pendingBroadcastArr = new PendingBroadcast[length];
                            broadcastManager.pendingBroadcasts.toArray(pendingBroadcastArr);
                            broadcastManager.pendingBroadcasts.clear();
                        }
                        // Receivers run outside the lock. If one queues another broadcast during
                        // onReceive, the outer loop picks it up on the next pass, and the loop
                        // returns only once a snapshot finds the queue empty.
                        for (PendingBroadcast pendingBroadcast : pendingBroadcastArr) {
                            int size = pendingBroadcast.receivers.size();
                            for (int i = 0; i < size; i++) {
                                ReceiverRecord receiverRecord = pendingBroadcast.receivers.get(i);
                                if (!receiverRecord.dead) {
                                    receiverRecord.receiver.onReceive(broadcastManager.context, pendingBroadcast.intent);
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    public static BroadcastManager getInstance(Context context2) {
        BroadcastManager broadcastManager;
        synchronized (lock) {
            if (instance == null) {
                // Stores the application context, so the singleton does not keep the caller's
                // Activity or Service alive.
                instance = new BroadcastManager(context2.getApplicationContext());
            }
            broadcastManager = instance;
        }
        return broadcastManager;
    }
}
