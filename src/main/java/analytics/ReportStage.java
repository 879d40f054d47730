/*
 * Stages a report can carry; LOCAL, REQUEST and their two failure counterparts are deprecated.
 */
package analytics;

public enum ReportStage {
    @Deprecated
    LOCAL,
    @Deprecated
    REQUEST,
    ANALYSIS,
    @Deprecated
    LOCAL_FAILURE,
    @Deprecated
    REQUEST_FAILURE,
    DNS_SERVICE_SUCCESS,
    DNS_SERVICE_FAILURE,
    ANALYSIS_FAILURE
}
