/*
 * Dialog button handler whose click does nothing, so pressing the button just lets the AlertDialog
 * dismiss itself as usual.
 */
package com.hihonor.collect.videonote.notes.note;

import android.content.DialogInterface;

public final class NoteEditorActivity$CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
