package guide;

import android.content.DialogInterface;

import app.common.CommonUtils;

/**
 * "Not now" of the guide dialogs (mode 0 the pager, 1 the prompt): closes the dialog and saves
 * nothing, so a later start of the app shows the guide again.
 */
public final class GuideClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public GuideClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CommonUtils.logInfo("VideoNoteUserGuider", "guide " + mode + " not now");
        dialog.dismiss();
    }
}
