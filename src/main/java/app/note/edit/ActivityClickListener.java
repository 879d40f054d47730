/*
 * Click handler that opens the editor activity's delete dialog for any click, whichever view was
 * clicked.
 */
package app.note.edit;

import android.view.View;

import com.hihonor.collect.videonote.notes.note.NoteEditorActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final NoteEditorActivity activity;
    public ActivityClickListener(NoteEditorActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.showDeleteDialog();
    }
}
