package app.note.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.note.edit.DispatchCallback;
import app.note.edit.VideoNoteEditor;

/**
 * Main-looper handler of a NoteWebViewManager. Message 1207 asks the host to dispatch callback
 * type 2, whose result goes to noteWebViewManager.handleSaveData; the host must be a
 * VideoNoteEditor or the cast throws.
 */
public final class SaveDataHandler extends Handler {
    public static final int MSG_SAVE_DATA = 1207;

    public final NoteWebViewManager noteWebViewManager;

    public SaveDataHandler(NoteWebViewManager noteWebViewManager) {
        super(Looper.getMainLooper());
        this.noteWebViewManager = noteWebViewManager;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case MSG_SAVE_DATA:
                NoteWebViewManager.ManagerHost currentHost = noteWebViewManager.host;
                if (currentHost != null) {
                    ((VideoNoteEditor) currentHost).dispatchCallback(new DispatchCallback(2, this));
                }
                break;
        }
    }
}
