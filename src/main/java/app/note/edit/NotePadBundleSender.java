package app.note.edit;

import android.os.Bundle;
import android.os.Handler;

import app.collect.NotePadExchangeUtil;
import app.task.CallbackTask;

/**
 * The editor's receiver of recording bundles (screen_record_start, screen_record_timestamp,
 * screen_record_finish, snapshot_image): the editor registers it as
 * NotePadExchangeUtil.exchangeCallback, and send hands each bundle to the editor's UI thread
 * (CallbackTask 14: handleVideoDisplay, then closeImagePreview).
 */
public final class NotePadBundleSender implements NotePadExchangeUtil.ExchangeCallback {
    public final VideoNoteEditor editor;

    public NotePadBundleSender(VideoNoteEditor editor) {
        this.editor = editor;
    }

    public final void send(Bundle bundle) {
        Handler uiHandler = editor.uiHandler;
        if (uiHandler != null) {
            uiHandler.post(new CallbackTask(14, this, bundle));
        }
    }
}
