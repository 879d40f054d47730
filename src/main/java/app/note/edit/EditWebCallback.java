/*
 * Handles results that the editor's web page returns through the JavaScript bridge, choosing the
 * handling by type. Type 0 parses a selection and updates and scrolls to it. Type 2 stores the
 * page's answer in pendingHtml, and type 1 passes save data on to the web view manager. Type 3
 * schedules an HTML reload through EditWebTask. Every other type, including the 4 given to
 * renderHiNotes, marks the render as finished.
 */
package app.note.edit;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.hihonor.collect.videonote.notes.note.edit.webview.SelectionRange;

import app.common.CommonUtils;
import app.note.webview.NoteWebViewManager;

/**
 * Value callbacks from the editor web view, the handling is chosen by {@code type}.
 */
public final class EditWebCallback implements ValueCallback {
    public final int type;
    public final VideoNoteEditor editor;

    public EditWebCallback(VideoNoteEditor videoNoteEditor, int i) {
        this.type = i;
        this.editor = videoNoteEditor;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        switch (this.type) {
            case 0:
                VideoNoteEditor videoNoteEditor = this.editor;
                String str = (String) obj;
                videoNoteEditor.getClass();
                // An empty result or the text "null" means there is no selection, so nothing
                // happens.
                if (!TextUtils.isEmpty(str) && !"null".equals(str)) {
                    SelectionRange selectionRange = CommonUtils.parseJsonToClass(str, SelectionRange.class);
                    if (selectionRange != null) {
                        videoNoteEditor.updateSelection(selectionRange);
                        videoNoteEditor.scrollToSelection(selectionRange);
                        // A block selection sends the HTML held in pendingHtml back as the edit
                        // cursor. Any other selection asks the page for its current selection, and
                        // that answer is stored in pendingHtml through the type 2 case.
                        if (selectionRange.isBlockSelection()) {
                            videoNoteEditor.webBridge.setEditAndCursor(videoNoteEditor.pendingHtml);
                            return;
                        } else {
                            videoNoteEditor.webBridge.getEditorSelection(new EditWebCallback(videoNoteEditor, 2));
                            return;
                        }
                    }
                    return;
                }
                return;
            case 1:
                VideoNoteEditor videoNoteEditor4 = this.editor;
                String str3 = (String) obj;
                NoteWebViewManager noteWebViewManager = videoNoteEditor4.noteWebViewManager;
                if (noteWebViewManager != null) {
                    // The raw result string is passed on without JSON decoding, unlike type 3.
                    noteWebViewManager.handleSaveData(str3);
                    return;
                }
                return;
            case 2:
                this.editor.pendingHtml = (String) obj;
                return;
            case 3:
                VideoNoteEditor videoNoteEditor3 = this.editor;
                // After 200 ms, EditWebTask type 1 decodes the value as a JSON string and loads it
                // as the note's HTML.
                videoNoteEditor3.messageHandler.postDelayed(new EditWebTask(videoNoteEditor3, (String) obj, 1), 200L);
                return;
            default:
                VideoNoteEditor videoNoteEditor2 = this.editor;
                // The render call has returned: the note is on the page, so its element info
                // (counts, remaining space) is read, and a kept scroll offset is restored.
                videoNoteEditor2.renderFinished = true;
                videoNoteEditor2.requestElementInfo(false, videoNoteEditor2.windowType > 0);
                NoteWebViewManager webViewManager = videoNoteEditor2.noteWebViewManager;
                if (webViewManager != null && !webViewManager.isEditing()) {
                    videoNoteEditor2.noteWebViewManager.getClass();
                }
                return;
        }
    }
}
