/*
 * Wraps a main-thread Handler whose callback claims only messages whose what is 0, and lets every
 * other message fall through to the Handler itself. A claimed message is checked while holding
 * lock: its obj must be a non-null Token, or the callback throws.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MainThreadHandler {

    public static MainThreadHandler instance;
    public final Object lock = new Object();


    public MainThreadHandler() {
        new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                // Returning false makes the Handler go on to its own handleMessage for this
                // message.
                if (message.what != 0) {
                    return false;
                }
                MainThreadHandler handler = MainThreadHandler.this;
                Token token = (Token) message.obj;
                synchronized (handler.lock) {
                    // a message of type 0 must carry a token
                    if (token == null) {
                        // Throwing null raises a NullPointerException, and this happens while the
                        // lock is still held.
                        throw null;
                    }
                    return true;
                }
            }
        });
    }

    /**
     * An empty marker type that carries no data. Only its presence, as a non-null message.obj, is
     * checked.
     */
    public static final class Token {
    }

}
