/*
 * On a click, swaps the page title for the video-note layout and loads the note's uuid and text
 * into the web view, but only for a new note on its first show, after which the first show is
 * marked done.
 */
package app.note.edit;

import android.view.View;

public final class ExpandClickListener implements View.OnClickListener {
    public final VideoNoteEditor editor;

    public ExpandClickListener(VideoNoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if (VideoNoteEditor.isNewNote(editor) && VideoNoteEditor.isFirstShow(editor)) {
            VideoNoteEditor.getPageTitleView(editor).setVisibility(View.GONE);
            VideoNoteEditor.getVideoNoteLayout(editor).setVisibility(View.VISIBLE);
            VideoNoteEditor.getNoteWebViewManager(editor).loadData(VideoNoteEditor.getNoteUuid(editor), VideoNoteEditor.getNoteText(editor));
            VideoNoteEditor.markFirstShowDone(editor);
        }
    }
}
