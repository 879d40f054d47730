/*
 * Clears the manager's dialogShowing flag when the save dialog is cancelled, so showSaveDialog can
 * open another one.
 */
package floatball2;

import android.content.DialogInterface;

public final class CancelDismissListener implements DialogInterface.OnCancelListener {

    public final FloatWindowManager manager;

    public CancelDismissListener(FloatWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        manager.dialogShowing = false;
    }
}
