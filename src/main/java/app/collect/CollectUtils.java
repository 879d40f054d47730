/*
 * Static helpers for the recording feature: checking permissions before a recording starts, spoken
 * accessibility announcements, a full-screen check of the recording area, freeform window
 * visibility and launching a note editor. canStartRecord asks ScreenRecordAreaManager only after
 * checkPermissions returns true. When anything is missing, checkPermissions hands the missing
 * items to PermissionActivity and reports false. Device traits are read from system properties
 * into static constants once, at class load, so setFreeformVisibility acts only if the
 * multi-window optimization property was true at that moment.
 */
package app.collect;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import app.common.CommonUtils;

import app.screenrecord.ScreenRecordAreaManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.collect.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

import videonote.util.ActivityContextHelper;

/**
 * CollectUtils class
 *
 */

public final class CollectUtils {
    private static final String TAG = "Utils";
    private static final String ACCESSIBILITY_SERVICE = "accessibility";
    /**
     * True only when the build characteristics property is exactly "tablet". An absent property
     * falls back to "" and so gives false. The value is fixed for the life of the process.
     */
    public static final boolean isTablet = "tablet".equals(SystemPropertiesEx.get
            ("ro.build.characteristics",
                    ""));
    // multiwindow optimization switch
    public static final boolean isMultiWindowOptimized =
            SystemPropertiesEx.getBoolean("msc.config.multiwindow_optimization", false);

    /**
     * Sends text as an announcement event only when an accessibility manager is enabled and the
     * screen reader setting checked by isTalkBackEnabled equals 1. A null context or empty text
     * logs an error and sends nothing. The manager is fetched twice, once by service name and once
     * by class, and both must report enabled.
     */
    public static void announceForAccessibility(Context ctx, String text) {
        if (ctx == null || TextUtils.isEmpty(text)) {
            CommonUtils.logError(TAG, "context or msg is null.");
            return;
        }
        AccessibilityManager accessibilityManager = null;
        Object obj = ctx.getSystemService(ACCESSIBILITY_SERVICE);
        if (obj instanceof AccessibilityManager) {
            accessibilityManager = (AccessibilityManager) obj;
        }
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            if (isTalkBackEnabled(ctx)
                    && ctx.getSystemService(
                    ACCESSIBILITY_SERVICE) instanceof AccessibilityManager) {
                AccessibilityManager accessibilityManager1 =
                        ctx.getSystemService(AccessibilityManager.class);
                if (accessibilityManager1 != null && accessibilityManager1.isEnabled()) {
                    AccessibilityEvent event =
                            AccessibilityEvent.obtain(AccessibilityEvent
                                    .TYPE_ANNOUNCEMENT);
                    event.setClassName(ctx.getClass().getName());
                    event.setPackageName(ctx.getPackageName());
                    // The added count is the text length, e.g. 5 for "Ready".
                    event.getText().add(text);
                    event.setAddedCount(text.length());
                    accessibilityManager1.sendAccessibilityEvent(event);
                }
            }
        }
    }

    /**
     * Returns true only when READ_PHONE_STATE and RECORD_AUDIO are granted and the app may also
     * write system settings and draw overlays. Otherwise it starts PermissionActivity and returns
     * false even when that launch succeeds, so the caller has to check again after the user
     * responds. A null context or package manager also gives false, but without any dialog.
     */
    public static boolean checkPermissions(Context ctx) {
        if (ctx == null) {
            CommonUtils.logError("Utils", "checkPermission context is null");
            return false;
        }

        List<String> unauthorized = new ArrayList<>();
        boolean needSettings = false;
        boolean needOverlay = false;
        PackageManager pkgManager = ctx.getPackageManager();
        if (pkgManager == null) {
            CommonUtils.logError("Utils", "No package manager permission.");
            return false;
        }

        if (pkgManager.checkPermission(
                android.Manifest.permission.READ_PHONE_STATE,
                ctx.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            unauthorized.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (pkgManager.checkPermission(
                android.Manifest.permission.RECORD_AUDIO,
                ctx.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            unauthorized.add(android.Manifest.permission.RECORD_AUDIO);
        }

        // These two special permissions are not covered by checkPermission, so they are queried
        // separately and passed as boolean extras rather than in the array.
        needSettings = !Settings.System.canWrite(ctx);
        needOverlay = !Settings.canDrawOverlays(ctx);

        // Example: RECORD_AUDIO denied with both settings allowed gives permissions =
        // [RECORD_AUDIO] and both boolean extras false.
        if (unauthorized.isEmpty() && !needSettings && !needOverlay) {
            return true;
        }

        Intent intent = new Intent();
        intent.setClass(ctx, PermissionActivity.class);
        intent.putExtra(
                "permissions",
                unauthorized.toArray(new String[unauthorized.size()]));
        intent.putExtra("needCheckSettingsPermission", needSettings);
        intent.putExtra("needCheckAlertWindowPermission", needOverlay);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context startCtx = ActivityContextHelper.getActivityContext(ctx);

        // Stores false for the dialog flag before the launch. This needs RecordSettings.init to
        // have run, since getInstance returns null until then.
        RecordSettings.getInstance().setShowingPermissionDialog(false);
        try {
            startCtx.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            CommonUtils.logError(TAG, "checkPermission ActivityNotFoundException");
        }

        return false;
    }

    /**
     * The float tool's check before a start click is passed on: the permissions (checkPermissions
     * opens PermissionActivity for what is missing) and the recorder's own conditions.
     */
    public static boolean canStartRecord(Context ctx) {
        return checkPermissions(ctx) && ScreenRecordAreaManager.canStartRecording(ctx);
    }

    /**
     * A missing secure setting reads as 0, and only the exact value 1 counts as enabled.
     */
    public static boolean isTalkBackEnabled(Context ctx) {
        if (ctx == null) {
            return false;
        }

        int talkBackScreenReaderStatus = Settings.Secure.getInt(ctx.getContentResolver(),
                "accessibility_screenreader_enabled", 0);
        CommonUtils.logDebug(TAG, "talkBackScreenReaderStatus " + talkBackScreenReaderStatus);
        return talkBackScreenReaderStatus == 1;
    }

    /**
     * Check if in fullscreen
     *
     * @param ctx Context
     * @return boolean
     */
    public static boolean isFullScreen(Context ctx) {
        // Compares the recording area with the real display size in pixels, and both sides must
        // match exactly. A 1080x2340 area on a 1080x2340 display gives true, while the same area
        // on the display rotated to 2340x1080 gives false.
        Rect videoAreaRect = ScreenRecordAreaManager.getVideoAreaRect();
        int videoWidth = videoAreaRect.width();
        int videoHeight = videoAreaRect.height();
        int scorllHeight = ScreenUtils.getScreenHeight(ctx);
        int scorllWidth = ScreenUtils.getScreenWidth(ctx);

        if (scorllHeight == videoHeight && scorllWidth == videoWidth) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * set freeform task visibility
     *
     * @param isVisible set to true if wanted to be visible.
     */
    public static void setFreeformVisibility(boolean isVisible) {
        if (!isMultiWindowOptimized) {
            return;
        }
        try {
            // Stack id 0 and an empty mode array are passed on every call; only the visibility
            // flag varies.
            final int freeformStackId = 0;
            final int[] alwaysOnTopWindowModes = new int[0];
            ActivityManagerEx.setFreeformStackVisibility(freeformStackId,
                    alwaysOnTopWindowModes, isVisible);

            CommonUtils.logInfo(TAG, "setFreeformVisibility isVisible:" + isVisible);
        } catch (NoSuchMethodError e) {
            CommonUtils.logError(TAG, "setFreeformVisibility NoSuchMethodError");
        }
    }

    /**
     * Start the notepad note editor for video recording
     *
     * @param context Context
     */
    public static void startVideoRecordNote(final Context context) {
        // Builds an explicit intent for the note editor component with the video-record action and
        // fixed extras, then starts it through the platform extension with 102 as the last
        // argument.
        Intent intent = new Intent();
        ComponentName componentName =
                new ComponentName("com.hihonor.notepad",
                        "com.hihonor.notes.note.NoteEditorActivity");
        intent.setAction("android.hihonor.intent.action.VideoRecord");
        intent.setComponent(componentName);
        intent.putExtra("mode", 0);
        intent.putExtra("graffiti", false);
        intent.putExtra("transit", 1);
        intent.putExtra("pen_new_note", true);
        intent.putExtra("iswebnote", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ActivityManagerEx.startActivityOneStep(context, intent, 102);
        } catch (ActivityNotFoundException e) {
            CommonUtils.logError(TAG, "startActivityOneStep error");
        }
    }
}
