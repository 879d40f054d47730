/*
 * Singleton dispatcher that sends each operational event to every registered reporter. The
 * constructor fills the reporter list once. reportEvent then cleans the caller's map into a
 * ConcurrentHashMap copy and hands that same copy to each reporter in list order.
 */
package com.hihonor.intelligent.util.report;

import com.hihonor.intelligent.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 分发event给上报运营数据具体实现
 */
public class OperationReportAbility {
    private static final String TAG = OperationReportAbility.class.getSimpleName();
    private static final int DEFALT_SIZE = 10;
    private static final int DEFAULT_REPORT_SIZE = 2;

    private List<OperationReportInterface> reportAbilities = new ArrayList<>(DEFAULT_REPORT_SIZE);

    private OperationReportAbility() {
        initReportTools();
    }

    public static OperationReportAbility getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Keeps entries with non-null keys and replaces null values with "". For example, {"a": null,
     * null: 1} becomes {"a": ""}; null or empty input gives an empty map.
     */
    private Map<String, Object> filterContents(Map<String, Object> originEvent) {
        Map<String, Object> event = new HashMap<>(DEFALT_SIZE);
        if (originEvent == null || originEvent.isEmpty()) {
            return event;
        }
        for (Map.Entry<String, Object> entry : originEvent.entrySet()) {
            if (entry == null || entry.getKey() == null) {
                continue;
            }
            event.put(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
        }
        return event;
    }

    /**
     * Exactly one reporter is registered, created by the factory for type 2.
     */
    private void initReportTools() {
        // report type 2: HiView reporting
        reportAbilities.add(OperationReportFactory.createReport(2));
    }

    /**
     * 执行上报
     *
     * @param eventId  事件ID
     * @param contents 事件内容
     */
    public void reportEvent(int eventId, Map<String, Object> contents) {
        LogUtil.debug(TAG, "report event: " + eventId);
        // The filtered copy is needed here because ConcurrentHashMap throws NullPointerException
        // on null keys or values; the caller's map itself is never passed on.
        Map<String, Object> concurrentContents = new ConcurrentHashMap<>();
        concurrentContents.putAll(filterContents(contents));
        reportAbilities.forEach(period -> period.reportEvent(eventId, concurrentContents));
    }

    public static class SingletonHolder {
        /**
         * Holder idiom: the instance and its reporter list are built on the first getInstance
         * call, and class initialization ensures a single construction.
         */
        private static final OperationReportAbility INSTANCE = new OperationReportAbility();

        private SingletonHolder() {
        }
    }
}
