/*
 * Static helpers for the video-note feature: locating and checking its private storage folder,
 * reading system properties and fold-screen state, moving an on-screen point away from the screen
 * edges, and sending HiView statistics events. getVideoNoteDir relies on ensureWritableDir to
 * create the folder before it measures free space with StatFs. adjustViewCoordinates branches on
 * tablet, fold display mode and freeform rotation, and takes the status-bar height from
 * VideoUtils. The three report methods all pass through reportHiEvent, which adds a fixed base to
 * each event id.
 */
package videonote.util;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.libcore.io.ExternalStorageFile;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.collect.R;

import app.collect.ScreenUtils;
import app.common.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class VideoNoteUtils {
    /**
     * Start type and start time (ms) of the current video-note session, set by the main service
     * when a session starts and read when it reports the session's duration.
     */
    public static int startMode;
    public static long startTime;

    /**
     * Returns the videonote folder under the app's files directory only when it exists or can be
     * created as a writable directory and has more than 50 MB free. In every other case it returns
     * null, as it does for a null context.
     */
    public static File getVideoNoteDir(Context context) {
        if (context == null) {
            return null;
        }
        File storagePath = new File(context.getFilesDir(), "videonote");
        CommonUtils.logDebug("StorageUtil",
                "checkStoragePathFromDef, storagePath : " + storagePath.getPath());
        String path = storagePath.getPath();
        // Stays -1 on every failure path (unwritable dir, StatFs error, unexpected exception), so
        // any failure ends in the not-enough-space null return below.
        long freeSpace = -1L;
        // Cleared when the size was read and when mkdir failed, so the unknown-size message is
        // logged only when StatFs or the outer block threw.
        boolean reportUnknown = true;
        try {
            if (ensureWritableDir(path)) {
                try {
                    StatFs fs = new StatFs(path);
                    // Free bytes for the app are available blocks times block size. For example,
                    // 1,000 blocks of 4,096 bytes gives 4,096,000 bytes. Both factors are longs,
                    // so the product does not overflow int.
                    long available = fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
                    CommonUtils.logDebug("StorageUtil", "space is " + available);
                    freeSpace = available;
                    reportUnknown = false;
                } catch (Exception e) {
                    CommonUtils.logError("StorageUtil", "Fail to access external storage");
                }
            } else {
                CommonUtils.logError("StorageUtil", "Can't make dir");
                reportUnknown = false;
            }
        } catch (Exception e) {
            CommonUtils.logError("StorageUtil", "getAvailableSpace,Exception");
        }
        if (reportUnknown) {
            CommonUtils.logDebug("StorageUtil", "StorageUtils.getAvailableSpace MEMORY_UNKNOWN_SIZE");
        }
        // More than 50 MB of free space is required.
        boolean isEnough = (freeSpace > 50 * 1024 * 1024);
        // 50 * 1024 * 1024 is 52,428,800 bytes and fits in int. The test is strict, so exactly
        // that amount still counts as not enough.
        if (!isEnough) {
            CommonUtils.logError("StorageUtil", "Not enough storage space.");
            return null;
        }
        return storagePath;
    }

    /**
     * Thin wrapper over the vendor system-property API; defaultValue is returned when the key is
     * not set.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        return SystemPropertiesEx.get(key, defaultValue);
    }

    public static int getFoldDisplayMode() {
        return HwFoldScreenManagerEx.getDisplayMode();
    }

    /**
     * Reads an integer property with 0 as the fallback value.
     */
    public static int getSystemPropertyInt(String key) {
        return SystemPropertiesEx.getInt(key, 0);
    }

    /**
     * Builds the same videonote location as getVideoNoteDir but never creates, checks or measures
     * it. With no context it returns a fixed path under the package's data directory. Otherwise it
     * resolves the path through getCanonicalPath and falls back to the unresolved path if that
     * throws IOException.
     */
    public static String getVideoNotePath(Context context) {
        if (context == null) {
            return "/data/data/com.hihonor.collect/files/videonote";
        }
        File f = context.getApplicationContext().getFileStreamPath("videonote");
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getPath();
        }
    }

    public static boolean isFoldable() {
        return HwFoldScreenManagerEx.isFoldable();
    }

    /**
     * Returns true only for a non-blank path that ends up as a writable directory, and mkdirs also
     * creates missing parent folders. An existing regular file at the path, or a directory that
     * cannot be written, yields false without a log line.
     */
    public static boolean ensureWritableDir(String path) {
        boolean result = false;
        // Blank means empty after trimming, so a path made only of spaces is rejected.
        if (path == null || "".equals(path.trim())) {
            CommonUtils.logError("StorageUtil", "Invalid path.");
            return false;
        }
        ExternalStorageFile file = new ExternalStorageFile(path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                CommonUtils.logError("StorageUtil",
                        String.format(Locale.ENGLISH, "mkdir %s error.", path));
                return false;
            }
        }
        if (file.isDirectory() && file.canWrite()) {
            result = true;
        }
        return result;
    }

    // Moves the point by the margin for the edge given by event (1 start, 2 end, 3 top, 4 bottom),
    // depending on the device type, the fold state and the freeform rotation.
    public static int[] adjustViewCoordinates(Context context, int event, int x, int y) {
        // Offsets build up in newX and newY. Each branch rebuilds res with the raw point, and res
        // takes the shifted values only at the end. So an unmatched event, an unhandled rotation
        // or a null context returns the input point unchanged.
        int newX = x;
        int newY = y;
        int[] res = {newX, newY};
        CommonUtils.logInfo("ViewCoordinatesUtils", "start x = " + res[0] + " ,y = " + res[1]);
        // Tablets ignore rotation and use the default margin for each edge. For example, event 3
        // with a top dimension of 24.7 px moves y from 100 to 124, because the int cast truncates
        // the float.
        if (ScreenUtils.isTablet()) {
            res = new int[]{x, y};
            if (context == null) {
                CommonUtils.logError("ViewCoordinatesUtils", "context is null for tablet");
            } else {
                if (event == 3) {
                    newY += (int) context.getResources().getDimension(R.dimen.magic_dimens_default_top);
                } else if (event == 4) {
                    newY -= (int) context.getResources()
                            .getDimension(R.dimen.magic_dimens_default_bottom_fixed);
                } else if (event == 1) {
                    newX += (int) context.getResources().getDimension(R.dimen.magic_dimens_default_start);
                } else if (event == 2) {
                    newX -= (int) context.getResources().getDimension(R.dimen.magic_dimens_default_end);
                }
            }
        } else if (HwFoldScreenManagerEx.getDisplayMode() == 1) {
            res = new int[]{x, y};
            if (context == null) {
                CommonUtils.logError("ViewCoordinatesUtils", "context is null for fold full");
            } else {
                // Rotation values other than 0 to 3 match no branch and leave the point as it was.
                int freeformRotation = ScreenUtils.getFreeformRotation();
                if (freeformRotation == 3) {
                    if (event == 1) {
                        newX += (int) context.getResources().getDimension(R.dimen.magic_dimens_default_start);
                    } else if (event == 2) {
                        newX -= VideoUtils.getStatusBarHeight(context);
                    } else if (event == 3) {
                        newY += (int) context.getResources().getDimension(R.dimen.magic_dimens_default_top);
                    } else if (event == 4) {
                        newY -= (int) context.getResources()
                                .getDimension(R.dimen.magic_dimens_default_bottom_fixed);
                    }
                } else if (freeformRotation == 2) {
                    if (event == 1) {
                        newX += (int) context.getResources().getDimension(R.dimen.magic_dimens_default_start);
                    } else if (event == 2) {
                        newX -= (int) context.getResources().getDimension(R.dimen.magic_dimens_default_end);
                    } else if (event == 3) {
                        newY += (int) context.getResources().getDimension(R.dimen.magic_dimens_default_top);
                    } else if (event == 4) {
                        newY -= VideoUtils.getStatusBarHeight(context);
                    }
                } else if (freeformRotation == 1) {
                    if (event == 1) {
                        newX += VideoUtils.getStatusBarHeight(context);
                    } else if (event == 2) {
                        newX -= (int) context.getResources().getDimension(R.dimen.magic_dimens_default_end);
                    } else if (event == 3) {
                        newY += (int) context.getResources().getDimension(R.dimen.magic_dimens_default_top);
                    } else if (event == 4) {
                        newY -= (int) context.getResources()
                                .getDimension(R.dimen.magic_dimens_default_bottom_fixed);
                    }
                } else if (freeformRotation == 0) {
                    if (event == 1) {
                        newX += (int) context.getResources().getDimension(R.dimen.magic_dimens_default_start);
                    } else if (event == 2) {
                        newX -= (int) context.getResources().getDimension(R.dimen.magic_dimens_default_end);
                    } else if (event == 3) {
                        newY += VideoUtils.getStatusBarHeight(context);
                    } else if (event == 4) {
                        newY -= (int) context.getResources()
                                .getDimension(R.dimen.magic_dimens_default_bottom_fixed);
                    }
                }
            }
        } else {
            // Any other display mode on a non-tablet device uses the same status-bar edge for each
            // rotation as above. For rotations 3 and 1, however, the top and bottom use the start
            // and end margins, and the side opposite the status bar uses the max margins.
            res = new int[]{x, y};
            if (context == null) {
                CommonUtils.logError("ViewCoordinatesUtils", "context is null for fold main");
            } else {
                int freeformRotation2 = ScreenUtils.getFreeformRotation();
                if (freeformRotation2 == 3) {
                    if (event == 1) {
                        newX += (int) context.getResources().getDimension(R.dimen.magic_dimens_max_start);
                    } else if (event == 2) {
                        newX -= VideoUtils.getStatusBarHeight(context);
                    } else if (event == 3) {
                        newY += (int) context.getResources().getDimension(R.dimen.magic_dimens_default_start);
                    } else if (event == 4) {
                        newY -= (int) context.getResources().getDimension(R.dimen.magic_dimens_default_end);
                    }
                } else if (freeformRotation2 == 2) {
                    if (event == 1) {
                        newX += (int) context.getResources().getDimension(R.dimen.magic_dimens_default_start);
                    } else if (event == 2) {
                        newX -= (int) context.getResources().getDimension(R.dimen.magic_dimens_default_end);
                    } else if (event == 3) {
                        newY += (int) context.getResources().getDimension(R.dimen.magic_dimens_default_top);
                    } else if (event == 4) {
                        newY -= VideoUtils.getStatusBarHeight(context);
                    }
                } else if (freeformRotation2 == 1) {
                    if (event == 1) {
                        newX += VideoUtils.getStatusBarHeight(context);
                    } else if (event == 2) {
                        newX -= (int) context.getResources().getDimension(R.dimen.magic_dimens_max_end);
                    } else if (event == 3) {
                        newY += (int) context.getResources().getDimension(R.dimen.magic_dimens_default_start);
                    } else if (event == 4) {
                        newY -= (int) context.getResources().getDimension(R.dimen.magic_dimens_default_end);
                    }
                } else if (freeformRotation2 == 0) {
                    if (event == 1) {
                        newX += (int) context.getResources().getDimension(R.dimen.magic_dimens_default_start);
                    } else if (event == 2) {
                        newX -= (int) context.getResources().getDimension(R.dimen.magic_dimens_default_end);
                    } else if (event == 3) {
                        newY += VideoUtils.getStatusBarHeight(context);
                    } else if (event == 4) {
                        newY -= (int) context.getResources()
                                .getDimension(R.dimen.magic_dimens_default_bottom_fixed);
                    }
                }
            }
        }
        res[0] = newX;
        res[1] = newY;
        CommonUtils.logInfo("ViewCoordinatesUtils", "end x = " + res[0] + " ,y = " + res[1]);
        return res;
    }

    /**
     * Sends event 4 with a body such as {errorMsg:"7"} for error code 7, with the code quoted. A
     * null context only logs a warning and sends nothing.
     */
    public static void reportErrorCode(int errorCode, Context context) {
        if (context == null) {
            CommonUtils.logWarning("NotePadReporter", "reportTextColor error");
            return;
        }
        StringBuffer contentData = new StringBuffer("{");
        contentData.append("errorMsg:");
        contentData.append("\"").append(errorCode).append("\"");
        contentData.append("}");
        reportHiEvent(contentData.toString(), 4, context);
    }

    /**
     * Sends the event with an empty body.
     */
    public static void reportEvent(int eventId, Context context) {
        reportHiEvent("", eventId, context);
    }

    /**
     * Shared sink for every report: a null context drops the event, and null or empty content
     * becomes an empty string.
     */
    public static void reportHiEvent(String hiEventContent, int eventId, Context context) {
        if (context == null) {
            CommonUtils.logWarning("NotePadReporter", "reportHiEventByContext context is null");
            return;
        }
        if (TextUtils.isEmpty(hiEventContent)) {
            hiEventContent = "";
        }
        // Event id 2, for example, becomes 990770002. A missing vendor HiView API shows up as
        // NoExtAPIException or NoClassDefFoundError; it is logged and swallowed, so neither
        // reaches the caller.
        try {
            // HiView event ids are offsets from 990770000.
            HiViewEx.report(HiViewEx.byContent(eventId + 990770000, context, hiEventContent));
        } catch (NoExtAPIException | NoClassDefFoundError e) {
            CommonUtils.logError("NotePadReporter", "NoClassDefFoundError");
        }
    }

    /**
     * Sends event 2 with one session's counts. Locale.ROOT keeps the digits ASCII, so (1, 5000, 2,
     * 0, 1, 3) gives {autoStop:1,duration:5000,draw:2,screenshot:0,timestamp:1,ocr:3}. The stamp
     * argument goes under the key timestamp, and textIdentify goes under ocr.
     */
    public static void reportVideoDuration(Context context,
                                           int autoStop, long duration,
                                           int draw, int screenShot,
                                           int stamp, int textIdentify) {
        if (context == null) {
            CommonUtils.logWarning("NotePadReporter", "reportVideoDuration error");
            return;
        }
        String hiEventContent = String.format(Locale.ROOT,
                "{autoStop:%d,duration:%d,draw:%d,screenshot:%d,timestamp:%d,ocr:%d}",
                autoStop, duration, draw, screenShot, stamp, textIdentify);
        reportHiEvent(hiEventContent, 2, context);
    }
}
