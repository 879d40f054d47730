package network.eventlog;

/**
 * Sink for network log lines: LoggerInterceptor writes its request and response summaries here,
 * and app.dns3.DnsDao is one (it prints them to the system log).
 */
public interface DnsResolver {
    void log(String msg);
}
