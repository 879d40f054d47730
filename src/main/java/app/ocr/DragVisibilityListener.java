/*
 * Drag listener on the OCR overlay view that hides the overlay while a drag is in progress and
 * shows it again when the drag ends.
 */
package app.ocr;

import android.view.DragEvent;
import android.view.View;

import app.common.CommonUtils;

public final class DragVisibilityListener implements View.OnDragListener {
    public final VideoOcrManager manager;

    public DragVisibilityListener(VideoOcrManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onDrag(View view, DragEvent event) {
        CommonUtils.logDebug("VideoOcrManager", String.valueOf(event.getAction()));
        int action = event.getAction();
        // Action 1 is drag started and 4 is drag ended, as the log lines name them; every other
        // action gets only the first log line.
        if (action != 1) {
            if (action == 4) {
                CommonUtils.logDebug("VideoOcrManager", "ACTION_DRAG_ENDED");
                this.manager.annotationView.setVisibility(0);
            }
        } else {
            CommonUtils.logDebug("VideoOcrManager", "ACTION_DRAG_STARTED");
            this.manager.annotationView.setVisibility(8);
        }
        // Returning true for every event, including drag started, keeps this view receiving the
        // rest of the drag's events.
        return true;
    }

}
