/*
 * Holds helper analytics instances keyed by tag and chooses which instance and config to use.
 * findHelpInstanceByType takes every instance whose config of a given type has a region and
 * returns the one whose config sorts last. selectHelpInstance builds on it with a preference
 * order: first the pair remembered in shared preferences, then "oper", then "maint". A pick that
 * has any id is written back to preferences so the next call finds it first.
 */
package analytics3;

import android.content.Context;
import android.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import app.common.CommonUtils;
import app.task.Logger2;
import analytics2.InstanceConfig;
import app.unlock.AppInfo;
import utils.SharedHelper;

public final class HelpInstanceManager {
    private static final String LAST_MEM_HELP_TAG = "lastMemHelpTag";
    private static final String LAST_MEM_HELP_TYPE = "lastMemHelpType";

    public static final Object lock = new Object();

    public static HelpInstanceManager instance;

    public static final String[] defaultTags = new String[]{
        "ABTesting",
        "_default_config_tag"
    };

    public Context context;
    /**
     * 帮助实例配置
     */
    public final ConcurrentHashMap<String, AnalyticsInstance2> helpInstances = new ConcurrentHashMap();
    /**
     * 本例本地存储
     */
    public SharedHelper prefs = null;

    public static HelpInstanceManager getInstance() {
        if (instance == null) {
            synchronized (HelpInstanceManager.class) {
                if (instance == null) {
                    instance = new HelpInstanceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据(帮助配置只有一种类型)寻找指定帮助的配置, 未找到返回null
     */
    public final AnalyticsInstance2 findHelpInstanceByType(String type) {
        try {
            HashMap<InstanceConfig, AnalyticsInstance2> configs = new HashMap();
            for (AnalyticsInstance2 instance : helpInstances.values()) {
                // Instances with no config of this type, or whose config lacks a region, are
                // skipped; the map leads from the chosen config back to its owning instance.
                InstanceConfig config = (instance == null) ? null : instance.configs.findConfig(type);
                if (config != null && config.hasRegion()) {
                    configs.put(config, instance);
                }
            }
            final LinkedList<InstanceConfig> helpList = new LinkedList<>(configs.keySet());
            if (helpList.isEmpty()) {
                return null;
            }

            // InstanceConfig itself serves as the comparator, so the winner is the config that
            // sorts greatest under its ordering, not the first one found. Any throwable during the
            // scan is logged and yields null.
            Collections.sort(helpList, new InstanceConfig());

            InstanceConfig config = helpList.getLast();
            return configs.get(config);
        } catch (Throwable e) {
            Logger2.log(5, "HiAnalyticsDataManager", "findHelpInstanceByType type=" + type + " failE=" + AppInfo.throwableToString(e));
        }
        return null;
    }

    /**
     * 返回帮助实例与配置对(优先上次内存中的，其次运营，再次维测)，无可用时返回null
     */
    public final Pair<AnalyticsInstance2, InstanceConfig> selectHelpInstance() {
        // An empty registry returns null before preferences are loaded.
        if (helpInstances.isEmpty()) {
            return null;
        }

        if (prefs == null) {
            prefs = CommonUtils.getSharedHelper();
        }

        // 上次内存中的帮助实例
        final String lastHelpTag = prefs.preferences.getString(LAST_MEM_HELP_TAG, null);
        AnalyticsInstance2 helpMemInstance = lastHelpTag == null ? null : helpInstances.get(lastHelpTag);
        InstanceConfig helpMemConfig = helpMemInstance == null ? null : helpMemInstance.configs.findConfig(prefs.preferences.getString(LAST_MEM_HELP_TYPE, null));
        Pair<AnalyticsInstance2, InstanceConfig> helpInstance = Pair.create(helpMemInstance, helpMemConfig);
        // The remembered pair wins outright only if its config has both a region and an id. With a
        // region but no id it becomes the fallback; otherwise the fallback is cleared.
        if (helpMemConfig != null && helpMemConfig.hasRegion()) {
            if (helpMemConfig.hasAnyId()) {
                return helpInstance;
            }
        } else {
            helpInstance = null;
        }

        // 优先运营
        AnalyticsInstance2 operInstance = findHelpInstanceByType("oper");
        InstanceConfig operConfig = (operInstance == null) ? null : operInstance.configs.operConfig;
        if (operConfig != null && operConfig.hasRegion()) {
            if (operConfig.hasAnyId()) {
                // 刷新内存
                prefs.putString(LAST_MEM_HELP_TAG, operInstance.tag);
                prefs.putString(LAST_MEM_HELP_TYPE, "oper");

                return Pair.create(operInstance, operConfig);
            } else if (helpInstance == null) {
                helpInstance = Pair.create(operInstance, operConfig);
            }
        }

        // 其次维测
        AnalyticsInstance2 maintInstance = findHelpInstanceByType("maint");
        InstanceConfig maintConfig = (maintInstance == null) ? null : maintInstance.configs.maintConfig;
        if (maintConfig != null && maintConfig.hasRegion()) {
            if (maintConfig.hasAnyId()) {
                // 刷新内存
                prefs.putString(LAST_MEM_HELP_TAG, maintInstance.tag);
                prefs.putString(LAST_MEM_HELP_TYPE, "maint");

                return Pair.create(maintInstance, maintConfig);
            } else if (helpInstance == null) {
                helpInstance = Pair.create(maintInstance, maintConfig);
            }
        }
        // Example: memory has a region but no id, oper is absent, and maint has a region and an
        // id, so maint is returned and stored. If no candidate has an id, the fallback, which may
        // be null, is returned and preferences are left unchanged.
        return helpInstance;
    }
}
