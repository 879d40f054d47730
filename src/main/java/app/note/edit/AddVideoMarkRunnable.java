/*
 * Builds one video mark from a time and an optional snapshot, serializes it to JSON and sends it
 * to the page as a one-item list attached to the video with the given uuid.
 */
package app.note.edit;

import android.text.TextUtils;

import app.common.CommonUtils;

import com.hihonor.collect.videonote.notes.note.videonote.VideoMark;

import java.util.ArrayList;

public final class AddVideoMarkRunnable implements Runnable
{
    @Override public final void run() {
        VideoMark videoMark = new VideoMark();
        // The long time is narrowed to int, so a value above 2,147,483,647 wraps.
        videoMark.setTime((int) this.timeMillis);
        // An empty or null snapshot leaves the mark's snapshot unset.
        if (!TextUtils.isEmpty(this.snapshot)) {
            videoMark.setSnapshot(this.snapshot);
        }
        ArrayList<String> videoMarks = new ArrayList<String>();
        videoMarks.add(CommonUtils.toJsonString(videoMark));
        editor.webBridge.addMarksToVideo(this.videoUuid, videoMarks);
    }

    public final String snapshot;
    public final long timeMillis;
    public final VideoNoteEditor editor;
    public final String videoUuid;
    public AddVideoMarkRunnable(VideoNoteEditor vne, long timeMillis, String snapshot, String videoUuid) {
        this.editor = vne;
        this.timeMillis = timeMillis;
        this.snapshot = snapshot;
        this.videoUuid = videoUuid;
    }
}
