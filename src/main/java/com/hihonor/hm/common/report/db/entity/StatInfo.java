/*
 * Models one statistics record and builds it through factory methods. newCount fixes the value at
 * 1 with COUNT, and newSum stores a total supplied by the caller with SUM. The public constructor
 * sets only the service tag and event id, so a record built directly leaves statObj, statMethod
 * and statValue null until the caller fills them. isSame decides whether two records describe the
 * same statistic; it ignores id, date, method and value.
 */
package com.hihonor.hm.common.report.db.entity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 统计数据实体对象。
 */
@Keep
public class StatInfo {

    /**
     * Boxed, so an id that was never set is null; nothing in this class assigns it.
     */
    public Long id;

    /** 日期 */
    @NonNull
    public Date date = new Date();

    /** 服务标识:service */
    @NonNull
    public String serviceTag;
    /** 事件ID:event */
    @NonNull
    public String eventId;
    /**维度:dimension */
    public String dimension;

    /** 指标对象 */
    @NonNull
    public String statObj;
    /** 指标方法:计数、累加等 */
    @NonNull
    public StatMethod statMethod;
    /** 指标值(计数的值为1) */
    @NonNull
    public Long statValue;

    public StatInfo(@NonNull String serviceTag, @NonNull String eventId) {
        this.serviceTag = serviceTag;
        this.eventId = eventId;
    }

    public static StatInfo newCount(
            @NonNull String serviceTag,
            @NonNull String eventId,
            @NonNull String statObj) {
        // Passes a null dimension, which isSame treats as equal only to another null dimension.
        return newCount(serviceTag, eventId, null, statObj);
    }

    public static StatInfo newCount(
            @NonNull String serviceTag,
            @NonNull String eventId,
            String dimension,
            @NonNull String statObj) {
        StatInfo statInfo = new StatInfo(serviceTag, eventId);
        statInfo.dimension = dimension;
        statInfo.statObj = statObj;
        statInfo.statMethod = StatMethod.COUNT;
        statInfo.statValue = 1L;
        return statInfo;
    }

    public static StatInfo newSum(
            @NonNull String serviceTag,
            @NonNull String eventId,
            @NonNull String statObj,
            long statVal) {
        return newSum(serviceTag, eventId, null, statObj, statVal);
    }

    public static StatInfo newSum(
            @NonNull String serviceTag,
            @NonNull String eventId,
            String dimension,
            @NonNull String statObj,
            long statVal) {
        StatInfo statInfo = new StatInfo(serviceTag, eventId);
        statInfo.dimension = dimension;
        statInfo.statObj = statObj;
        statInfo.statMethod = StatMethod.SUM;
        statInfo.statValue = statVal;
        return statInfo;
    }

    public String getDateStr() {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // The pattern gives a four-digit year, then month and day, in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    public enum StatMethod {
        /**
         * No factory here builds MAX or MIN; this class only sets COUNT and SUM.
         */
        COUNT, SUM, MAX, MIN
    }

    /**
     * Two null dimensions match each other. o must be non-null, and this record's serviceTag,
     * eventId and statObj must be non-null, or equals throws.
     */
    public boolean isSame(StatInfo o) {
        return serviceTag.equals(o.serviceTag)
                && eventId.equals(o.eventId)
                && ((dimension == null && o.dimension == null) || (dimension != null && dimension.equals(o.dimension)))
                && statObj.equals(o.statObj);
    }
}
