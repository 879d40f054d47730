package video.area;

import android.content.DialogInterface;

import app.recording.control.RecordAction;
import app.screenrecord.ScreenRecordAreaManager;

/**
 * Dialog listener that uses the area rect and runs the callback.
 */
public final class ExitDialogListener implements DialogInterface.OnClickListener {
        public final ActionTask callback;

        /**
         * ExitDialogListener Construction
         * @param recordAction recordAction
         */
        public ExitDialogListener(RecordAction recordAction) {
            this.callback = recordAction;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // useVideoAreaRect is set before the action runs, so the action sees the area rect in
            // use. A null callback is skipped.
            dialog.dismiss();
            ScreenRecordAreaManager.useVideoAreaRect = true;
            if (this.callback != null) {
                ((RecordAction) this.callback).execute();
            }
        }
    }
