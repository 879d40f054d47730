package com.hihonor.intelligent.util.report;

import java.util.Map;

/**
 * 上报运营数据通用接口
 */
public interface OperationReportInterface {
    /**
     * 发送事件
     *
     * @param eventId  事件ID
     * @param contents 事件内容
     */
    void reportEvent(int eventId, Map<String, Object> contents);
}
