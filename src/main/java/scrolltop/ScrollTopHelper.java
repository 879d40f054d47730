package scrolltop;

import android.view.View;

import java.lang.ref.WeakReference;

import app.scroll.ScrollController;
import work.Logger2;

/**
 * Tracks the view that scrolls to the top when the status bar is tapped. HiNoteScrollView attaches
 * itself while its status-bar receiver is registered and detaches when that ends; the scroll
 * itself is done by the view.
 */
public final class ScrollTopHelper {
    public final ScrollController.ScrollChangeListener listener;

    /**
     * The shared logger, read by the view on its first status-bar scroll.
     */
    public final Logger2 logger;

    private WeakReference<View> attachedView;

    public ScrollTopHelper(ScrollController.ScrollChangeListener listener) {
        this.listener = listener;
        this.logger = Logger2.getInstance();
    }

    public void attach(View view) {
        this.attachedView = view == null ? null : new WeakReference<>(view);
    }

    public void detach() {
        this.attachedView = null;
    }
}
