/*
 * Scroll listener for the note scroll view that only keeps the editor; it declares no methods of
 * its own.
 */
package app.note.edit;

import com.hihonor.collect.videonote.notes.note.edit.ui.HiNoteScrollView;

public final class ScrollCallback implements HiNoteScrollView.ScrollListener
{
    public ScrollCallback(VideoNoteEditor vne) {
        this.editor = vne;
    }

    public final VideoNoteEditor editor;
}
