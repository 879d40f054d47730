/*
 * Logging helper that sends every message under one shared log tag, with the caller's tag as a
 * prefix. Debug and verbose output depend on detailLog, which the static initializer sets from
 * platform Log fields looked up by reflection. If those fields are missing, both flags stay false
 * and only info, warn and error messages are written. join builds message text in a StringBuilder
 * kept per thread and reused across calls.
 */
package app.collect;

import android.util.Log;

import app.screenrecord.BufferSupplier;

import java.lang.reflect.Field;

/**
 * HnLog
 *
 */
public final class HnLog {
    /**
     * Each thread gets its own builder, so join needs no locking and does not allocate a new
     * builder per call.
     */
    public static final ThreadLocal<StringBuilder> builderHolder =
            ThreadLocal.withInitial(new BufferSupplier(3));

    private static final String HN_COLLECT = "HnCollect";

    public static boolean moduleDebug;

    public static boolean detailLog;

    static {
        try {
            Field field = Log.class.getField("HWModuleLog");
            Field infoField = Log.class.getField("HWINFO");
            boolean logInfoBool = infoField.getBoolean(null);
            moduleDebug = field.getBoolean(null);
            // Detail logging is on if the HWINFO flag is set, or if module logging is on and the
            // HnCollect tag is loggable at INFO.
            detailLog = logInfoBool || (moduleDebug && Log.isLoggable(HN_COLLECT, Log.INFO));
            // detailLog is already set at this point, so this message appears only when detail
            // logging is on.
            logDebug(HN_COLLECT, "sIsHnDetailLog:" + detailLog + " HnModuleDebug:" + moduleDebug);
        } catch (IllegalArgumentException illegalArgumentException) {
            logError(HN_COLLECT, "error:getLogField--IllegalArgumentException"
                    + illegalArgumentException.getMessage());
        } catch (IllegalAccessException illegalAccessException) {
            logError(HN_COLLECT, "error:getLogField--IllegalAccessException"
                    + illegalAccessException.getMessage());
        } catch (NoSuchFieldException noSuchFieldException) {
            logError(HN_COLLECT, "error:getLogField--NoSuchFieldException"
                    + noSuchFieldException.getMessage());
        }
    }

    /**
     * get Join String
     *
     * @param objs objs
     * @return objs
     */
    public static String join(Object... objs) {
        // With no arguments the result is the literal "NULL". Otherwise each argument is preceded
        // by one space, so join("a", 1) gives " a 1", and null elements append as "null".
        if (objs.length == 0) {
            return "NULL";
        }

        String result = "NULL";
        // Clearing the builder drops the text left by this thread's previous call. If the supplier
        // gave null, "NULL" is returned.
        StringBuilder builder = builderHolder.get();
        if (builder != null) {
            builder.setLength(0);
        }

        if (builder != null) {
            for (Object obj : objs) {
                builder.append(" ").append(obj);
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * debug
     *
     * @param objs objs
     */
    public static void logDebug(String tag, Object... objs) {
        if (detailLog) {
            Log.d(HN_COLLECT, tag + ":=>" + join(objs));
        }
    }

    /**
     * verbose
     *
     * @param objs objs
     */
    public static void logVerbose(Object... objs) {
        if (detailLog) {
            // This method takes no tag, so verbose output always carries the fixed "UriImage"
            // prefix.
            Log.v(HN_COLLECT, "UriImage" + ":=>" + join(objs));
        }
    }

    /**
     * info
     *
     * @param msg msg
     */
    public static void logInfo(String tag, String msg) {
        Log.i(HN_COLLECT, tag + ":=>" + msg);
    }

    /**
     * error
     *
     * @param msg msg
     */
    public static void logError(String tag, String msg) {
        Log.e(HN_COLLECT, tag + ":=>" + msg);
    }

    /**
     * warning
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logWarn(String tag, String msg) {
        Log.w(HN_COLLECT, tag + ":=>" + msg);
    }
}
