package app.note.edit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the given looper with no message handling of its own.
 */
public final class EditHandler extends Handler
{
    public EditHandler(Looper l) {
        super(l);
    }

    @Override public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
