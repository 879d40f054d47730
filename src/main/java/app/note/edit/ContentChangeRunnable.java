package app.note.edit;

import com.hihonor.collect.videonote.notes.note.edit.webview.JsWebBridge;

/**
 * Runs after the page's content changed: asks for the format status (StatusCallback type 0, which
 * then posts TaskDispatcher 9 with this runnable to measure the web view and update the window
 * layout) and for the checklist status (StatusCallback type 1).
 */
public final class ContentChangeRunnable implements Runnable {
    public final VideoNoteEditor editor;

    public ContentChangeRunnable(VideoNoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        JsWebBridge webBridge = editor.webBridge;
        if (webBridge != null) {
            webBridge.getCurrentStatus(new StatusCallback(this, 0));
            webBridge.getChecklistStatus(new StatusCallback(this, 1));
        }
    }
}
