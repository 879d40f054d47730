/*
 * Runs the owner's callback for each message on the looper's thread and logs two timings. p is the
 * time from the message's scheduled time to the start of handling, and c is the time the callback
 * took.
 */
package threadpool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.collect.HnLog;

public final class TimedHandler extends Handler {
    public final NamedHandler owner;

    public TimedHandler(NamedHandler namedHandler, Looper looper) {
        super(looper);
        this.owner = namedHandler;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.owner.callback != null) {
            // getWhen is in the uptime clock, which matches uptimeMillis here. For example,
            // when=1000, start 1030 and end 1045 log p=30; c=15.
            long abs = Math.abs(message.getWhen());
            long uptimeMillis = SystemClock.uptimeMillis();
            this.owner.callback.handleMessage(message);
            long uptimeMillis2 = SystemClock.uptimeMillis();
            HnLog.logInfo("EnHandler", this.owner.name + "'s msg " + message.what + " stat time p=" + (uptimeMillis - abs) + "; c=" + (uptimeMillis2 - uptimeMillis));
        }
        // Runs whether or not a callback is set; when the callback is null, no timing is logged.
        super.handleMessage(message);
    }
}
