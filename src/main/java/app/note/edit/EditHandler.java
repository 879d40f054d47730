package app.note.edit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.hihonor.collect.R;

/**
 * The editor's message handler: 1234 scrolls the note one more step while a drag is near an
 * edge (EditDragListener), 10000 tells the user the attachments reached the 500M limit
 * (FinishRecordingTask).
 */
public final class EditHandler extends Handler
{
    public final VideoNoteEditor editor;

    public EditHandler(Looper l) {
        this(l, null);
    }

    public EditHandler(Looper l, VideoNoteEditor editor) {
        super(l);
        this.editor = editor;
    }

    @Override public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (editor == null) {
            return;
        }
        switch (msg.what) {
            case VideoNoteEditor.MSG_SCROLL_STEP:
                editor.scrollByStep();
                break;
            case VideoNoteEditor.MSG_ATTACHMENT_LIMIT:
                if (editor.appContext != null) {
                    Toast.makeText(editor.appContext, R.string.stop_reason_whole_filesize_max, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
