package panel;

/**
 * Told when a drag of the note panel's title bar ends (ReaderPanelDragHelper); the float window
 * manager then snaps the panel to the ball at a screen edge.
 */
public interface DragListener {
    void onPanelMoveActionUp();
}
