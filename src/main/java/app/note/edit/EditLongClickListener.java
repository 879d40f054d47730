/*
 * Consumes every long click by returning true, so no default long-press handling follows.
 */
package app.note.edit;

import android.view.View;

public final class EditLongClickListener implements View.OnLongClickListener
{
    @Override public final boolean onLongClick(View v) {
        int index = VideoNoteEditor.defaultIndex;
        return true;
    }
}
