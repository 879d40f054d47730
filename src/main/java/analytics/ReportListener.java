/*
 * Callback that receives a report stage, a DNS record and a map of named values.
 */
package analytics;

import app.dns.DnsRecord;

import java.util.HashMap;

public interface ReportListener {
    void onReport(ReportStage stage, DnsRecord record, HashMap<String, Object> arguments);
}
