/*
 * Finishes a screen recording in two phases. In the background, when stopOnly is false it posts
 * CallbackTask 13 with the audio path; when true it converts the clip durations, copies the
 * recorded audio into the cache and, for a non-empty video url, posts an UpdateVideoRunnable and
 * starts voice-to-text for the recording. Then onPostExecute stops the lifecycle timer, reports
 * the save time, clears the recording state StartRecordingTask set in VideoRecorderUtils, warns
 * when attachments reach the limit and reads the page state back.
 */
package app.note.edit;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.device.FileUtils2;
import app.device.NotesUtils;
import app.collect.HnLog;
import note.report.NotePadReporter;
import app.note.webview.NoteAttachHelper;
import app.note.webview.NoteWebViewManager;
import app.task.CallbackTask;
import app.task.TaskDispatcher;
import app.task2.BackgroundTask;
import lifecycle.CollectLifeCycleManager;

import com.hihonor.collect.videonote.notes.note.videonote.VideoRecorderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FinishRecordingTask extends BackgroundTask
{
    @Override public final Object runInBackground(Object[] params) {

        if (!this.stopOnly) {
            this.editor.uiHandler.postDelayed(new CallbackTask(13, this, this.audioPath), 50);
        } else {
            VideoNoteEditor vne = this.editor;
            String videoUrl = this.videoUrl;
            List<String> vlist = this.videoUrls;
            List<String> posterList = this.posterUrls;
            List<Double> durationList = this.durations;
            String audioUri = this.audioUri;
            // The attach helper is created on first need and kept on the editor for later calls.
            if (vne.attachManager == null) {
                vne.attachManager = new NoteAttachHelper(vne.noteUuid, vne.webBridge, vne.noteWebViewManager);
            }
            // The recording id comes from VideoRecorderUtils, where StartRecordingTask stored it;
            // it names the audio cache file and picks the page element to update.
            String currentRecordingVideoId = VideoRecorderUtils.getCurrentRecordingVideoId();
            double[] durations = null;
            // Null or empty durations stay null, so UpdateVideoRunnable leaves the duration list
            // unset; a list of 1.5 and 2.0 becomes double[]{1.5, 2.0}.
            if (!(durationList == null || durationList.size() == 0)) {
                durations = new double[durationList.size()];
                for (int i = 0; i < durationList.size(); i++) {
                    Double val = (Double) durationList.get(i);
                    durations[i] = val.doubleValue();
                }
            }
            if (!(TextUtils.isEmpty(audioUri) || vne.appContext == null)) {
                // The copy is named from the recording id: id abc gives PCM_abc.pcm in the app
                // cache directory.
                File cacheFile = new File(vne.appContext.getCacheDir(), "PCM_" + currentRecordingVideoId + ".pcm");
                FileUtils2.copyFileByUri(vne.appContext, Uri.parse(audioUri), cacheFile);
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                String[] videoArray = (String[]) vlist.toArray(new String[0]);
                String[] posterArray = (String[]) posterList.toArray(new String[0]);
                vne.uiHandler.postDelayed(new UpdateVideoRunnable(vne, currentRecordingVideoId, videoUrl, videoArray, posterArray, durations), 50);
                // The recording's voice becomes text in its video element.
                vne.startVideoVoiceTask(currentRecordingVideoId, vlist);
            }

        }
        try {
            // The 300 ms pause holds back onPostExecute so the runnables posted with a 50 ms delay
            // get time to reach the page first.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Log.e("CollectNoteRecoding", "finishScreenRecord occur InterruptedException");
        }
        return null;
    }

    @Override public final void onPostExecute(Object res) {
        // Double-checked creation of the shared lifecycle manager, built from the editor's context
        // the first time it is needed.
        if (CollectLifeCycleManager.instance == null) {
            synchronized (CollectLifeCycleManager.class) {
                if (CollectLifeCycleManager.instance == null) {
                    CollectLifeCycleManager.instance = new CollectLifeCycleManager(this.editor.appContext);
                }
            }
        }
        CollectLifeCycleManager.instance.onTimerStop();
        long currentTimeMillis = System.currentTimeMillis();
        VideoNoteEditor vne = this.editor;
        Context reportContext = vne.appContext;
        // Elapsed milliseconds since recordFinishTime, narrowed to int; 1250 ms is reported as
        // {saveNoteTime:1250}.
        int saveNoteTime = (int) (currentTimeMillis - vne.recordFinishTime);
        if (reportContext == null) {
            HnLog.logInfo("NotePadReporter", "reportExportFailedReason error");
        } else {
            NotePadReporter.reportEvent(String.format(Locale.ROOT, "{saveNoteTime:%d}", Integer.valueOf(saveNoteTime)), 674, reportContext);
        }
        // These resets undo what StartRecordingTask set when the recording began, so no recording
        // is left marked as in progress.
        VideoRecorderUtils.setCurrentRecordingVideoId("");
        VideoRecorderUtils.setCurrentRecordingVideoPosterUrl("");
        VideoRecorderUtils.clearTime();
        VideoRecorderUtils.setIsRecord(false);
        NoteWebViewManager webViewManager = this.editor.noteWebViewManager;
        this.editor.uiHandler.post(new TaskDispatcher(10, this));
        // 524288000 bytes is the 500M attachment limit
        if (this.editor.appContext != null && NotesUtils.currentAttachmentSize(this.editor.appContext) >= 524288000L) {
            Log.i("EditWebView", "Attachment size is greater than 500M.");
            // Message 10000 is sent only when none is queued, so repeated finishes do not stack
            // warnings.
            if (!(this.editor.messageHandler == null || this.editor.messageHandler.hasMessages(10000))) {
                this.editor.messageHandler.sendEmptyMessage(10000);
            }
        }
        // The video update or delete has gone to the page: read back its element info and HTML,
        // which runs the callbacks waiting for the insert and a pending save.
        this.editor.onHtmlEditStateChange(true);
        // Cleared last, after the page read-back has been started.
        this.editor.collectCenterRecording = false;
    }

    public final boolean stopOnly;
    public final String videoUrl;
    public final List<String> videoUrls;
    public final List<String> posterUrls;
    public final List<Double> durations;
    public final VideoNoteEditor editor;
    public final String audioUri;
    public final String audioPath;
    public FinishRecordingTask(VideoNoteEditor vne, Void[] params, boolean stopOnly, String audioFile, String videoUrl, ArrayList<String> videoUrls, ArrayList<String> posterUrls, List<Double> durations, String audioUri) {
        super(params);
        this.editor = vne;
        this.stopOnly = stopOnly;
        this.audioPath = audioFile;
        this.videoUrl = videoUrl;
        this.videoUrls = videoUrls;
        this.posterUrls = posterUrls;
        this.durations = durations;
        this.audioUri = audioUri;
    }
}
