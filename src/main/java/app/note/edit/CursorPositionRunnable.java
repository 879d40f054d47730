package app.note.edit;

import com.hihonor.collect.videonote.notes.note.edit.webview.JsWebBridge;

/**
 * Asks the page for the current format status at the cursor; DispatchCallback type 0 stores it
 * on the editor and refreshes the font style.
 */
public final class CursorPositionRunnable implements Runnable {
    public final VideoNoteEditor editor;

    public CursorPositionRunnable(VideoNoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        JsWebBridge webBridge = editor.webBridge;
        if (webBridge != null) {
            webBridge.getCurrentStatus(new DispatchCallback(0, this));
        }
    }
}
