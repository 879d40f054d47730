package popup;

import android.widget.PopupWindow;

/**
 * The one tip popup of the float tool that is on screen, if any. Dependency builds it on first
 * lookup, so it keeps a public no-argument constructor.
 */
public final class PopupController {
    public boolean showing;
    public PopupWindow popupWindow;

    public PopupController() {
    }

    public void dismiss() {
        PopupWindow window = this.popupWindow;
        this.popupWindow = null;
        this.showing = false;
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
