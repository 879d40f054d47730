package readerpanel;

import panel.DragListener;

import java.util.function.Consumer;

/**
 * Notifies the drag listener when a drag gesture on the panel ends.
 */
public final class DragVelocityConsumer implements Consumer {

    public final ReaderPanelDragHelper helper;

    /**
     * Runs only when a drag callback is set, and receives that callback. It reports that the drag
     * was released.
     */
    @Override
    public final void accept(Object object) {
        DragListener listener = (DragListener) object;
        listener.onPanelMoveActionUp();
    }

    public DragVelocityConsumer(ReaderPanelDragHelper helper, float deltaX) {
        this.helper = helper;
    }
}
