/*
 * Reads and writes per-process authentication settings through SpUtils, which keeps them in
 * device-protected storage: an access token per region, stored encrypted through
 * AesEncryptorForToken, and three long values (a previous app version, a certificate invalid time
 * and a security request time). Every accessor builds the preference file name from
 * SP_NAME_OF_CONFIG plus the current process name, so each process of the app works with its own
 * file. getCurrentProcessName resolves that name on first use and caches it in a static field.
 */
package com.hihonor.intellianalytics.utils.tools;

import android.app.Application;
import android.text.TextUtils;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intellianalytics.utils.encrypt.AesEncryptorForToken;
import com.hihonor.intellianalytics.utils.log.RunLog;

/**
 * AccessConfigSpUtils
 *
 */
public class AccessConfigSpUtils {

    private static final String SP_NAME_OF_CONFIG = "IA_config_";

    private static final String TAG = "AccessConfigSpUtils";

    /**
     * Empty until the first accessor call; filled by getCurrentProcessName and then reused for as
     * long as the process lives.
     */
    private static String currentProcessName = "";

    /**
     * getAccessToken
     *
     * @param region region
     * @return String
     */
    public static String getAccessToken(String region) {
        // The key includes the region, e.g. region "cn" reads authByPki_accessToken_cn; a missing
        // entry or unavailable preferences yields the null default.
        String prefString = SpUtils.getPrefString(EnvironmentUtil.getAppContext(),
            SP_NAME_OF_CONFIG + getCurrentProcessName(), "authByPki_accessToken_" + region, null);
        if (TextUtils.isEmpty(prefString)) {
            return "";
        }
        // A value that fails to decrypt also comes back as an empty string, so callers see the
        // same result as for a missing token.
        return new AesEncryptorForToken().decrypt(prefString).orElse("");
    }

    private static String getCurrentProcessName() {
        if (TextUtils.isEmpty(currentProcessName)) {
            RunLog.w(TAG, "getCurrentProcessName empty");
            // Application.getProcessName needs API level 28 or higher; once the name is cached,
            // later calls skip this branch.
            currentProcessName = Application.getProcessName();
        }
        RunLog.i(TAG, "CurrentProcessName: " + currentProcessName);
        return currentProcessName;
    }

    /**
     * getPreAppVersion
     * @return long
     */
    public static long getPreAppVersion() {
        // Returns 0 when the key was never stored or the preference file cannot be opened; the
        // other long getters behave the same way.
        return SpUtils.getPrefLong(EnvironmentUtil.getAppContext(), SP_NAME_OF_CONFIG + getCurrentProcessName(),
            "authByPki_pre_app_v", 0);
    }

    /**
     * getPreCertInvalidTime
     * @return long
     */
    public static long getPreCertInvalidTime() {
        return SpUtils.getPrefLong(EnvironmentUtil.getAppContext(), SP_NAME_OF_CONFIG + getCurrentProcessName(),
            "authByPki_certInvalid", 0);
    }

    /**
     * getPreSecReqTime
     * @return long
     */
    public static long getPreSecReqTime() {
        return SpUtils.getPrefLong(EnvironmentUtil.getAppContext(), SP_NAME_OF_CONFIG + getCurrentProcessName(),
            "authByPki_secReqTime", 0);
    }

    /**
     * putPreCertInvalidTime
     * @param time time
     */
    public static void putPreCertInvalidTime(long time) {
        SpUtils.storePrefLong(EnvironmentUtil.getAppContext(), SP_NAME_OF_CONFIG + getCurrentProcessName(),
            "authByPki_certInvalid", time);
    }

    /**
     * putPreSecReqTime
     * @param time time
     */
    public static void putPreSecReqTime(long time) {
        SpUtils.storePrefLong(EnvironmentUtil.getAppContext(), SP_NAME_OF_CONFIG + getCurrentProcessName(),
            "authByPki_secReqTime", time);
    }

    /**
     * storeAccessToken
     *
     * @param value value
     * @param region region
     */
    public static void storeAccessToken(String value, String region) {
        // A null or empty value is stored as an empty string instead of being encrypted, and
        // getAccessToken reads that back as no token; an encryption failure also stores an empty
        // string.
        String tokenValue = "";
        if (!TextUtils.isEmpty(value)) {
            tokenValue = new AesEncryptorForToken().encrypt(value).orElse("");
        }
        // The boolean result of the commit is not checked, so a failed write does not reach
        // callers.
        SpUtils.storePrefString(EnvironmentUtil.getAppContext(), SP_NAME_OF_CONFIG + getCurrentProcessName(),
            "authByPki_accessToken_" + region, tokenValue);
    }

    /**
     * storePreAppVersion
     * @param preAppVersion preAppVersion
     */
    public static void storePreAppVersion(long preAppVersion) {
        SpUtils.storePrefLong(EnvironmentUtil.getAppContext(), SP_NAME_OF_CONFIG + getCurrentProcessName(),
            "authByPki_pre_app_v", preAppVersion);
    }
}
