/*
 * Holds event records grouped per config tag and hands each non-empty group to a low-priority task
 * that sends one batch per inner map entry. uploadForTag expands a tag into its suffixed variants,
 * uploadConfig posts and removes each group, and ConfigUploadTask does the sending.
 */
package analytics.report;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import analytics2.EventRecord2;
import analytics2.ReportTask;

/**
 * 按配置 tag 缓存待上报的事件记录，并分批上传
 */
public final class ReportCache {
    public boolean enabled = false;
    public String configTag;
    public Map<String, Map<String, List<EventRecord2>>> pendingConfigs;
    public static ReportCache instance;

    /**
     * The class lock is taken only while instance is still null. The second check stops two racing
     * callers from each building an instance.
     */
    public static ReportCache getInstance() {
        if (instance == null) {
            synchronized (ReportCache.class) {
                if (instance == null) {
                    instance = new ReportCache();
                }
            }
        }
        return instance;
    }

    public synchronized void uploadForTag(String configTag, final HashMap<String, String> params) {
        if (pendingConfigs == null) {
            return;
        }
        // Example: tag "abc" uploads "abc-oper", "abc-maint" and "abc-diffprivacy", while the
        // default tag uploads only itself. If pendingConfigs is null above, nothing is sent.
        if (!"_default_config_tag".equals(configTag)) {
            uploadConfig(configTag + "-oper",params);
            uploadConfig(configTag + "-maint",params);
            configTag = configTag + "-diffprivacy";
        }
        uploadConfig(configTag,params);
    }

    public void uploadConfig(String tag, final HashMap<String, String> infos) {
        final Map<String, List<EventRecord2>> configMap = pendingConfigs.get(tag);
        int count = configMap == null ? 0 : configMap.size();
        if (count > 0) {
            // enabled is copied now, so a later change does not affect this queued upload. The
            // config tag passed on is the instance field configTag, not tag.
            final boolean isEnableDebug = enabled;
            analytics2.EventJsonUtils.postLowPriority(new ConfigUploadTask(configMap,tag,configTag,infos,isEnableDebug));
            // The key is removed after posting. The task keeps its own reference to configMap, so
            // removing the key does not empty what it will send.
            pendingConfigs.remove(tag);
        }
    }

    public static final class ConfigUploadTask implements ReportTask {
        public Map<String, List<EventRecord2>> configMap;
        public String tag;
        public String configTag;
        public Map<String, String> infos;
        public boolean isEnableDebug;

        public ConfigUploadTask(Map<String, List<EventRecord2>> configMap,String tag,String configTag,HashMap<String, String> infos,boolean isEnableDebug){
            this.configMap = configMap;
            this.tag = tag;
            this.configTag = configTag;
            this.infos = infos;
            this.isEnableDebug = isEnableDebug;
        }

        @Override
        public void run() {
            for (Map.Entry<String, List<EventRecord2>> entry : configMap.entrySet()) {
                List<EventRecord2> records = entry.getValue();
                EventRecord2[] events = new EventRecord2[records.size()];
                records.toArray(events);
                new EventBatchSender(android.support.v4.media.SdkLogUtil.getContext(), tag, events, configTag, "",
                        infos,isEnableDebug).send();
            }
        }
    }
}
