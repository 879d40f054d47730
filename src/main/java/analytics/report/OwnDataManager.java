/*
 * Sends the SDK's own diagnostic events through a separate analytics instance that is built
 * lazily. sendEvent creates that instance on first use from the app context and the pair chosen by
 * HelpInstanceManager, then routes each event to onEventNew or onEvent according to StatManager's
 * newMode. buildBaseParams supplies the common fields callers put in those events. getInstance
 * hands out one shared manager.
 */
package analytics.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import android.support.v4.media.SdkLogUtil;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import analytics3.AnalyticsConfigBuilder;
import analytics3.AnalyticsInstance2;
import analytics3.HelpInstanceManager;
import app.task.Logger2;
import analytics2.InstanceConfig;
import app.unlock.AppInfo;

import java.util.LinkedHashMap;

/**
 * OwnDataManager 用于上报 HA 自身的数据
 */
public final class OwnDataManager {
    // OwnDataManager 单例
    public static OwnDataManager haInstance;
    public static volatile AnalyticsInstance2 haAnalyticsInstance;

    public final void sendEvent(String tag, LinkedHashMap<String, String> params) {
        //初始化HA 维测实例
        if (haAnalyticsInstance == null) {
            // Double-checked creation: the volatile field lets the unlocked check see a fully
            // built instance, and the lock on this manager stops two threads building one each.
            synchronized (this) {
                if (haAnalyticsInstance == null) {
                    Context context = SdkLogUtil.getContext();
                    // With no context or an incomplete pair, the field stays null, this event is
                    // dropped, and creation is tried again on the next call.
                    if (context != null) {

                        Pair pair =
                                HelpInstanceManager.getInstance().selectHelpInstance();
                        if (pair != null && pair.first != null && pair.second != null) {
                            Logger2.log(4, "HaOwnDataManager", "checkCreateHaInstance tag=" + ((AnalyticsInstance2) pair.first).tag +
                                    ",cfgData=" + ((InstanceConfig) pair.second).describe()
                                    + ",url=" + ((InstanceConfig) pair.second).region);

                            HiAnalyticsInstance.a_2 builder = new HiAnalyticsInstance.a_2(context);
                            // The new instance takes its settings from the chosen instance's
                            // config and is registered under a fixed tag.
                            builder.a = new AnalyticsConfigBuilder((InstanceConfig) pair.second);
                            AnalyticsInstance2 created = builder.a("hianalytics_sdk_tag");
                            if (created != null) {
                                created.setAppid("com.hihonor.hianalytics");
                            }
                            // Assigned even when the builder returns null, so the next call tries
                            // again.
                            haAnalyticsInstance = created;
                        }
                    }
                }
            }
        }
        // Reads the volatile field once so the null check and the send use the same instance.
        AnalyticsInstance2 haAnalyticsInstance2 = haAnalyticsInstance;
        if (haAnalyticsInstance2 != null) {
            if (StatManager.getInstance().newMode) {
                haAnalyticsInstance2.onEventNew(0, tag, params);
                return;
            }
            haAnalyticsInstance2.onEvent(0, tag, params);
        }
    }

    public static LinkedHashMap buildBaseParams() {
        // Keeps insertion order: packageName, then customPkgName only when the app ID is
        // non-empty, then processName and sdk_version.
        LinkedHashMap hashMap = new LinkedHashMap();
        hashMap.put("packageName", AppInfo.getContext().getPackageName());
        String appId = SdkLogUtil.getAppId();
        if (!TextUtils.isEmpty(appId)) {
            hashMap.put("customPkgName", appId);
        }
        hashMap.put("processName", AppInfo.getProcessName());
        hashMap.put("sdk_version", "1.0.0.320");
        return hashMap;
    }

    public static OwnDataManager getInstance() {
        // Skips the lock once the manager exists; the re-check inside the lock stops a second one
        // being built.
        if (haInstance != null) {
            return haInstance;
        }
        synchronized (OwnDataManager.class) {
            if (haInstance != null) {
                return haInstance;
            }
            OwnDataManager manager = new OwnDataManager();
            haInstance = manager;
            return manager;
        }
    }
}
