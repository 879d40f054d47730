package guide;

import android.content.DialogInterface;

import app.collect.RecordSettings;
import app.common.CommonUtils;

/**
 * "Next" of the pager guide: the user has gone through the guide, so it is not shown again
 * (pref key_show_dialog_guide). The dialog closes after the click.
 */
public final class GuideNextListener implements DialogInterface.OnClickListener {
    public final VideoNoteUserGuider guider;

    public GuideNextListener(VideoNoteUserGuider guider) {
        this.guider = guider;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RecordSettings settings = RecordSettings.getInstance();
        if (settings == null) {
            CommonUtils.logError("VideoNoteUserGuider", "RecordSettings not initialised");
            return;
        }
        settings.saveBoolean("key_show_dialog_guide");
    }
}
