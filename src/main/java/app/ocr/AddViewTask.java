/*
 * Attaches the manager's annotation view to its window manager, using layout params fixed at
 * construction; the view itself is read when the task runs, not when it is posted.
 */
package app.ocr;

import android.view.WindowManager;

public final class AddViewTask implements Runnable {
    public final VideoOcrManager manager;
    public final WindowManager.LayoutParams params;

    public AddViewTask(VideoOcrManager manager, WindowManager.LayoutParams params) {
        this.manager = manager;
        this.params = params;
    }

    @Override
    public final void run() {
        this.manager.windowManager.addView(this.manager.annotationView, this.params);
    }
}
