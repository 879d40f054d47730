package recording;

import app.recording.control.LanleLiaManager;
import app.recording.control.RecordAction;

/**
 * A float tool button's work, posted to the main thread: 0 takes a screenshot, 1 starts
 * recording once the area check allows it, 2 turns the OCR on.
 */
public final class ClickTask implements Runnable {
    public final LanleLiaManager manager;
    public final int type;

    public ClickTask(LanleLiaManager manager, int type) {
        this.manager = manager;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                new RecordAction(manager, 0).execute();
                break;
            case 1:
                // Runs at once, or after the area dialog or the area editor, or not at all.
                LanleLiaManager.checkAreaEditNeeded(new RecordAction(manager, 1));
                break;
            case 2:
                manager.setAiNoteChecked(true);
                break;
            default:
                break;
        }
    }
}
