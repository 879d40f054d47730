/*
 * Owns the in-memory statistics groups and the preferences store they are saved to, and turns
 * record calls into tasks posted at high priority. Each task checks the unlock state; before
 * unlock some tasks only raise pendingEstimate or pendingResult. The first load after unlock reads
 * every group from storage, migrates data stored under the older layout version, and folds those
 * pending counts in. load sets prefs only at its end, so every task calls it before writing.
 */
package analytics.report;

import android.os.SystemClock;
import android.text.TextUtils;
import app.common.CommonUtils;
import analytics2.ReportTask;
import utils.SharedHelper;
import app.unlock.UnlockState;

public final class StatManager {
    /**
     * These are the preference keys for each serialized group. The tasks in this package write
     * through the same keys, so renaming one would leave earlier stored data unread.
     */
    final static String KEY_TAG_TYPE = "ttst";
    final static String KEY_EVENT = "est";
    final static String KEY_RESULT = "rst";
    final static String KEY_BACKUP = "bst";
    final static String KEY_NET_SEND = "nst";
    final static String KEY_OTHER = "ost";
    final static String KEY_EVENT_SORT = "esst";
    /**
     * Stored layout version. A missing value reads as 1, and anything below NEW_VERSION triggers
     * the migration steps in load.
     */
    private final static String KEY_NEW_VERSION = "nv";
    private final static int NEW_VERSION = 2;
    public static StatManager sInstance;
    /**
     * Counts events seen while locked. Example: three locked RequestTask runs make this 3, and the
     * first load then raises userLoginCount and eventTotalCount by 3 each and resets it to zero.
     */
    public int pendingEstimate = 0;
    public int pendingResult = 0;
    public final StatsHolder stats = new StatsHolder();
    /**
     * Null until load finishes. load checks it as its loaded marker, and every task's write goes
     * through it.
     */
    public SharedHelper prefs;
    public boolean loaded = false;

    public static StatManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (StatManager.class) {
            if (sInstance != null) {
                return sInstance;
            }
            sInstance = new StatManager();
            return sInstance;
        }
    }

    /**
     * Returns at once when prefs is set, so only the first call pays for reading storage. The
     * check repeated inside the lock stops two threads from loading twice.
     */
    public void load() {
        if (prefs != null) {
            return;
        }
        synchronized (this) {
            if (prefs != null) {
                return;
            }
            long start = SystemClock.elapsedRealtime();
            SharedHelper s = CommonUtils.getStatsPrefs();

            final int version = s.preferences.getInt(KEY_NEW_VERSION, 1);

            // 读取各项统计，旧版本时迁移数据
            // 1. 事件统计
            stats.eventStat.loadFromString(s.read(KEY_EVENT));
            // The first branch runs only when the layout is old and compact() returns true, and it
            // saves even if pendingEstimate is zero. In every other case, a pendingEstimate above
            // zero is still added and saved by the second branch.
            if (NEW_VERSION > version && stats.eventStat.compact()) {
                // 迁移数据
                synchronized (stats.eventStat) {
                    stats.eventStat.userLoginCount += pendingEstimate;
                    stats.eventStat.eventTotalCount += pendingEstimate;
                }
                // 存
                s.write(KEY_EVENT, stats.eventStat.toJsonString());
            } else if (pendingEstimate > 0) {
                synchronized (stats.eventStat) {
                    stats.eventStat.userLoginCount += pendingEstimate;
                    stats.eventStat.eventTotalCount += pendingEstimate;
                }
                // 存
                s.write(KEY_EVENT, stats.eventStat.toJsonString());
            }
            pendingEstimate = 0;
            // 2. 上报统计
            stats.reportStat.loadFromString(s.read(KEY_RESULT));
            if (NEW_VERSION > version) {
                synchronized (stats.reportStat) {
                }
            }
            // Example: pendingResult of 2 raises reportLogCount and reportTotalCount by 2 each,
            // and it is then cleared below.
            if (pendingResult > 0) {
                synchronized (stats.reportStat) {
                    stats.reportStat.reportLogCount += pendingResult;
                    stats.reportStat.reportTotalCount += pendingResult;
                }
                // 存
                s.write(KEY_RESULT, stats.reportStat.toJsonString());
            }
            pendingResult = 0;
            // 3. 备份统计
            stats.backupStat.loadFromString(s.read(KEY_BACKUP));
            if (NEW_VERSION > version) {
                synchronized (stats.backupStat) {
                }
            }
            // 4. 网络发送统计
            stats.netSendStat.loadFromString(s.read(KEY_NET_SEND));
            // For old layouts, the network and other groups are compacted and saved right away.
            if (NEW_VERSION > version) {
                stats.netSendStat.compact();
                s.write(KEY_NET_SEND, stats.netSendStat.toJsonString());
            }
            // 5. 其它统计
            stats.otherStat.loadFromString(s.read(KEY_OTHER));
            if (NEW_VERSION > version) {
                stats.otherStat.compact();
                s.write(KEY_OTHER, stats.otherStat.toJsonString());
            }
            // 6. 事件统计明细
            stats.eventSortStat.loadFromString(s.read(KEY_EVENT_SORT));
            if (NEW_VERSION > version) {
                synchronized (stats.eventSortStat) {
                }
            }
            // 7. 记录 多维 两个 tag 信息
            stats.tagTypeStat.loadFromString(s.read(KEY_TAG_TYPE));
            if (NEW_VERSION > version) {
                // The tag/type group is compacted but not written here; it is next saved when a
                // task changes it.
                stats.tagTypeStat.compact();
            }
            // 更新版本
            if (NEW_VERSION != version) {
                s.preferences.edit().putInt(KEY_NEW_VERSION, NEW_VERSION).commit();
            }

            // Assigned last, after every group has been read, which marks the load as done for
            // later calls.
            prefs = s;
            long cost = SystemClock.elapsedRealtime() - start;
        }
    }

    public void recordRequest(String tag, int configType, boolean hasPicture) {
        // configType becomes the subTag name. fail is false, so the RequestTask counts
        // eventMsgCount rather than eventOpCount.
        String subTag = CommonUtils.getConfigTypeName(configType);
        analytics2.EventJsonUtils.postHighPriority(new RequestTask(this, tag, subTag, hasPicture, false));
    }

    public void recordOperation(String tag, boolean hasPicture) {
        // Uses the fixed subTag "oper" with fail true, so the event lands in eventOpCount.
        analytics2.EventJsonUtils.postHighPriority(new RequestTask(this, tag, "oper",
                hasPicture, true));
    }

    public void recordMaintenance(String tag, int configType, boolean oldEnabled) {
        String subTag = CommonUtils.getConfigTypeName(configType);
        analytics2.EventJsonUtils.postHighPriority(new StatTask(this, oldEnabled, tag, subTag));
    }

    public void recordTask(String tag, int configType, boolean hasSrc, boolean noAccess) {
        String subTag =  CommonUtils.getConfigTypeName(configType);
        analytics2.EventJsonUtils.postHighPriority(new EstStatTask(this, tag, subTag, hasSrc, noAccess));
    }

    public void recordStatus(String tag, int status) {
        // The status code is turned into a name through getConfigTypeName and recorded as a result
        // with hasPic true and noFile false.
        String subTag = CommonUtils.getConfigTypeName(status);
        recordResult(tag, subTag, true, false);
    }

    /**
     * While locked, the posted task only adds to pendingResult. Otherwise reportTotalCount always
     * rises, and reportSendCount rises only when both tag and subTag are null or empty. hasPic and
     * noFile each add to their own counter. Example: empty tag and subTag with hasPic true raise
     * the total, send and pic counts by one each.
     */
    public void recordResult(final String tag, final String subTag, final boolean hasPic, final boolean noFile) {
        analytics2.EventJsonUtils.postHighPriority(new ReportTask() {
            @Override
            public void run() {
                // 解禁判断
                if (!UnlockState.INSTANCE.isUnlocked()) {
                    pendingResult++;
                    return;
                }
                load();
                synchronized (stats.reportStat) {
                    stats.reportStat.reportTotalCount++;
                }
                if (TextUtils.isEmpty(tag) && TextUtils.isEmpty(subTag)) {
                    synchronized (stats.reportStat) {
                        stats.reportStat.reportSendCount++;
                    }
                }
                if (hasPic) {
                    synchronized (stats.reportStat) {
                        stats.reportStat.reportPicCount++;
                    }
                }
                if (noFile) {
                    synchronized (stats.reportStat) {
                        stats.reportStat.reportNoFileCount++;
                    }
                }
                // 存
                prefs.write(KEY_RESULT, stats.reportStat.toJsonString());
            }
        });
    }

    /**
     * netTotalCount always rises, and each true flag adds to its own network counter. Example:
     * isApp and fail both true raise netNoDataSendCount and netErrorFailCount. Unlike
     * recordResult, runs made while locked are dropped and leave no pending count.
     */
    public void recordNetwork(final boolean isApp, final boolean isTask, final boolean noUpdate,
                       final boolean fail) {
        analytics2.EventJsonUtils.postHighPriority(new ReportTask() {
            @Override
            public void run() {
                // 解禁判断
                if (!UnlockState.INSTANCE.isUnlocked()) {
                    return;
                }
                load();
                synchronized (stats.netSendStat) {
                    stats.netSendStat.netTotalCount++;
                }
                if (isApp) {
                    synchronized (stats.netSendStat) {
                        stats.netSendStat.netNoDataSendCount++;
                    }
                }
                if (isTask) {
                    synchronized (stats.netSendStat) {
                        stats.netSendStat.netPingCount++;
                    }
                }
                if (noUpdate) {
                    synchronized (stats.netSendStat) {
                        stats.netSendStat.netNoUpdateCount++;
                    }
                }
                if (fail) {
                    synchronized (stats.netSendStat) {
                        stats.netSendStat.netErrorFailCount++;
                    }
                }
                // 存
                prefs.write(KEY_NET_SEND, stats.netSendStat.toJsonString());
            }
        });
    }
}
