/*
 * Runs a short, title-less activity that gets runtime permissions for the recording feature and
 * reports the outcome. onCreate routes by intent extras: source 1 handles the notification
 * permission and starts the video note service, the overlay and settings flags open their own
 * dialogs, and every other intent goes to checkPermissions. checkPermissions either shows a custom
 * explanation dialog or asks the system with request code 2. Answers return through
 * onRequestPermissionsResult (codes 2 and 10) and onActivityResult (code 10), which broadcast a
 * boolean result or start the service and then finish the activity. The RecordSettings
 * showing-dialog flag is checked before each dialog or request and is cleared by the code 2
 * result.
 */
package com.hihonor.collect.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.CommonUtils;
import floatball2.FloatWindowManager;
import app.floatwindow.FloatWindowOverlay;
import videonote.util.VideoNoteUtils;
import permission.dialog.PermissionDialogHelper;
import app.collect.RecordSettings;
import app.task.Logger2;

import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.R;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

public class PermissionActivity extends Activity {
    public static final int DEFAULT_STATE = 0;

    /**
     * Assigned only in checkPermissions, so it stays null for the notification, overlay and
     * settings paths.
     */
    public SharedPreferences preferences;

    /**
     * Starts the service with the application context and mode 1, then closes this activity. This
     * is the success exit of the notification path.
     */
    public final void startVideoNoteService() {
        VideoNoteMainService.startVideoNote(HnCollectApplication.instance.getApplicationContext(), 1);
        CommonUtils.finishActivitySafely(this);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with this app's local
     * manager see the boolean under permission_result_key.
     */
    public final void sendPermissionResult(boolean isSuccess) {
        Intent intent = new Intent("com.hihonor.collect.screenrecorder.permissionResult");
        intent.putExtra("permission_result_key", isSuccess);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void checkPermissions(Intent intent) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String[] permissions = null;
        try {
            // Either caught exception leaves permissions null, which takes the failure exit below.
            permissions = Logger2.getRequestPermissions(intent);
        } catch (ArrayIndexOutOfBoundsException e) {
            CommonUtils.logError("PermissionActivity", "check permission and closeStatusBar " +
                    "ArrayIndexOutOfBoundsException");
        } catch (BadParcelableException e) {
            CommonUtils.logError("PermissionActivity", "showPermission BadParcelableException.");
        }
        // If the extras cannot be read or hold no permissions, nothing is requested, failure is
        // reported and the activity is finished.
        if (permissions == null) {
            sendPermissionResult(false);
            CommonUtils.finishActivitySafely(this);
            return;
        }

        boolean isGooglePermissionFlag =
                preferences.getBoolean("first_request_google_permission", false);
        RecordSettings recordSettings = RecordSettings.getInstance();
        // RecordSettings may not be created yet when this activity starts a fresh process, so it
        // is initialised here with the application context before its flag is read.
        if (recordSettings == null) {
            RecordSettings.init(getApplicationContext());
            recordSettings = RecordSettings.getInstance();
        }
        if (isGooglePermissionFlag) {
            // The custom dialog is shown when the system would not show a rationale for some permission
            boolean showRationale = true;
            for (String it : permissions) {
                boolean res = PermissionDialogHelper.localShouldShowRequestPermissionRationale(this, it);
                if (!res) {
                    showRationale = false;
                    break;
                }
            }
            if (!showRationale) {
                boolean checkShowingDialog;
                // The flag is read under the settings instance's lock, the same pattern used
                // before the system request below.
                synchronized (recordSettings) {
                    checkShowingDialog = recordSettings.isShowingPermissionDialog();
                }
                if (checkShowingDialog) {
                    return;
                }
                CommonUtils.logInfo("a", "showDangerousPermissionDialog!");
                if (permissions.length == 0) {
                    CommonUtils.logWarning("a", "showDangerousPermissionDialog no permission show!");
                    return;
                }

                View dialogView = null;
                if (permissions.length != 0) {
                    dialogView = LayoutInflater.from(this).inflate(R.layout.hw_grant_permission_dialog_layout, null, false);
                    HwTextView requestTitle = dialogView.findViewById(R.id.request_title);
                    HwTextView requestMessage = dialogView.findViewById(R.id.request_message_1);
                    // Only the first requested permission picks the text. Microphone fills the
                    // title with the app name; phone state fills it with the app name and the
                    // phone-state notice. Any other permission keeps the layout's default text.
                    if (Manifest.permission.RECORD_AUDIO.equals(permissions[0])) {
                        requestTitle.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.local_permission_info_mic),
                                getResources().getString(R.string.app_name)));
                        requestMessage.setText(R.string.local_permission_reason_mic_1);
                        requestMessage.setVisibility(View.VISIBLE);
                    }
                    if (Manifest.permission.READ_PHONE_STATE.equals(permissions[0])) {
                        requestTitle.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.local_permission_info),
                                getResources().getString(R.string.app_name),
                                getResources().getString(R.string.notice_text_phone_state)));
                        requestMessage.setText(R.string.local_permission_reason_phone_state);
                        requestMessage.setVisibility(View.VISIBLE);
                    }
                }
                // Request code 0 is passed to the helper, so this dialog's answer never reaches
                // the code 2 or 10 cases in this class.
                PermissionDialogHelper.showPermissionDialog(this, dialogView, 0);
                return;
            }
        }

        // Marks that a system request has happened, so later calls go through the rationale check
        // above; apply writes asynchronously.
        if (!isGooglePermissionFlag) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first_request_google_permission", true);
            editor.apply();
        }
        boolean checkShowingDialog2;
        synchronized (recordSettings) {
            checkShowingDialog2 = recordSettings.isShowingPermissionDialog();
        }
        if (!checkShowingDialog2) {
            // The flag is set before the request so another call sees the dialog as open until the
            // code 2 result clears it.
            recordSettings.setShowingPermissionDialog(true);
            PermissionDialogHelper.localRequestPermissions(this, permissions, 2);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated with saved state, devices that are not foldable close it
        // instead of starting a second request; foldables carry on.
        if (savedInstanceState != null && !VideoNoteUtils.isFoldable()) {
            CommonUtils.logInfo("PermissionActivity", "savedInstanceState != null, will return");
            CommonUtils.finishActivitySafely(this);
            return;
        }

        CommonUtils.logInfo("PermissionActivity", "PermissionActivity oncreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        if (intent == null) {
            CommonUtils.logInfo("PermissionActivity", "intent == null");
            return;
        }
        // With source 1, a granted POST_NOTIFICATIONS starts the service at once; otherwise the
        // system is asked with code 10, and the answer is handled in onRequestPermissionsResult.
        int source = intent.getIntExtra("INTENT_SOURCE", 0);
        if (source == 1) {
            boolean isOpen = false;
            if (getApplicationContext().checkSelfPermission("android.permission.POST_NOTIFICATIONS")
                    == PackageManager.PERMISSION_GRANTED){
                isOpen = true;
            } else {
                requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                        10);
            }
            if (isOpen) {
                startVideoNoteService();
            }
            return;
        }

        try {
            // The flags are checked in order, so an intent with both flags set gets only the
            // overlay dialog.
            if (Logger2.getBooleanExtra(intent, "needCheckAlertWindowPermission")) {
                PermissionDialogHelper.showOverlayPermissionDialog(this);
            } else if (Logger2.getBooleanExtra(intent, "needCheckSettingsPermission")) {
                PermissionDialogHelper.showInternalPermissionDialog(
                        this,
                        new String[] {Manifest.permission.WRITE_SETTINGS});
            } else {
                checkPermissions(intent);
            }
        } catch (BadParcelableException e) {
            CommonUtils.logError("PermissionActivity", "onReceive BadParcelableException.");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 10 here is the return from the notification settings screen. The permission is
        // checked again instead of reading resultCode, since the user may leave settings without
        // changing anything.
        switch (requestCode) {
            case 10:
                if (PermissionDialogHelper.hasNotificationPermission()) {
                    startVideoNoteService();
                } else {
                    // Still not granted: the service is stopped and the activity closes without a
                    // broadcast.
                    VideoNoteMainService.stopVideoNoteService();
                    CommonUtils.finishActivitySafely(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        boolean hasResult = false;
        switch (requestCode) {
            case 2:
                // When the floating panel controller exists, it is switched from the ball back to
                // the panel after the system dialog.
                FloatWindowOverlay overlay = FloatWindowManager.panelController;
                if (overlay != null) {
                    overlay.ballToPanel();
                }
                // Clears the flag set before the code 2 request. getInstance is relied on to be
                // non-null, since checkPermissions created it before asking.
                RecordSettings.getInstance().setShowingPermissionDialog(false);
                // Any single denial reports failure. An empty grantResults also reports failure.
                hasResult = grantResults.length == 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        hasResult = true;
                        break;
                    }
                }
                // hasResult means at least one denial. For example, results {GRANTED, DENIED}
                // broadcast false, and {GRANTED, GRANTED} broadcast true. The activity closes
                // either way.
                if (hasResult) {
                    sendPermissionResult(false);
                    CommonUtils.finishActivitySafely(this);
                    break;
                } else {
                    sendPermissionResult(true);
                    CommonUtils.finishActivitySafely(this);
                    break;
                }
            case 10:
                // Only one permission, POST_NOTIFICATIONS, is requested with this code, so the
                // first result decides; an interrupted request (no results) counts as a denial. A
                // denial opens the notification settings with code 10, and the answer arrives in
                // onActivityResult.
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    PermissionDialogHelper.gotoNotificationSettingAppInfo(this,
                            10);
                } else {
                    startVideoNoteService();
                }
                break;
            default:
                break;
        }
    }
}
