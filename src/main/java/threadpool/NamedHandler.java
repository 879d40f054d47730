/*
 * Bundles a name, a message callback and a TimedHandler bound to the given looper; the
 * TimedHandler reads the name and callback back from this owner to run and time each message.
 */
package threadpool;

import android.os.Looper;
import android.os.Message;

public final class NamedHandler {
    public final String name;
    public final Callback callback;
    public final Lock2 lock;
    public final TimedHandler handler;

    public static final class Lock2 {
    }

    public interface Callback {
        void handleMessage(Message message);
    }

    public NamedHandler(String str, Looper looper, Callback callback) {
        Lock2 lock2 = new Lock2();
        this.name = str;
        this.callback = callback;
        this.lock = lock2;
        // Created last because TimedHandler keeps a reference to this owner and reads its name and
        // callback fields.
        this.handler = new TimedHandler(this, looper);
    }
}
