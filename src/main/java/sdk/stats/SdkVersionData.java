/*
 * Statistics record whose constructor always stores one fixed sdk_version entry through put.
 */
package sdk.stats;

import com.hihonor.framework.common.hianalytics.HianalyticsBaseData;

/**
 * sdk版本统计数据
 */
public final class SdkVersionData extends HianalyticsBaseData {
    public SdkVersionData() {
        put("sdk_version", "5.0.1.410");
    }
}
