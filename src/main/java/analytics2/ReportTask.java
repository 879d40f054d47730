package analytics2;

/**
 * A unit of analytics work posted to a TaskExecutor.
 */
public interface ReportTask extends Runnable {
}
