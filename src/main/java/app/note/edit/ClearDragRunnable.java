/*
 * Clears the dragging flag on the editor's selected attachment, if one is set; EditDragListener
 * posts it 50 ms after a drag ends.
 */
package app.note.edit;

public final class ClearDragRunnable implements Runnable
{
    @Override public final void run() {
        if (this.editor.selectedAttach != null) {
            this.editor.selectedAttach.setDraging(false);
        }
    }

    public final VideoNoteEditor editor;
    public ClearDragRunnable(VideoNoteEditor vne) {
        this.editor = vne;
    }

}
