package videonote.util;

import android.content.Context;
import android.os.PowerManager;

import app.common.CommonUtils;

/**
 * Keeps the device awake while a stopped recording's files are being finished (StoppingState
 * takes it and gives it back in releaseResources). One partial wake lock for the process, not
 * reference counted, so a release frees it whatever number of acquires came before; a timeout
 * frees it even if the stop never completes.
 */
public final class ResourceLock {
    private static final String TAG = "ResourceLock";
    private static final String LOCK_TAG = "collect:RecordFinish";
    private static final long TIMEOUT_MILLIS = 60_000L;
    private static volatile ResourceLock instance;

    private final PowerManager.WakeLock wakeLock;

    private ResourceLock(Context context) {
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        PowerManager.WakeLock lock = null;
        if (powerManager != null) {
            lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_TAG);
            lock.setReferenceCounted(false);
        }
        this.wakeLock = lock;
    }

    public static ResourceLock getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceLock.class) {
                if (instance == null) {
                    instance = new ResourceLock(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public void acquire() {
        if (wakeLock == null) {
            return;
        }
        try {
            wakeLock.acquire(TIMEOUT_MILLIS);
        } catch (SecurityException e) {
            // Without the WAKE_LOCK permission the stop still runs, only without the lock.
            CommonUtils.logError(TAG, "acquire failed: no permission");
        }
    }

    public void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
