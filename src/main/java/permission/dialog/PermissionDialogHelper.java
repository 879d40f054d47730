/*
 * Shows permission-request dialogs and sends the user to system settings screens.
 * showOverlayPermissionDialog inflates a custom view and passes it to showPermissionDialog with
 * type 1. showInternalPermissionDialog builds a message listing the labels of the requested
 * permissions. Both dialogs cannot be cancelled: the negative button finishes the activity, and
 * the positive button calls redirectToPermissionSettings, where the type picks the settings
 * screen, and then finishes the activity. The other static helpers wrap runtime-permission calls,
 * the notification-settings screen and a process-wide alert flag.
 */
package permission.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.common.CommonUtils;
import videonote.util.ActivityContextHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * permission显示帮助类
 *
 */
public final class PermissionDialogHelper {
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    public static volatile Method fallbackMethod = null;

    public static volatile Method cachedMethod;

    /**
     * Process-wide flag that starts true; isAlertEnabled reads it and enableAlert sets it back to
     * true.
     */
    public static boolean alertEnabled = true;

    /**
     * 跳转到权限授予页面.
     *
     * @param activity Activity
     * @param type 类型
     */
    public static void redirectToPermissionSettings(Activity activity, int type) {
        String tag = "a";
        CommonUtils.logInfo(tag, "redirectToPermissionRequest");
        if (activity != null && activity.getPackageName() != null) {
            Intent intent;
            // Type 1 opens the overlay-permission screen for this package, pinned to the
            // com.android.settings package with the showSystem extra. Type 2 opens the
            // write-settings screen. Any other value opens the generic app-details page, so
            // PermissionRedirectListener, which passes 2, lands on write settings.
            if (type == 1) {
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                intent.setPackage("com.android.settings");
                intent.putExtra("showSystem", true);
            } else if (type == 2) {
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
                intent.setPackage("com.android.settings");
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            }
            // NEW_TASK lets startActivity run from a context that is not an Activity. CLEAR_TASK,
            // which only takes effect together with NEW_TASK, clears the task the settings screen
            // would join.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                // The launch goes through a context derived from the application context rather
                // than the activity itself. Only ActivityNotFoundException is caught, and it is
                // logged.
                Context context = ActivityContextHelper.getActivityContext(activity.getApplicationContext());
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                CommonUtils.logError(tag, "redirectToPermissionRequest startActivity fail. info : activity not found");
            }
        } else {
            CommonUtils.logWarning(tag, "redirectToPermissionRequest activity is null");
        }
    }

    public static boolean isAlertEnabled() {
        return alertEnabled;
    }

    public static boolean hasNotificationPermission() {
        // Uses the application singleton, so the check works without an activity; the result is
        // true only when POST_NOTIFICATIONS is currently granted to the app.
        HnCollectApplication instance = HnCollectApplication.instance;
        Context context = instance.getApplicationContext();
        int result = context.checkSelfPermission("android.permission.POST_NOTIFICATIONS");
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static void enableAlert() {
        alertEnabled = true;
    }

    public static boolean localShouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * The user's answer comes back to the activity's onRequestPermissionsResult with the same
     * requestCode.
     */
    public static void localRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Opens this app's notification settings; the answer comes back to the activity's
     * onActivityResult with the given request code.
     */
    public static void gotoNotificationSettingAppInfo(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            CommonUtils.logError("a", "gotoNotificationSettingAppInfo fail. info : activity not found");
        }
    }

    /**
     * 弹出方式显示悬浮窗授权弹窗.
     *
     * @param activity Activity
     */
    public static void showOverlayPermissionDialog(final Activity activity) {
        String tag = "a";
        CommonUtils.logInfo(tag, "showAlterWindowPermissionDialog!");
        if (activity == null) {
            CommonUtils.logWarning(tag, "showAlterWindowPermissionDialog activity is null!");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        int layout = R.layout.hw_grant_permission_dialog_layout;
        // Inflating with a null root means the root's layout params are not applied; the view is
        // sized by the dialog through setView.
        View view = inflater.inflate(layout, null, false);
        // Both ids must exist in the inflated layout and be HwTextView instances, or the cast or
        // setText fails.
        TextView dialogTitle = (HwTextView) view.findViewById(R.id.request_title);
        HwTextView firstMessage = (HwTextView) view.findViewById(R.id.request_message_1);
        dialogTitle.setText(R.string.hw_grant_alert_permission_dlg_content);
        firstMessage.setText(R.string.hn_grant_alert_permission_message);
        firstMessage.setVisibility(View.VISIBLE);
        // Type 1 makes the positive button open the overlay-permission settings screen.
        showPermissionDialog(activity, view, 1);
    }

    /**
     * 弹出方式显示内部授权弹窗.
     *
     * @param activity Activity
     * @param permission permission
     */
    public static void showInternalPermissionDialog(final Activity activity, String[] permission) {
        String tag = "a";
        CommonUtils.logInfo(tag, "showInternalPermissionDialog");
        if (activity == null) {
            CommonUtils.logWarning(tag, "showInternalPermissionDialog activity is null");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.hw_grantpermission_dlg_title);
        String permissionLabel = "";
        PackageManager pm = activity.getPackageManager();
        // When no PackageManager is available, the message stays empty and the dialog still shows.
        if (pm != null) {
            List<String> labels = new ArrayList<>();
            for (int index = 0; index < permission.length; index++) {
                PermissionInfo pi;
                try {
                    // Unknown permission names are logged and skipped, so fewer labels than
                    // requested permissions may be listed.
                    pi = pm.getPermissionInfo(permission[index], 0);
                } catch (PackageManager.NameNotFoundException ex) {
                    CommonUtils.logWarning(tag, "checkRequest: Fail to get permission info : " + permission[index]);
                    continue;
                }
                CharSequence label = null;
                // The permission group's label is preferred. The permission's own label is used
                // when there is no group, when the group lookup fails, or when the system property
                // persist.sys.isolated_storage is true.
                if (pi.group != null) {
                    try {
                        PermissionGroupInfo pgi = pm.getPermissionGroupInfo(pi.group, 0);
                        label = pgi.loadLabel(pm);
                    } catch (PackageManager.NameNotFoundException ex) {
                        CommonUtils.logWarning(tag, "checkRequest: Fail to get permission info : name not found");
                    }
                }
                if (label == null
                        || SystemPropertiesEx.getBoolean("persist.sys.isolated_storage", false)) {
                    label = pi.loadLabel(pm);
                }

                // Empty or null labels are logged and left out of the list.
                if (label != null && label.length() > 0) {
                    labels.add(label.toString());
                } else {
                    CommonUtils.logWarning(tag, "checkRequest: Fail to get permission label : " + permission[index]);
                }
            }

            StringBuilder result = new StringBuilder();
            // The plural form and the count come from permission.length, not from the number of
            // labels. For example, 3 requested permissions with one unknown give a header for 3
            // followed by 2 label lines.
            result.append(activity.getResources()
                    .getQuantityString(R.plurals.hw_grantpermission_dlg_content,
                            permission.length, permission.length));
            result.append(System.lineSeparator());

            int size = labels.size();
            for (int index = 0; index < size; index++) {
                result.append(labels.get(index));
                result.append(System.lineSeparator());
            }
            // Removes the last character, which drops the trailing separator when
            // System.lineSeparator() is the single character \n.
            result.deleteCharAt(result.length() - 1);
            permissionLabel = result.toString();
        }

        // Because the dialog is not cancelable, back and outside taps do nothing and the user must
        // choose a button. Both buttons finish the activity, and the positive one first redirects
        // with type 2 through PermissionRedirectListener.
        builder.setMessage(permissionLabel)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new CancelClickListener(activity))
                .setPositiveButton(R.string.hw_grantpermission_dlg_set,
                        new PermissionRedirectListener(activity)).show();
    }

    /**
     * 弹出显示授权弹窗.
     *
     * @param activity Activity
     * @param dialogView dialogView
     * @param type 类型
     */
    public static void showPermissionDialog(final Activity activity, View dialogView, final int type) {
        if (activity == null) {
            CommonUtils.logWarning("a", "showPermissionDialog activity is null!");
            return;
        }
        if (dialogView == null) {
            CommonUtils.logWarning("a", "showPermissionDialog view is null!");
            return;
        }
        // These anonymous listeners act like CancelClickListener and PermissionRedirectListener,
        // but the positive one passes the caller's type instead of a fixed 2.
        new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtils.finishActivitySafely(activity);
                    }
                })
                .setPositiveButton(R.string.hw_grantpermission_dlg_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen is launched before the activity is finished.
                        redirectToPermissionSettings(activity, type);
                        CommonUtils.finishActivitySafely(activity);
                    }
                }).show();
    }
}
