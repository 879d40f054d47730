/*
 * Runs one editor action on the page by number: 0 and 1 call the bridge's add and edit time stamp
 * methods for the selected attachment, 3 its exit full screen method, and any other number
 * refocuses the page and places its cursor.
 */
package app.note.edit;

public final class EditorRunnable implements Runnable
{
    @Override public final void run() {
        switch (this.action) {
            case 0:
                editor.webBridge.addVideoTimeStamp(editor.selectedAttach.getUuid());
                return;
            case 1:
                editor.webBridge.editVideoTimeStamp(editor.selectedAttach.getUuid(), editor.selectedAttach.getSnapshotIndex());
                return;
            case 3:
                editor.webBridge.exitVideoFullScreen();
                return;
            default:
                if (editor.webView != null) {
                    editor.webView.requestFocus();
                    editor.webBridge.setEditAndCursor(null);
                    // A positive windowType is used once as a vertical scroll offset, then reset
                    // to 0; NoteInfoCallback posts action 4 to reach this path.
                    if (editor.windowType > 0) {
                        editor.scrollView.scrollTo(0, editor.windowType);
                        editor.windowType = 0;
                        return;
                    }
                    return;
                }
                return;
        }
    }

    public final VideoNoteEditor editor;
    public final int action;
    public EditorRunnable(VideoNoteEditor vne, int action) {
        this.action = action;
        this.editor = vne;
    }
}
