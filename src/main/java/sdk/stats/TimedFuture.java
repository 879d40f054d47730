/*
 * Pairs a GrsResult future with the SystemClock.elapsedRealtime reading taken when it is wrapped,
 * a boot-relative clock unaffected by wall-clock changes.
 */
package sdk.stats;

import android.os.SystemClock;

import java.util.concurrent.Future;

import grs.GrsResult;

/**
 * 异步请求grs记录
 */
public final class TimedFuture {
    public Future<GrsResult> future;

    public long startTime;

    /**
     * 异步请求grs记录
     *
     * @param future 异步请求结果
     */
    public TimedFuture(Future<GrsResult> future) {
        this.future = future;
        this.startTime = SystemClock.elapsedRealtime();
    }
}
