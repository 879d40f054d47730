/*
 * Positive-button listener that always passes type 2 to
 * PermissionDialogHelper.redirectToPermissionSettings, which opens the write-settings screen, and
 * then finishes the activity through CommonUtils.finishActivitySafely.
 */
package permission.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.common.CommonUtils;

/**
 * 跳转到权限弹窗监听.
 *
 */
public final class PermissionRedirectListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public final int requestType;

    public PermissionRedirectListener(Activity activity) {
        this.activity = activity;
        this.requestType = 2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionDialogHelper.redirectToPermissionSettings(activity, requestType);
        CommonUtils.finishActivitySafely(activity);
    }
}
