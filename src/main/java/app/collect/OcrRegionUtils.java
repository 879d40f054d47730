/*
 * Decides in two cached steps whether region-based text recognition may be offered.
 * refreshLensEnabled sets the shared lensEnabled flag only when a capability property is true and
 * the named package is both installed and enabled. isOcrRegionSupported depends on that flag: it
 * returns false while the flag is false. Otherwise, on its first call, it classifies the product
 * locale language and caches the answer in ocrRegion.
 */
package app.collect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.common.CommonUtils;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * OCR截图工具类
 *
 */
public final class OcrRegionUtils {
    private static final String LOCALE_LANGUAGE_PROP = "ro.product.locale.language";
    private static final String EMPTY_LANGUAGE = "";
    /**
     * Declared volatile so that a value written on one thread is seen by the other threads. It is
     * written only by refreshLensEnabled.
     */
    public static volatile boolean lensEnabled = false;
    /**
     * Tri-state cache: -1 not yet computed, 0 unsupported language, 1 supported.
     */
    public static int ocrRegion = -1;

    public static void refreshLensEnabled(Context context) {
        // Once true, the flag is never recomputed, so it stays true for the rest of the process
        // even if the package is later disabled.
        if (lensEnabled) {
            return;
        }
        boolean z = false;
        if (SystemPropertiesEx.getBoolean("msc.honorlens.magictext_capability", false)) {
            boolean packageStatus = false;
            if (!TextUtils.isEmpty("com.hihonor.lens")) {
                Context context1 = context;
                PackageManager pm = context1.getPackageManager();
                try {
                    // getPackageInfo throws NameNotFoundException for an absent package, which
                    // leaves packageStatus false.
                    pm.getPackageInfo("com.hihonor.lens",
                            PackageManager.GET_ACTIVITIES);
                    packageStatus = true;
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            if (packageStatus) {
                boolean enabledFlag = false;
                if (TextUtils.isEmpty("com.hihonor.lens")) {
                } else {
                    try {
                        Context context1 = context;
                        PackageManager pm = context1.getPackageManager();
                        // MATCH_DISABLED_COMPONENTS makes the lookup return a disabled package as
                        // well, so ai.enabled decides, and a package disabled by the user gives
                        // false.
                        ApplicationInfo ai = pm != null
                                ? pm.getApplicationInfo("com.hihonor.lens",
                                PackageManager.MATCH_DISABLED_COMPONENTS) : null;
                        if (ai != null) {
                            enabledFlag = ai.enabled;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        enabledFlag = false;
                    }
                }
                if (enabledFlag) {
                    z = true;
                }
            }
        }
        // Any call that gets past the early return writes the flag, so a false result can turn
        // true on a later call.
        lensEnabled = z;
    }

    public static boolean isOcrRegionSupported() {
        if (lensEnabled) {
            // mIsSupportOcrRegion值初始化，首次使用初始化，后复用
            if (ocrRegion == -1) {
                boolean isSystemPropertiesExExist = true;
                try {
                    // If the class cannot be loaded, the language is treated as empty, which
                    // matches none of the codes and caches 0.
                    Class.forName("com.hihonor.android.os.SystemPropertiesEx");
                } catch (ClassNotFoundException e) {
                    isSystemPropertiesExExist = false;
                    CommonUtils.logError("OcrShieldManager",
                            "com.hihonor.android.os.SystemPropertiesEx class not found");
                }
                // 获取系统属性语言值
                String regionUtily = null;
                if (isSystemPropertiesExExist) {
                    regionUtily = SystemPropertiesEx.get(LOCALE_LANGUAGE_PROP, EMPTY_LANGUAGE);
                } else {
                    regionUtily = EMPTY_LANGUAGE;
                }
                // Matching is case-insensitive on the language code alone. For example, "ZH" or
                // "pt" caches 1, while "nl" or an empty value caches 0.
                boolean isChinaRegion = "zh".equalsIgnoreCase(regionUtily);
                boolean isSpainRegion = "es".equalsIgnoreCase(regionUtily);
                boolean isEnglandRegion = "en".equalsIgnoreCase(regionUtily);
                boolean isPortugalRegion = "pt".equalsIgnoreCase(regionUtily);
                boolean isItaliaRegion = "it".equalsIgnoreCase(regionUtily);
                boolean isGermanyRegion = "de".equalsIgnoreCase(regionUtily);
                boolean isFianceRegion = "fr".equalsIgnoreCase(regionUtily);
                boolean isRussianRegion = "ru".equalsIgnoreCase(regionUtily);
                boolean isJapanRegion = "ja".equalsIgnoreCase(regionUtily);
                boolean isKoreanRegion = "ko".equalsIgnoreCase(regionUtily);
                boolean supportOcrRegion = isChinaRegion
                        || isSpainRegion || isEnglandRegion
                        || isPortugalRegion || isItaliaRegion
                        || isGermanyRegion || isFianceRegion
                        || isRussianRegion || isJapanRegion
                        || isKoreanRegion;
                ocrRegion = supportOcrRegion ? 1 : 0;
                // 打印OCR状态日志
                CommonUtils.logInfo("OcrShieldManager",
                        "mIsSupportOcrRegion " + (ocrRegion));
            }
            return (ocrRegion == 1) ? true : false;
        }
        return false;
    }
}
