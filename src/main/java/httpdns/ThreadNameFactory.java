/*
 * A ThreadFactory for the HttpDnsExecutors pools that takes each thread's number from the owner's
 * shared counter.
 */
package httpdns;

import java.util.concurrent.ThreadFactory;

/**
 * Creates threads named httpdns-N or report-N, numbered by the owner's shared counter.
 */
public final class ThreadNameFactory implements ThreadFactory {
  public final HttpDnsExecutors owner;
  public final int kind;

  public ThreadNameFactory(HttpDnsExecutors context, int kind) {
    this.kind = kind;
    this.owner = context;
  }

  @Override
  public Thread newThread(Runnable r) {
    final String threadName;
    // Both factories of one owner lock on that owner, so no two threads get the same number.
    // Numbers run across both kinds, so names can interleave, e.g. httpdns-0, report-1, httpdns-2.
    synchronized (owner) {
      // Kind 0 gives the httpdns prefix and any other value gives report.
      switch (kind) {
        case 0:
          threadName = "httpdns-" + owner.threadCount++;
          break;
        default:
          threadName = "report-" + owner.threadCount++;
          break;
      }
    }
    return new Thread(r, threadName);
  }
}
