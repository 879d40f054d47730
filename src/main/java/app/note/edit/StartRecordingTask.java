/*
 * Starts a recording in the note: stores the recording id, passes a video element marked as
 * recording, with its title and poster, to refreshAttaches, and records the start time, poster and
 * recording flag in VideoRecorderUtils. FinishRecordingTask later reads the id back and clears
 * these values.
 */
package app.note.edit;

import app.common.CommonUtils;
import app.task2.BackgroundTask;

import com.hihonor.collect.videonote.notes.note.videonote.VideoElement;
import com.hihonor.collect.videonote.notes.note.videonote.VideoRecorderUtils;

import java.util.ArrayList;

public final class StartRecordingTask extends BackgroundTask
{
    @Override public final Object runInBackground(Object[] params) {
        VideoRecorderUtils.setCurrentRecordingVideoId(this.recordingId);
        VideoElement mixElement = new VideoElement();
        mixElement.setVideoTitle(this.title);
        mixElement.setId(this.recordingId);
        mixElement.setRecording(true);
        mixElement.setVideoPosterUrl(this.posterUrl);
        ArrayList<String> signal = new ArrayList<String>();
        signal.add(CommonUtils.toJsonString(mixElement));

        // Type 0 with a one-element JSON list; the same id later lets UpdateVideoRunnable update
        // this element on the page.
        editor.refreshAttaches(0, signal);
        VideoRecorderUtils.setVideoStartVideoTimeMills(System.currentTimeMillis());
        VideoRecorderUtils.setCurrentRecordingVideoPosterUrl(this.posterUrl);
        VideoRecorderUtils.setIsRecord(true);

        return null;
    }

    @Override public final void onPostExecute(Object result) {

    }

    public final String title;
    public final String posterUrl;
    public final VideoNoteEditor editor;
    public final String recordingId;
    public StartRecordingTask(VideoNoteEditor vne, Object[] params, String recordingId, String title, String posterUrl) {
        super(params);
        this.editor = vne;
        this.recordingId = recordingId;
        this.title = title;
        this.posterUrl = posterUrl;
    }
}
