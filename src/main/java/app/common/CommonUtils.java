package app.common;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.LocaleList;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hihonor.collect.HnCollectApplication;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.parser.Parser;

import utils.SharedHelper;

/**
 * The app's shared helpers: logging, resources, JSON, preferences, small string, collection and
 * rect utilities. The instance has no state; it is used as a plain EventBus event.
 */
public final class CommonUtils {
    private static final String HN_COLLECT = "HnCollect";

    private static final String MAGIC_TEXT_TAG = "MagicText";

    private static final String DEFAULT_CONFIG_TAG = "_default_config_tag";

    /**
     * Share-rect edges closer than this many pixels to the container edge snap to it; the tag
     * truncates its float coordinates to int.
     */
    private static final int RECT_ACCURACY = 2;

    private static final Gson GSON = new Gson();

    private static final Pattern FONT_TAG_PATTERN =
            Pattern.compile("<h-text[^>]*>(.*?)</h-text>", Pattern.DOTALL);

    private static final Pattern TEXTAREA_TAG_PATTERN =
            Pattern.compile("<textarea[^>]*>(.*?)</textarea>", Pattern.DOTALL);

    /**
     * Debug lines are printed only when the same log switches as app.collect.HnLog's are on.
     */
    private static final boolean DETAIL_LOG;

    static {
        boolean detail = false;
        try {
            Field moduleField = Log.class.getField("HWModuleLog");
            Field infoField = Log.class.getField("HWINFO");
            boolean moduleDebug = moduleField.getBoolean(null);
            detail = infoField.getBoolean(null) || (moduleDebug && Log.isLoggable(HN_COLLECT, Log.INFO));
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            detail = false;
        }
        DETAIL_LOG = detail;
    }

    public CommonUtils() {
    }

    /**
     * info
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logInfo(String tag, String msg) {
        Log.i(HN_COLLECT, tag + ":=>" + msg);
    }

    /**
     * error
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logError(String tag, String msg) {
        Log.e(HN_COLLECT, tag + ":=>" + msg);
    }

    /**
     * debug, printed only when detail logging is on
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logDebug(String tag, String msg) {
        if (DETAIL_LOG) {
            Log.d(HN_COLLECT, tag + ":=>" + msg);
        }
    }

    /**
     * warning
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logWarning(String tag, String msg) {
        Log.w(HN_COLLECT, tag + ":=>" + msg);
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

    /**
     * error with the throwable's stack trace
     *
     * @param tag tag
     * @param msg msg
     * @param throwable throwable
     */
    public static void logErrorWithException(String tag, String msg, Throwable throwable) {
        Log.e(HN_COLLECT, tag + ":=>" + msg, throwable);
    }

    /**
     * info of the OCR plugin calls
     *
     * @param msg msg
     */
    public static void logInfoMagicText(String msg) {
        Log.i(HN_COLLECT, MAGIC_TEXT_TAG + ":=>" + msg);
    }

    /**
     * warning of the OCR plugin calls
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logWarnMagicText(String tag, String msg) {
        Log.w(HN_COLLECT, MAGIC_TEXT_TAG + "|" + tag + ":=>" + msg);
    }

    /**
     * object to JSON with Gson
     *
     * @param obj obj
     * @return JSON text ("null" for null)
     */
    public static String toJsonString(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * JSON to object with Gson
     *
     * @param json json
     * @param cls target class
     * @return the object, or null when json is null or cannot be parsed
     */
    public static <T> T parseJsonToClass(String json, Class<T> cls) {
        if (json == null || cls == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException | IllegalStateException e) {
            logError("CommonUtils", "parseJsonToClass fail: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * dimension of the application's resources
     *
     * @param resId dimen id
     * @return pixel size, or 0 when the application or resource is missing
     */
    public static int getAppDimensionPixelSize(int resId) {
        Context context = HnCollectApplication.instance;
        if (context == null) {
            logError("CommonUtils", "getAppDimensionPixelSize: no application context");
            return 0;
        }
        try {
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            logError("CommonUtils", "getAppDimensionPixelSize: not found " + resId);
            return 0;
        }
    }

    /**
     * dimension of the application's resources
     *
     * @param resId dimen id
     * @return pixel size, or 0 when the application or resource is missing
     */
    public static int getDimensionPixelSize(int resId) {
        return getAppDimensionPixelSize(resId);
    }

    /**
     * drawable of the application's resources
     *
     * @param resId drawable id
     * @return the drawable, or empty when the application or resource is missing
     */
    public static Optional<Drawable> getAppDrawableOptional(int resId) {
        Context context = HnCollectApplication.instance;
        if (context == null) {
            logError("CommonUtils", "getAppDrawableOptional: no application context");
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(context.getDrawable(resId));
        } catch (Resources.NotFoundException e) {
            logError("CommonUtils", "getAppDrawableOptional: not found " + resId);
            return Optional.empty();
        }
    }

    /**
     * drawable of the application's resources
     *
     * @param resId drawable id
     * @return the drawable, or empty when the application or resource is missing
     */
    public static Optional<Drawable> getDrawable(int resId) {
        return getAppDrawableOptional(resId);
    }

    /**
     * 6 dp in pixels, truncated
     *
     * @param context context
     * @return pixels
     */
    public static int getSixDpInPixels(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Finishes the activity unless it is null or already finishing.
     *
     * @param activity activity
     */
    public static void finishActivitySafely(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * close, ignoring null and IOException
     *
     * @param closeable closeable
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            logError("CommonUtils", "closeQuietly IOException");
        }
    }

    /**
     * close, ignoring null and IOException
     *
     * @param stream stream
     */
    public static void closeStreamQuietly(OutputStream stream) {
        closeQuietly(stream);
    }

    /**
     * Analytics self-stats (ttst, est, rst, bst, nst, ost, esst and version nv).
     *
     * @return helper of its own preferences file
     */
    public static SharedHelper getStatsPrefs() {
        return openPreferences("analytics_stat_v2");
    }

    private static SharedHelper openPreferences(String name) {
        SharedPreferences preferences =
                HnCollectApplication.instance.getSharedPreferences(name, Context.MODE_PRIVATE);
        return new SharedHelper(preferences);
    }

    /**
     * Analytics config type to its name: 1 maint, 2 preins, 3 diffprivacy, anything else oper
     * (as in StatReportTask).
     *
     * @param type config type
     * @return type name
     */
    public static String getConfigTypeName(int type) {
        switch (type) {
            case 1:
                return "maint";
            case 2:
                return "preins";
            case 3:
                return "diffprivacy";
            default:
                return "oper";
        }
    }

    /**
     * Stat key of a tag and type, built like the event-store keys: the bare tag for the default
     * config tag or type "allType", otherwise "tag-type".
     *
     * @param tag tag
     * @param type type
     * @return key
     */
    public static String buildTagName(String tag, String type) {
        if (DEFAULT_CONFIG_TAG.equals(tag) || "allType".equals(type)) {
            return tag;
        }
        return tag + "-" + type;
    }

    /**
     * Parses the saved area tag "pkg,left,top,right,bottom" (screen coordinates) written when the
     * highlight box is confirmed.
     *
     * @param pkg current package
     * @param tag saved tag, may be null or empty
     * @return the rect, or null when the tag is missing, malformed, empty or of another package
     */
    public static Rect parseShareRect(String pkg, String tag) {
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(tag)) {
            return null;
        }
        String[] parts = tag.split(",");
        if (parts.length != 5 || !pkg.equals(parts[0])) {
            return null;
        }
        try {
            Rect rect = new Rect(Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()),
                    Integer.parseInt(parts[3].trim()), Integer.parseInt(parts[4].trim()));
            return rect.width() > 0 && rect.height() > 0 ? rect : null;
        } catch (NumberFormatException e) {
            logError("CommonUtils", "parseShareRect bad tag");
            return null;
        }
    }

    /**
     * Fits a saved rect into the container; both are in the same (screen) coordinates and so is
     * the result. Edges within RECT_ACCURACY pixels of a container edge snap to it, then the rect
     * is clipped to the container. When the two do not overlap, a copy of the container is
     * returned. Neither argument is changed.
     *
     * @param rect saved rect
     * @param container container rect
     * @return new adjusted rect
     */
    public static Rect adjustRectByAccuracy(Rect rect, Rect container) {
        Rect result = new Rect(rect);
        if (Math.abs(result.left - container.left) <= RECT_ACCURACY) {
            result.left = container.left;
        }
        if (Math.abs(result.top - container.top) <= RECT_ACCURACY) {
            result.top = container.top;
        }
        if (Math.abs(result.right - container.right) <= RECT_ACCURACY) {
            result.right = container.right;
        }
        if (Math.abs(result.bottom - container.bottom) <= RECT_ACCURACY) {
            result.bottom = container.bottom;
        }
        if (!result.intersect(container)) {
            return new Rect(container);
        }
        return result;
    }

    /**
     * @param str str
     * @return true when str is null or ""
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * @param str str
     * @return true when str is null or ""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * @param collection collection
     * @return true when the collection has at least one element
     */
    public static boolean isNotEmptyList(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * @param collection collection
     * @return true when the collection is null or has no element
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * The first locale of the configuration as a language tag, e.g. "zh-CN", so that a change of
     * region or script also counts as a language change.
     *
     * @param config configuration
     * @return language tag, or "" when there is none
     */
    public static String getLocaleLanguage(Configuration config) {
        if (config == null) {
            return "";
        }
        LocaleList locales = config.getLocales();
        Locale locale = locales.isEmpty() ? null : locales.get(0);
        return locale == null ? "" : locale.toLanguageTag();
    }

    /**
     * Null-safe equals of two strings.
     *
     * @param a first
     * @param b second
     * @return true when both are null or equal
     */
    public static boolean equalsAny(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * Texts of the textarea elements in a note HTML fragment, in order, with nested tags removed
     * and entities decoded; empty texts are skipped.
     *
     * @param html html
     * @return texts
     */
    public static ArrayList<String> extractTextareaTags(String html) {
        return extractTagTexts(TEXTAREA_TAG_PATTERN, html);
    }

    /**
     * Texts of the h-text elements in a note HTML fragment, in order, with nested tags removed
     * (br becomes a line break) and entities decoded; empty texts are skipped.
     *
     * @param html html
     * @return texts
     */
    public static ArrayList<String> extractFontTags(String html) {
        return extractTagTexts(FONT_TAG_PATTERN, html);
    }

    private static ArrayList<String> extractTagTexts(Pattern pattern, String html) {
        ArrayList<String> texts = new ArrayList<>();
        if (TextUtils.isEmpty(html)) {
            return texts;
        }
        Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {
            String inner = matcher.group(1);
            if (inner == null) {
                continue;
            }
            String text = inner.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "");
            text = Parser.unescapeEntities(text, false);
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return texts;
    }

    /**
     * Permission check that also looks at the permission's app op.
     *
     * @param context context
     * @param permission permission
     * @return 0 when granted, -1 when the permission is denied, -2 when its app op is not allowed
     */
    public static int checkAppOpPermission(Context context, String permission) {
        if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        String op = AppOpsManager.permissionToOp(permission);
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        if (appOps == null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        int mode = appOps.unsafeCheckOpNoThrow(op, Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_FOREGROUND) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return -2;
    }

    /**
     * Whether the saved area tag "pkg,l,t,r,b" belongs to another package than pkg. A missing tag
     * is no mismatch.
     *
     * @param pkg current package
     * @param tag saved tag, may be null or empty
     * @return true when the tag names another package
     */
    public static boolean isPackageMismatch(String pkg, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        int comma = tag.indexOf(',');
        String tagPackage = comma < 0 ? tag : tag.substring(0, comma);
        return !TextUtils.equals(pkg, tagPackage);
    }

    /**
     * Package of the activity that views images: the default handler of ACTION_VIEW image/*,
     * otherwise the first system app that handles it.
     *
     * @param context context
     * @return package name, or "" when none is found
     */
    public static String getGalleryPackageName(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("image/*");
        ResolveInfo defaultInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (defaultInfo != null && defaultInfo.activityInfo != null
                && !"android".equals(defaultInfo.activityInfo.packageName)) {
            return defaultInfo.activityInfo.packageName;
        }
        // No default: the resolver ("android") or nothing was returned.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            if (info.activityInfo != null && info.activityInfo.applicationInfo != null
                    && (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return info.activityInfo.packageName;
            }
        }
        return "";
    }
}
