/*
 * Keeps the note scroll view it is built with, in the role of a
 * ScrollController.ScrollChangeListener.
 */
package app.notescroll;

import com.hihonor.collect.videonote.notes.note.edit.ui.HiNoteScrollView;

import app.scroll.ScrollController;

public final class NoteScrollViewListener implements ScrollController.ScrollChangeListener {
    public final HiNoteScrollView scrollView;

    public NoteScrollViewListener(HiNoteScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
