/*
 * Shows a tip popup below its anchor, moved 50 px left, but only if the anchor is still attached
 * when the posted task runs. It then records the popup in the PopupController provider.
 */
package app.recording.control;

import android.view.View;
import android.widget.PopupWindow;

import app.collect.Dependency;
import popup.PopupController;

public final class PopupShowTask implements Runnable {

    public final PopupWindow popupWindow;

    public final View anchorView;

    public PopupShowTask(PopupWindow popupWindow, View view) {
        this.popupWindow = popupWindow;
        this.anchorView = view;
    }

    @Override
    public final void run() {
        PopupWindow popupWindow = this.popupWindow;
        View view = this.anchorView;
        if (popupWindow != null && view != null && view.isAttachedToWindow()) {
            // The -50 offset is undone for the triangle by PopupPositionTask.
            popupWindow.showAsDropDown(view, -50, 0);
            // Kept as the tool's shown popup, so opening the pen picker can dismiss it.
            PopupController popupController = Dependency.getProvider(PopupController.class);
            if (popupController != null) {
                popupController.popupWindow = popupWindow;
                popupController.showing = true;
            }
        }
    }
}
