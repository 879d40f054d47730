/*
 * Static checks and factories for the stylus engines, all sharing one static Context.
 * setPenEngineContext or isSupportStylusTool must store a Context first. Until then the
 * availability checks log and return false, and getHnRecognizeEngine passes a null Context on.
 * Painting support depends on whether the paint engine class loads, stylus-tool support on a
 * reflective lookup of setPenType(int), and recognition on a split named PenKitRecg in the runtime
 * package. checkEngineCapabilities combines the recognition and paint checks into a bit mask.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;

import java.lang.reflect.Method;

/**
 * Factory for the stylus engines.
 *
 */
public class HnEngineFactory {
    private static final String HIHONOR_PENKIT_SUNIA_PACKAGE_NAME = "com.hihonor.penkit.impl.paint.HnPenEngineImpl";

    private static final String HIHONOR_PENKIT_FOR_READER_VIEW_CLASS_NAME =
        "com.hihonor.penkit.impl.adapter.HnStylusToolImpl";

    private static final String HIHONOR_PENKIT_RUNTIME_PACKAGE_NAME = "com.hihonor.featurelayer.sharedfeature.stylus";

    private static final String TAG = "StylusSdk-" + HnEngineFactory.class.getSimpleName();

    private static final String RECOGNIZE_FEATURE_NAME = "PenKitRecg";

    private static final String OCR_RECOGNIZE_FEATURE_NAME = "PenKitOcrRecg";

    private static final int NOTHING_SUPPORT = 0;

    private static final int RECOGNIZE_SUPPORT = 1;

    /**
     * Bit 4 has the value 16, so a device with both recognition and painting reports 1 | 16 = 17.
     */
    private static final int PAINT_SUPPORT = 1 << 4;

    /**
     * Shared by every static method and replaced by both setPenEngineContext and
     * isSupportStylusTool, so the last caller's Context wins.
     */
    private static Context mContext;

    private HnEngineFactory() {
    }

    /**
     * check adapter package and function valid by package name and function name in module name.
     *
     * @return isFuntionValid
     */
    public static boolean checkFuntionValidForNotePad(String modName, String funcName) {
        if (modName == null || funcName == null) {
            Log.e(TAG, "modName or funcName is null");
            return false;
        }
        return Utils.checkFuntionValid(modName, funcName);
    }

    /**
     * 获取手绘识别引擎
     */
    public static synchronized HnRecognizeEngine getHnRecognizeEngine() {
        // Builds a new engine on each call rather than caching one, using whichever Context was
        // stored last.
        return new HnRecognizeEngine(mContext);
    }

    /**
     * 检测手绘引擎是否存在
     */
    public static boolean isHnStylusFeatureExist() {
        if (mContext == null) {
            Log.e(TAG, "isHnStylusFeatureExist fail, context is null");
            return false;
        }
        try {
            // Only loading the class is tested; no engine instance is created.
            Class.forName(HIHONOR_PENKIT_SUNIA_PACKAGE_NAME);
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "sunia PenEngine class not found.");
            return false;
        }
    }

    /**
     * update context.
     *
     * @param context The current context.
     */
    public static void setPenEngineContext(Context context) {
        // A null Context is logged but still stored, so the later checks fail until a valid one is
        // set.
        if (context == null) {
            Log.e(TAG, "setPenEngineContext fail, context is null");
        }
        mContext = context;
    }

    /**
     * check context.
     *
     * @param context The current context.
     * @return whether the stylus tool is supported
     */
    public static boolean isSupportStylusTool(Context context) {
        // Stored before the null check, so a null argument also clears the shared Context.
        mContext = context;
        if (context == null) {
            Log.e(TAG, "check isSupportHwReader fail, context is null.");
            return false;
        }
        if (isHnStylusFeatureExist()) {
            try {
                Method setPenMethod = Class.forName(HIHONOR_PENKIT_FOR_READER_VIEW_CLASS_NAME)
                    .getMethod("setPenType", int.class);
                // getMethod throws NoSuchMethodException rather than returning null when
                // setPenType(int) is absent. That case lands in the catch below and yields false.
                if (setPenMethod != null) {
                    Log.i(TAG, "is empty supported");
                    return true;
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "HnStylusToolImpl class not found.");
            } catch (NoSuchMethodException e) {
                Log.i(TAG, "is empty not supported.");
            }
        } else {
            Log.i(TAG, "HnStylusFeature is NOT installed on this device!");
        }
        return false;
    }

    /**
     * 检测识别引擎可用性
     *
     * @return boolean
     */
    public static boolean checkRecognizeEngineAvailable() {
        if (mContext == null) {
            Log.e(TAG, "checkRecognizeEngineAvailable fail, context is null");
            return false;
        }
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flags 0 request the plain PackageInfo; a missing package counts as unavailable.
            packageInfo = packageManager.getPackageInfo(HIHONOR_PENKIT_RUNTIME_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG,"getPackageInfo Exception" + e.getMessage());
            return false;
        }
        if (packageInfo != null) {
            String[] splitNames = packageInfo.splitNames;
            // splitNames is null when the package has no split APKs, which also means there is no
            // recognition split.
            if (splitNames != null) {
                for (String splitName : splitNames) {
                    Log.d(TAG, "splitName:" + splitName);
                    // The split name must match exactly, including case.
                    if (splitName.equals(RECOGNIZE_FEATURE_NAME)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 检测选圈功能可用性
     *
     * @return boolean
     */
    public static boolean checkLassoAvailable() {
        if (mContext == null) {
            Log.e(TAG, "checkLassoAvailable fail, context is null");
            return false;
        }
        // 目前认为拥有SDK版本的鹏支持选圈
        return isHnStylusFeatureExist();
    }

    /**
     * 检测鹏手绘引擎并安装可用性
     *
     * @return boolean
     */
    public static boolean checkPaintEngineAvailable() {
        if (mContext == null) {
            Log.e(TAG, "checkPaintEngineAvailable fail, context is null");
            return false;
        }
        return isHnStylusFeatureExist();
    }

    /**
     * 检测引擎能力
     *
     * @return int
     */
    public static int checkEngineCapabilities() {
        // Starts at 0, so a device with neither feature, or with no stored Context, reports 0.
        int capability = 0;
        if (checkRecognizeEngineAvailable()) {
            capability |= RECOGNIZE_SUPPORT;
        }
        if (checkPaintEngineAvailable()) {
            capability |= PAINT_SUPPORT;
        }
        return capability;
    }

    /**
     * 获取手势引擎
     */
    public static synchronized GestureEngine getGestureEngine() {
        // Creates a new engine, and with it a new gesture generator, on every call.
        return new GestureEngine();
    }
}
