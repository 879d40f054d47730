/*
 * Static helpers that gather values for operational reports: a carrier city code from the data
 * platform query service, the current date as yyyyMMdd text, and a user-type code derived from two
 * system properties. The only shared state is the constant lookup table filled in the static
 * block.
 */
package com.hihonor.intelligent.util;

import android.content.Context;

import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.DataPlatformOperationalQueryService;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.CallerInfo;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.citycode.CityCodeResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Optional;

/**
 * 上报工具类
 */
public class ReportUtil {
    private static final String PROP_USERTYPE_FROM_MSC = "msc.sys.vendor";
    private static final String PROP_USERTYPE_FROM_RO = "ro.logsystem.usertype";
    private static final String USER_TYPE_BETA = "0";
    private static final String USER_TYPE_RELEASE = "1";
    private static final String USER_TYPE_DEMO = "2";
    private static final String SYSTEM_USER_TYPE_RELEASE = "1";
    private static final String SYSTEM_USER_TYPE_BETA = "3";
    private static final String VENDOR_USER_TYPE_DEMO = "demo";
    private static final String UNKNOWN = "unknown";
    private static final int DEFAULT_ONE = -1;
    /**
     * Maps raw property values to reported user types: "1" gives "1", "3" gives "0", "demo" gives
     * "2"; any other value, including "2", ends as unknown.
     */
    private static final HashMap<String, String> USER_TYPE_MAP = new HashMap<>();

    static {
        USER_TYPE_MAP.put(SYSTEM_USER_TYPE_RELEASE, USER_TYPE_RELEASE);
        USER_TYPE_MAP.put(SYSTEM_USER_TYPE_BETA, USER_TYPE_BETA);
        USER_TYPE_MAP.put(VENDOR_USER_TYPE_DEMO, USER_TYPE_DEMO);
    }

    private ReportUtil() {
    }

    /**
     * 获取运营商cityCode
     *
     * @param context  上下文
     * @param callerId callerId
     * @return cityCode 运营商编码
     */
    public static String getCityCode(Context context, String callerId) {
        CallerInfo callerInfo = new CallerInfo(callerId, "");
        Optional<CityCodeResponse> optional = DataPlatformOperationalQueryService.getInstance()
                .queryCityCode(context, callerInfo);
        // An empty Optional yields an empty string, so callers get "" rather than null when no
        // city code is found.
        return optional.isPresent() ? optional.get().getCityCode() : "";
    }

    /**
     * 获取当前日期
     *
     * @return String 当前日期，yyyyMMdd
     */
    public static String getDate() {
        Date date = new Date();
        // A new formatter is built on each call, so no SimpleDateFormat instance (not thread-safe)
        // is shared; it uses the default time zone and locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return simpleDateFormat.format(date);
    }

    /**
     * 获取登录用户类型
     *
     * @return String 0-测试版；1-商用版；2-demo；unknown未知
     */
    public static String getUserType() {
        String userTypeFromRo = String.valueOf(
                SystemPropertiesFwk.getInt(PROP_USERTYPE_FROM_RO, DEFAULT_ONE));
        String vendorUserType = userTypeFromRo;
        // -1 is the getInt default, so it stands for the ro property being absent; only then is
        // the msc string property read. For example, ro absent and msc "demo" gives "2", while ro
        // 3 gives "0" without reading msc.
        if (String.valueOf(DEFAULT_ONE).equals(userTypeFromRo)) {
            vendorUserType = SystemPropertiesFwk.get(PROP_USERTYPE_FROM_MSC, UNKNOWN);
        }
        if (USER_TYPE_MAP.containsKey(vendorUserType)) {
            return USER_TYPE_MAP.get(vendorUserType);
        }
        return UNKNOWN;
    }
}
