/*
 * Runs an editor job with one string value whose meaning depends on type. Type 0 treats the value
 * as a video element id and tells the page that this video is no longer transferring voice. Type 1
 * treats it as the JSON-encoded page HTML, as posted by EditWebCallback type 3, and then completes
 * saves that were waiting for that content. Every other type treats it as one image URI and starts
 * resizing it on a shared executor.
 */
package app.note.edit;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.hihonor.collect.videonote.notes.note.edit.webview.JsWebBridge;
import com.hihonor.collect.videonote.notes.note.videonote.VideoElement;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import app.collect.HnLog;
import app.common.CommonUtils;
import app.device.ImageTask;
import app.device.NotesUtils;
import app.device.ScheduledExecutorHolder;
import app.note.webview.NoteAttachHelper;
import floatball2.FloatWindowManager;

/**
 * Editor tasks posted with a string argument, the work is chosen by {@code type}.
 */
public final class EditWebTask implements Runnable {
    public final int type;
    public final VideoNoteEditor editor;
    public final String value;

    public EditWebTask(VideoNoteEditor videoNoteEditor, String str, int i) {
        this.type = i;
        this.editor = videoNoteEditor;
        this.value = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                VideoNoteEditor videoNoteEditor = this.editor;
                String str = this.value;
                videoNoteEditor.getClass();
                // A fresh element with only the voice-transfer flag set to false is serialized,
                // and the page updates the video with this id from that JSON.
                VideoElement videoElement = new VideoElement();
                videoElement.setVoiceTransfering(false);
                String jsonString = CommonUtils.toJsonString(videoElement);
                // The edit state is marked before the bridge check, so it changes even when there
                // is no bridge and the update is skipped.
                videoNoteEditor.onHtmlEditStateChange(true);
                JsWebBridge jsWebBridge = videoNoteEditor.webBridge;
                if (jsWebBridge != null) {
                    jsWebBridge.updateVideoById(str, jsonString);
                    return;
                }
                return;
            case 1:
                VideoNoteEditor videoNoteEditor2 = this.editor;
                String str2 = this.value;
                videoNoteEditor2.getClass();
                Log.i("EditWebView", "updateHtmlContent: mContentEdited: " + videoNoteEditor2.deleteAfterAction);
                // Decodes a JSON string literal into plain HTML. When this yields null, nothing
                // below runs, so pending saves keep waiting.
                String str3 = CommonUtils.parseJsonToClass(str2, String.class);
                if (str3 != null) {
                    videoNoteEditor2.noteWebViewManager.setHtmlContent(str3, true);
                    if (videoNoteEditor2.hasPendingSave) {
                        // The flag is cleared before the callbacks run, so a callback that
                        // triggers another content update does not fire them again.
                        videoNoteEditor2.hasPendingSave = false;
                        for (FloatWindowManager.AnimationEndCallback animationEndCallback
                                : (ArrayList<FloatWindowManager.AnimationEndCallback>) videoNoteEditor2.pendingList) {
                            animationEndCallback.onAnimationFinish();
                        }
                    }
                    videoNoteEditor2.updateQuitButton();
                    // Any value other than -1 is a save type, and that save is replayed now that
                    // the HTML is current.
                    if (videoNoteEditor2.pendingSaveType != -1) {
                        CommonUtils.logInfo("EditWebView", "save video after html content update");
                        videoNoteEditor2.saveNote(videoNoteEditor2.pendingSaveType);
                    }
                    if (videoNoteEditor2.deleteAfterAction && videoNoteEditor2.origin != 0) {
                        // The flag is cleared first so saveToCollectCenter runs once per request.
                        // With origin 0 the flag stays set.
                        videoNoteEditor2.deleteAfterAction = false;
                        videoNoteEditor2.saveToCollectCenter();
                    }
                    return;
                }
                return;
            default:
                VideoNoteEditor videoNoteEditor3 = this.editor;
                String str4 = this.value;
                videoNoteEditor3.getClass();
                ArrayList<Uri> arrayList = new ArrayList<>();
                arrayList.add(Uri.parse(str4));
                // Each call replaces the editor's attach helper with a new one whose image task
                // holds only this URI.
                videoNoteEditor3.attachManager = new NoteAttachHelper(videoNoteEditor3.noteUuid, videoNoteEditor3.webBridge, videoNoteEditor3.noteWebViewManager);
                NoteAttachHelper imageListHelper = videoNoteEditor3.attachManager;
                HnLog.logInfo("NoteImageManager", "setImageList: ");
                imageListHelper.handlerBinding.uris = arrayList;
                NoteAttachHelper noteAttachHelper = videoNoteEditor3.attachManager;
                Context context = videoNoteEditor3.appContext;
                ImageTask imageTask = noteAttachHelper.handlerBinding;
                HnLog.logInfo("NotesUtils", "resizeImageAsync");
                // With no context or no image task, nothing is scheduled.
                if (context != null && imageTask != null) {
                    ScheduledExecutorHolder scheduledExecutorHolder;
                    // Creates the shared executor holder once under its lock, so concurrent
                    // callers get the same instance.
                    synchronized (ScheduledExecutorHolder.lock) {
                        if (ScheduledExecutorHolder.instance == null) {
                            ScheduledExecutorHolder.instance = new ScheduledExecutorHolder();
                        }
                        scheduledExecutorHolder = ScheduledExecutorHolder.instance;
                    }
                    NotesUtils.UriBatchRunnable uriBatchRunnable = new NotesUtils.UriBatchRunnable(imageTask);
                    if (ScheduledExecutorHolder.instance != null) {
                        HnLog.logInfo("NotePadThreadPool", "ThreadInfo = " + ScheduledExecutorHolder.instance.executor);
                    }
                    // When the holder has no executor, the batch is dropped.
                    Executor executor = scheduledExecutorHolder.executor;
                    if (executor != null) {
                        executor.execute(uriBatchRunnable);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
