/*
 * Creates two thread pools: a fixed pool of four workers and a single-thread executor. Both get
 * their threads from a ThreadNameFactory that shares this object's threadCount. Holder.instance is
 * one shared instance, created the first time Holder is used.
 */
package httpdns;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpDnsExecutors {
  /** counter used in the names of created threads */
  public int threadCount = 0;

  public ExecutorService httpDnsExecutor;
  public ExecutorService reportExecutor;

  public static final class Holder {
    public static final HttpDnsExecutors instance = new HttpDnsExecutors();
  }

  public HttpDnsExecutors() {
    httpDnsExecutor = Executors.newFixedThreadPool(4, new ThreadNameFactory(this, 0));
    reportExecutor = Executors.newSingleThreadExecutor(new ThreadNameFactory(this,1));
  }
}
