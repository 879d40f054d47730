/*
 * Links image work to the note web view. The constructor wires an ImageTask with this helper as
 * its callback and a main-looper handler that counts messages whose what is 100. attachFile turns
 * a file into an attachment key through NoteWebViewManager and queues it as pending.
 */
package app.note.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.collect.videonote.notes.note.edit.webview.JsWebBridge;

import java.io.File;

import app.device.ImageTask;
import app.device.NotesUtils;
import model.ClientKey;

public final class NoteAttachHelper implements NotesUtils.ImageCallback {
    public ImageTask handlerBinding;
    public JsWebBridge webBridge;
    public NoteWebViewManager manager;
    /**
     * Changed only on the main thread by the handler, once per message with what 100; other
     * message codes leave it unchanged.
     */
    public int messageCount;

    public NoteAttachHelper(String str, JsWebBridge jsWebBridge, NoteWebViewManager manager) {
        this.messageCount = 0;
        this.handlerBinding = new ImageTask();
        // Bound to the main looper: the helper is also created on worker threads (FinishRecordingTask)
        // that have no looper.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 100) {
                    NoteAttachHelper.this.messageCount++;
                }
            }
        };
        this.webBridge = jsWebBridge;
        this.manager = manager;
        ImageTask binding = this.handlerBinding;
        binding.callback = this;
        binding.handler = handler;
    }

    /**
     * Does nothing when the manager is null. A null file makes createAttachment return null, so
     * nothing is queued. Note the argument order: str becomes the key's hostUrl and str2 its
     * extra.
     */
    public final void attachFile(String str, File file, String str2) {
        NoteWebViewManager currentManager = manager;
        if (currentManager != null) {
            ClientKey clientKey = currentManager.createAttachment(file, str, str2);
            if (clientKey != null) {
                manager.addAttachment(clientKey);
            }
        }
    }
}
