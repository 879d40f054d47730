/*
 * Runnable that the overlay posts to its window layout; it reads floatManager when run. Mode 0,
 * posted by panelToBall, starts animation kind 2. Any other mode, such as ballToPanel's 1, starts
 * kind 3.
 */
package app.floatwindow;

public final class OverlayAction implements Runnable {
    public final int mode;
    public final FloatWindowOverlay overlay;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                this.overlay.floatManager.startAnimation(2, this.overlay.windowLayout);
                return;
            default:
                this.overlay.floatManager.startAnimation(3, this.overlay.windowLayout);
                return;
        }
    }

    public OverlayAction(FloatWindowOverlay floatWindowOverlay, int mode) {
        this.mode = mode;
        this.overlay = floatWindowOverlay;
    }
}
