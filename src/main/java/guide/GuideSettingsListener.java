package guide;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.common.CommonUtils;

/**
 * "Settings" of the prompt guide. The guide is only due while the collect center is not enabled
 * (the service skips it otherwise), so this opens the collect center's app settings, where it can
 * be enabled.
 */
public final class GuideSettingsListener implements DialogInterface.OnClickListener {
    public final VideoNoteUserGuider guider;

    public GuideSettingsListener(VideoNoteUserGuider guider) {
        this.guider = guider;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", "com.hihonor.collectcenter", null));
        // The guider's context is the service's, so the page needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            guider.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CommonUtils.logError("VideoNoteUserGuider", "no settings page");
        }
    }
}
