/*
 * Runnable that classifies the device's active connection into a small integer and hands it, under
 * the key network_type, to every listener in the list along with the stored stage and record. The
 * code comes from Android's ConnectivityManager, reached through the application context held by
 * HttpDnsClient's singleton instance. A missing context, a missing service, an absent or
 * unavailable network, an unrecognised type or any exception all yield 0.
 */
package analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.net.dns.HttpDnsClient;
import app.dns.DnsRecord;

import java.util.HashMap;
import java.util.List;

public final class NetworkTypeReporter implements Runnable {
    public final List<ReportListener> listeners;
    public final ReportStage stage;
    public final DnsRecord report;

    public NetworkTypeReporter(DnsRecord localResourceDownloadRecord, ReportStage stage, List<ReportListener> listeners) {
        this.listeners = listeners;
        this.stage = stage;
        this.report = localResourceDownloadRecord;
    }

    @Override
    public final void run() {
        // With no listeners there is nobody to report to, so the network lookup is skipped
        // entirely.
        if (listeners == null) {
            return;
        }
        HashMap<String, Object> arguments = new HashMap<>();
        // Starts at 2. Only the second mobile subtype list below leaves it unchanged; every other
        // path assigns its own value.
        int i = 2;
        Context context = HttpDnsClient.InstanceHolder.instance.appContext;
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    i = 0;
                } else {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                        int type = activeNetworkInfo.getType();
                        // Type 0 is TYPE_MOBILE and is graded by subtype: the first list gives 1,
                        // the second keeps 2, and 20 gives 4. Anything else, for example subtype
                        // 13, falls through both lists to 3.
                        if (type == 0) {
                            int subtype = activeNetworkInfo.getSubtype();
                            if (subtype == 0) {
                                i = 0;
                            } else if (subtype == 1 || subtype == 2 || subtype == 4 || subtype == 7 || subtype == 11 || subtype == 16) {
                                i = 1;
                            } else if (subtype != 3 && subtype != 5 && subtype != 6 && subtype != 8 && subtype != 9 && subtype != 10 && subtype != 12 && subtype != 14 && subtype != 15 && subtype != 17) {
                                if (subtype != 20) {
                                    i = 3;
                                } else {
                                    i = 4;
                                }
                            }
                        } else if (type == 1) {
                            // TYPE_WIFI reports 5, and TYPE_ETHERNET, type 9, reports 6.
                            i = 5;
                        } else if (type == 9) {
                            i = 6;
                        } else {
                            i = 0;
                        }
                    } else {
                        i = 0;
                    }
                }
            } catch (Exception e) {
                i = 0;
            }
        } else {
            i = 0;
        }
        arguments.put("network_type", i);
        List<ReportListener> list = this.listeners;
        if (list != null) {
            for (ReportListener reportListener : list) {
                // Every listener receives the same map instance, so a listener that changes it
                // affects the ones called after it.
                reportListener.onReport(this.stage, this.report, arguments);
            }
        }
    }
}
