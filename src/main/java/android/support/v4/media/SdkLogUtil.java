/*
 * Static helpers for an SDK: tagged Android logging for several SDK channels, device id and serial
 * lookups cached in the shared analytics settings, hex conversion, random hex generation, config
 * lookups and timestamp parsing. Every log call sends its text through a per-channel escape method
 * that rewrites '%' and '$' and cuts the text at any JSONException name. Debug calls first split
 * long text into 2000-character pieces. The identifier getters read the AnalyticsConfigManager
 * singleton's settings and write their lookup results back into settings fields, so a stored
 * non-empty value is returned without asking the system again.
 */
package android.support.v4.media;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.hihonor.secure.android.common.encrypt.utils.EncryptUtil;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

import app.task.Logger2;

import app.common.CommonUtils;
import analytics2.AnalyticsConfigManager;
import analytics2.AnalyticsSettings;
import analytics2.DeviceIdConfig;
import analytics2.InstanceConfig;
import analytics2.InstanceConfigSet;

import util.StringFormatter;

/**
 * Abstract only for its three instance methods, which subclasses supply; all static helpers work
 * without any instance.
 */
public abstract class SdkLogUtil {

    /**
     * Returns the shortIntervalSec field of the shared settings as is; no version lookup happens
     * here.
     */
    public static int getVersionCode() {
        return AnalyticsConfigManager.getInstance().settings.shortIntervalSec;
    }

    /**
     * Reads the appVersion field of the shared settings.
     */
    public static String getSdkKey() {
        return AnalyticsConfigManager.getInstance().settings.appVersion;
    }

    /**
     * Uses settings.region as the cache for the telephony device id: when it is empty the id is
     * looked up and stored, otherwise the stored value is returned at once.
     */
    public static String getDeviceId(Context context) {
        AnalyticsSettings analyticsSettings = AnalyticsConfigManager.getInstance().settings;
        if (TextUtils.isEmpty(analyticsSettings.region)) {
            String deviceId = "";
            // TelephonyManager is queried only when a context exists and checkAppOpPermission
            // returns 0 for READ_PHONE_STATE; otherwise the empty string is kept.
            if (context != null && CommonUtils.checkAppOpPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        deviceId = telephonyManager.getDeviceId();
                    }
                } catch (SecurityException e) {
                    // permission missing at runtime: keep the empty id
                }
            }
            // The result is stored even when it is empty or null, and such a value fails the
            // isEmpty check, so the lookup runs again on the next call.
            analyticsSettings.region = deviceId;
        }
        return analyticsSettings.region;
    }

    /**
     * Reads the tag field of the shared settings.
     */
    public static String getAppId() {
        return AnalyticsConfigManager.getInstance().settings.tag;
    }

    public abstract View findViewById(int id);

    public abstract boolean isInitialized();

    /**
     * Raw List parameter and result; the element type is left to the implementing subclass.
     */
    public abstract List selectEntries(String key, List list);

    /**
     * The fixed prefix is added before escaping, so it passes through escapeLsmLog together with
     * the message.
     */
    public static void logLsmError(String message) {
        Log.e("AI_LSM_SDK", escapeLsmLog("t7.a: " + message));
    }

    public static void logLsmInfo(String message) {
        Log.i("AI_LSM_SDK", escapeLsmLog("t7.a: " + message));
    }

    /**
     * Each IDS call builds "tag: message" and escapes the whole line before handing it to
     * android.util.Log under the IDS_SDK tag.
     */
    public static void logIdsError(String tag, String message) {
        Log.e("IDS_SDK", escapeIdsLog(tag + ": " + message));
    }

    /**
     * The exception goes to Log.w unescaped as the throwable argument, so Log prints its stack
     * trace and the escape step never sees it.
     */
    public static void logIdsWarnThrowable(String message, Exception exc) {
        Log.w("IDS_SDK", escapeIdsLog("IdsEngineService: " + message), exc);
    }

    public static void logIdsWarn(String message) {
        Log.w("IDS_SDK", escapeIdsLog("IdsEngineService: " + message));
    }

    public static void logIdsInfo(String tag, String message) {
        Log.i("IDS_SDK", escapeIdsLog(tag + ": " + message));
    }

    /**
     * Splits the combined text into 2000-character pieces with one Log.d call each; for a
     * 4500-character line i runs 0, 2000, 4000, giving pieces 0-2000, 2000-4000 and 4000-4500.
     */
    public static void logIdsDebug(String message) {
        String concat = StringFormatter.concat("IdsEngineService", ": ", message);
        int i = 0;
        while (i < concat.length()) {
            // Each piece is escaped after it is cut, so a piece holding '%' or '$' grows by two
            // characters per occurrence and may exceed 2000 characters when logged.
            Log.d("IDS_SDK", escapeIdsLog(concat.length() <= i + 2000 ? concat.substring(i) : concat.substring(i, 2000 + i)));
            i += 2000;
        }
    }

    public static void logVoiceError(String tag, String message) {
        Log.e("AI_VOICE_SDK", escapeVoiceLog(tag + ": " + message));
    }

    public static void logVoiceWarnThrowable(String message, Exception exc) {
        Log.w("AI_VOICE_SDK", escapeVoiceLog("VoiceEnginePluginService: " + message), exc);
    }

    public static void logVoiceWarn(String tag, String message) {
        Log.w("AI_VOICE_SDK", escapeVoiceLog(tag + ": " + message));
    }

    public static void logVoiceInfo(String tag, String message) {
        Log.i("AI_VOICE_SDK", escapeVoiceLog(tag + ": " + message));
    }

    /**
     * Same chunking as logIdsDebug, but with a caller-given tag and the AI_VOICE_SDK log tag.
     */
    public static void logVoiceDebug(String tag, String message) {
        String concat = StringFormatter.concat(tag, ": ", message);
        int i = 0;
        while (i < concat.length()) {
            Log.d("AI_VOICE_SDK", escapeVoiceLog(concat.length() <= i + 2000 ? concat.substring(i) : concat.substring(i, 2000 + i)));
            i += 2000;
        }
    }

    public static void logVoiceAddError(String tag, String message) {
        // The log tag string ends with a space, and every VOICE_ADD_SDK call uses that same spaced
        // tag, so log filters must match it exactly.
        Log.e("VOICE_ADD_SDK ", escapeVoiceAddLog(tag + ": " + message));
    }

    public static void logVoiceAddWarnThrowable(String message, Exception exc) {
        Log.w("VOICE_ADD_SDK ", escapeVoiceAddLog("AiEngineService: " + message), exc);
    }

    public static void logVoiceAddWarn(String tag, String message) {
        Log.w("VOICE_ADD_SDK ", escapeVoiceAddLog(tag + ": " + message));
    }

    public static void logVoiceAddInfo(String tag, String message) {
        Log.i("VOICE_ADD_SDK ", escapeVoiceAddLog(tag + ": " + message));
    }

    /**
     * Same 2000-character chunking as logIdsDebug, with the fixed AiEngineService prefix.
     */
    public static void logVoiceAddDebug(String message) {
        String concat = StringFormatter.concat("AiEngineService", ": ", message);
        int i = 0;
        while (i < concat.length()) {
            Log.d("VOICE_ADD_SDK ", escapeVoiceAddLog(concat.length() <= i + 2000 ? concat.substring(i) : concat.substring(i, 2000 + i)));
            i += 2000;
        }
    }

    // Escapes '%' and '$' and cuts off JSONException details.
    public static String escapeIdsLog(String message) {
        // '%' must be rewritten before '$': doing '$' first would turn its own output %24 into
        // %2524 on the next step.
        if (message.indexOf(37) >= 0) {
            message = message.replace("%", "%25");
        }
        if (message.indexOf(36) >= 0) {
            message = message.replace("$", "%24");
        }
        // Only the first occurrence matters: everything from it onward is dropped and replaced by
        // a fixed marker, e.g. "x: bad org.json.JSONException: y" becomes "x: bad _from
        // JSONException!".
        int indexOf = message.indexOf("org.json.JSONException");
        if (indexOf == -1) {
            return message;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(message.substring(0, indexOf));
        builder.append("_from JSONException!");
        return builder.toString();
    }

    /**
     * Same logic as escapeIdsLog; used by the LSM log calls.
     */
    public static String escapeLsmLog(String message) {
        if (message.indexOf(37) >= 0) {
            message = message.replace("%", "%25");
        }
        if (message.indexOf(36) >= 0) {
            message = message.replace("$", "%24");
        }
        int indexOf = message.indexOf("org.json.JSONException");
        if (indexOf == -1) {
            return message;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(message.substring(0, indexOf));
        builder.append("_from JSONException!");
        return builder.toString();
    }

    /**
     * Same logic as escapeIdsLog; used by the PERSONAL_TTS_SDK log calls.
     */
    public static String escapeElviRoLog(String message) {
        if (message.indexOf(37) >= 0) {
            message = message.replace("%", "%25");
        }
        if (message.indexOf(36) >= 0) {
            message = message.replace("$", "%24");
        }
        int indexOf = message.indexOf("org.json.JSONException");
        if (indexOf == -1) {
            return message;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(message.substring(0, indexOf));
        builder.append("_from JSONException!");
        return builder.toString();
    }

    public static void logElviRoWarnThrowable(String message, Exception exc) {
        // Like the VOICE_ADD_SDK tag, this log tag ends with a space.
        Log.w("PERSONAL_TTS_SDK ", escapeElviRoLog("AiEngineService: " + message), exc);
    }

    public static void logElviRoWarn(String tag, String message) {
        Log.w("PERSONAL_TTS_SDK ", escapeElviRoLog(tag + ": " + message));
    }

    public static void logElviRoInfo(String tag, String message) {
        Log.i("PERSONAL_TTS_SDK ", escapeElviRoLog(tag + ": " + message));
    }

    public static void logElviRoError(String tag, String message) {
        Log.e("PERSONAL_TTS_SDK ", escapeElviRoLog(tag + ": " + message));
    }

    /**
     * Same 2000-character chunking as logIdsDebug, logged under the PERSONAL_TTS_SDK tag.
     */
    public static void logElviRoDebug(String message) {
        String concat = StringFormatter.concat("AiEngineService", ": ", message);
        int i = 0;
        while (i < concat.length()) {
            Log.d("PERSONAL_TTS_SDK ", escapeElviRoLog(concat.length() <= i + 2000 ? concat.substring(i) : concat.substring(i, 2000 + i)));
            i += 2000;
        }
    }

    // Sensitive exception types are logged by class name only, without the stack trace.
    public static void logRemoteException(String tag, RemoteException remoteException) {
        boolean isFileError;
        // Only this tag-and-colon prefix is escaped; the class name appended in the branches below
        // is added after escaping.
        String concat = StringHelper.concat(tag, ": ");
        // A JSON exception type logs just the prefix and a fixed marker, with no class name or
        // trace.
        if (JSONException.class.isAssignableFrom(remoteException.getClass())) {
            Log.e("AI_VOICE_SDK", escapeVoiceLog(concat) + " from JSONException!");
            return;
        }
        boolean isResourceError = false;
        // The two flags fold file, jar and missing-resource types into one check; that branch and
        // the next two all give the same class-name-only output.
        if (FileNotFoundException.class.isAssignableFrom(remoteException.getClass()) || JarException.class.isAssignableFrom(remoteException.getClass())) {
            isFileError = true;
        } else {
            isFileError = false;
        }
        if (isFileError || MissingResourceException.class.isAssignableFrom(remoteException.getClass())) {
            isResourceError = true;
        }
        if (isResourceError) {
            Log.e("AI_VOICE_SDK", escapeVoiceLog(concat) + String.valueOf(remoteException.getClass()));
        } else if (ConcurrentModificationException.class.isAssignableFrom(remoteException.getClass()) || BindException.class.isAssignableFrom(remoteException.getClass())) {
            Log.e("AI_VOICE_SDK", escapeVoiceLog(concat) + String.valueOf(remoteException.getClass()));
        } else if (OutOfMemoryError.class.isAssignableFrom(remoteException.getClass()) || StackOverflowError.class.isAssignableFrom(remoteException.getClass())) {
            Log.e("AI_VOICE_SDK", escapeVoiceLog(concat) + String.valueOf(remoteException.getClass()));
        } else {
            // Only types matching none of the listed classes get the full throwable passed to
            // Log.e, which prints its stack trace.
            Log.e("AI_VOICE_SDK", escapeVoiceLog(concat), remoteException);
        }
    }

    public static String escapeVoiceLog(String message) {
        if (message.indexOf(37) >= 0) {
            message = message.replace("%", "%25");
        }
        if (message.indexOf(36) >= 0) {
            message = message.replace("$", "%24");
        }
        int indexOf = message.indexOf("org.json.JSONException");
        if (indexOf == -1) {
            return message;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(message.substring(0, indexOf));
        builder.append("_from JSONException!");
        return builder.toString();
    }

    public static String escapeVoiceAddLog(String message) {
        if (message.indexOf(37) >= 0) {
            message = message.replace("%", "%25");
        }
        if (message.indexOf(36) >= 0) {
            message = message.replace("$", "%24");
        }
        int indexOf = message.indexOf("org.json.JSONException");
        if (indexOf == -1) {
            return message;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(message.substring(0, indexOf));
        builder.append("_from JSONException!");
        return builder.toString();
    }

    /**
     * Returns "" for null or empty input; otherwise two characters per byte from
     * Logger2.HEX_DIGITS, high nibble first.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 240 before shifting keeps the index in 0-15 even for negative bytes:
            // byte -89 (bits 1010 0111) gives indices 10 and 7.
            sb.append(Logger2.HEX_DIGITS[(b & 240) >> 4]);
            sb.append(Logger2.HEX_DIGITS[b & 0xf]);
        }
        return sb.toString();
    }

    /**
     * Decodes two characters per byte after upper-casing, so lowercase digits work; with an odd
     * length the last character is ignored, e.g. "a7f" yields one byte.
     */
    public static byte[] hexToBytes(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return new byte[0];
        }
        String upperCase = hex.toUpperCase(Locale.ENGLISH);
        int length = upperCase.length() / 2;
        char[] charArray = upperCase.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int i2 = i * 2;
            // Each character's position in the 0-9A-F string is its nibble value: "A7" gives 10<<4
            // | 7, which is byte -89. A character not in that string gets -1 from indexOf, which
            // is combined into the byte as is and not reported.
            bytes[i] = (byte) ((byte) (((byte) "0123456789ABCDEF".indexOf(charArray[i2])) << 4) | ((byte) "0123456789ABCDEF".indexOf(charArray[i2 + 1])));
        }
        return bytes;
    }

    /**
     * Returns null when either the named set or the named config inside it is missing; otherwise
     * returns the config itself.
     */
    public static InstanceConfig getConfigItem(String setName, String configName) {
        InstanceConfig config;
        InstanceConfigSet config_s = AnalyticsConfigManager.getConfigSet(setName);
        if (config_s == null || (config = config_s.getConfig(configName)) == null) {
            return null;
        }
        return config;
    }

    /**
     * Same two-step lookup as getConfigItem, but returns the config's deviceInfo field.
     */
    public static DeviceIdConfig getConfigValue(String setName, String configName) {
        InstanceConfig config;
        InstanceConfigSet config_s = AnalyticsConfigManager.getConfigSet(setName);
        if (config_s == null || (config = config_s.getConfig(configName)) == null) {
            return null;
        }
        return config.deviceInfo;
    }

    /**
     * Looks up the config named "oper" in the given set and returns its secure flag; a missing set
     * or config gives false.
     */
    public static boolean isOperationEnabled(String setName) {
        InstanceConfig config;
        InstanceConfigSet config_s = AnalyticsConfigManager.getConfigSet(setName);
        if (config_s == null || (config = config_s.getConfig("oper")) == null) {
            return false;
        }
        return config.secure;
    }

    /**
     * Returns 32 hex characters from 16 secure random bytes; if generation throws, a warning is
     * logged and bytesToHex(null) returns "".
     */
    public static String generateRandomKeyHex() {
        byte[] bytes;
        try {
            bytes = EncryptUtil.generateSecureRandom(16);
        } catch (Exception e) {
            logHianalyticsWarn("HianalyticsSDK", StringHelper.newBuilder("HexUtil initAESRandomKey Exception:").append(e.getMessage()).toString());
            bytes = null;
        }
        return bytesToHex(bytes);
    }

    /**
     * Same as generateRandomKeyHex but with 128 bytes, giving 256 hex characters, or "" on
     * failure.
     */
    public static String generateAssemblyHex() {
        byte[] bytes;
        try {
            bytes = EncryptUtil.generateSecureRandom(128);
        } catch (Exception e) {
            logHianalyticsWarn("HianalyticsSDK", StringHelper.newBuilder("HexUtil initAssembly Exception:").append(e.getMessage()).toString());
            bytes = null;
        }
        return bytesToHex(bytes);
    }

    /**
     * Uses settings.packageName as the cache for the device serial and fills it only when it is
     * empty.
     */
    public static String getSerialNumber(Context context) {
        AnalyticsSettings analyticsSettings = AnalyticsConfigManager.getInstance().settings;
        if (TextUtils.isEmpty(analyticsSettings.packageName)) {
            String serial = Build.SERIAL;
            // A Build.SERIAL that is empty or "unknown" in any letter case falls back to
            // Build.getSerial, tried only when checkAppOpPermission returns 0 for
            // READ_PHONE_STATE; a refused or failing call leaves "".
            if (TextUtils.isEmpty(serial) || serial.equalsIgnoreCase("unknown")) {
                if (context != null && CommonUtils.checkAppOpPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                    try {
                        serial = Build.getSerial();
                    } catch (SecurityException e) {
                        serial = "";
                    }
                } else {
                    serial = "";
                }
            }
            // An empty result is stored too but still counts as empty, so the lookup repeats on
            // the next call.
            analyticsSettings.packageName = serial;
        }
        return analyticsSettings.packageName;
    }

    /**
     * Passes level 5 with the tag and message to Logger2.log; unlike the channel log methods, no
     * escaping is applied here.
     */
    public static void logHianalyticsWarn(String tag, String message) {
        Logger2.log(5, tag, message);
    }

    /**
     * Parses a 17-digit yyyyMMddHHmmssSSS string in the device's default time zone into epoch
     * milliseconds; empty, null or unparseable input gives -1.
     */
    public static Long parseTimestamp(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return -1L;
        }
        // A new SimpleDateFormat per call means no instance is shared between threads;
        // DateFormat.parse reads from the start and may ignore trailing characters.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        try {
            return Long.valueOf(dateFormat.parse(timestamp).getTime());
        } catch (ParseException unused) {
            return -1L;
        }
    }

    /**
     * Returns the Context held in the shared settings; nothing in this class sets it.
     */
    public static Context getContext() {
        return AnalyticsConfigManager.getInstance().settings.context;
    }
}
