/*
 * Static holder for a shared application Context and a lock object.
 */
package analytics2;

import android.content.Context;

public final class ContextHolder2 {
    public static final Object LOCK = new Object();
    public static Context appContext;
}
