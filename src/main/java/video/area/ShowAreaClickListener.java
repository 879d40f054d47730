/*
 * Dialog button handler that leads into area editing. It clears the shared use-area-rect flag,
 * dismisses the dialog, and asks the stored manager to show the area editor with the stored task,
 * which the manager runs directly when the overlay cannot be shown.
 */
package video.area;

import android.content.DialogInterface;

import app.recording.control.RecordAction;
import app.screenrecord.ScreenRecordAreaManager;

/**
 * show Area Click listener
 */
public final class ShowAreaClickListener implements DialogInterface.OnClickListener {

    public final VideoAreaStateManager manager;
    public final ActionTask callback;

    /**
     * construction method
     * @param manager VideoAreaStateManager
     * @param callback RecordAction
     */
    public ShowAreaClickListener(VideoAreaStateManager manager, RecordAction callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ScreenRecordAreaManager.useVideoAreaRect = false;
        dialog.dismiss();
        this.manager.showAreaEdit(this.callback);
    }
}
