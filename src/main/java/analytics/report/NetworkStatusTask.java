/*
 * Sorts one status code into a bucket after unlock. netTotalCount always rises, exactly one bucket
 * counter is chosen by range, and then the network group is saved. Locked runs are dropped.
 */
package analytics.report;

import analytics2.ReportTask;
import app.unlock.UnlockState;

public final class NetworkStatusTask implements ReportTask {
    public final StatManager manager;
    public final int statusCode;

    public NetworkStatusTask(StatManager manager, int statusCode) {
        this.manager = manager;
        this.statusCode = statusCode;
    }

    @Override
    public void run() {
        if (!UnlockState.INSTANCE.isUnlocked()) {
            // 未解禁
            return;
        } else {
            manager.load();
        }
        synchronized (manager.stats.netSendStat) {
            manager.stats.netSendStat.netTotalCount++;
        }
        // 按状态码区间计数
        synchronized (manager.stats.netSendStat) {
            // Only an exact 200 goes to netSendCount. Codes 201–299 go to netFi2Count, and 300–599
            // go to the per-hundred buckets. Anything else, such as 199, 600 or a negative code,
            // goes to netFiOtherCount. Example: 204 → netFi2Count, 404 → netFi4Count.
            if (statusCode == 200) {
                manager.stats.netSendStat.netSendCount++;
            } else if (statusCode > 200 && statusCode < 300) {
                manager.stats.netSendStat.netFi2Count++;
            } else if (statusCode >= 300 && statusCode < 400) {
                manager.stats.netSendStat.netFi3Count++;
            } else if (statusCode >= 400 && statusCode < 500) {
                manager.stats.netSendStat.netFi4Count++;
            } else if (statusCode >= 500 && statusCode < 600) {
                manager.stats.netSendStat.netFi5Count++;
            } else {
                manager.stats.netSendStat.netFiOtherCount++;
            }
        }
        // 存
        manager.prefs.write(StatManager.KEY_NET_SEND, manager.stats.netSendStat.toJsonString());
    }
}
