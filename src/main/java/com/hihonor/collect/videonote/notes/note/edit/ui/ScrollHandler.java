/*
 * Handler bound to the looper passed in; it passes each message to the base Handler, whose
 * handleMessage does nothing.
 */
package com.hihonor.collect.videonote.notes.note.edit.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ScrollHandler extends Handler {
    public ScrollHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
