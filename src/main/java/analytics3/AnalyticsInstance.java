/*
 * Extends HiAnalyticsInstance without adding members, giving this package its own type.
 */
package analytics3;

import com.hihonor.hianalytics.process.HiAnalyticsInstance;

public interface AnalyticsInstance extends HiAnalyticsInstance {

}
