/*
 * Turns a finished recording into its final video element: marks it no longer recording, sets the
 * main url, clip urls, posters and, when present, durations, then sends the JSON to the page for
 * the element with that id. FinishRecordingTask posts it with the id StartRecordingTask used, and
 * nothing is sent when the bridge is null.
 */
package app.note.edit;

import app.common.CommonUtils;

import com.hihonor.collect.videonote.notes.note.videonote.VideoElement;

public final class UpdateVideoRunnable implements Runnable
{
    @Override public final void run() {
        VideoElement videoElement = new VideoElement();
        videoElement.setId(this.videoId);
        videoElement.setRecording(false);
        videoElement.setUrl(this.videoUrl);
        videoElement.setVideoList(this.videoUrls);
        videoElement.setVideoPosterList(this.posterUrls);
        // Null durations leave the duration list unset.
        if (this.durations != null) {
            videoElement.setVideoDurationList(this.durations);
        }
        String VideoData = CommonUtils.toJsonString(videoElement);
        if (this.editor.webBridge != null) {
            this.editor.webBridge.updateVideoById(this.videoId, VideoData);
        }
    }

    public final VideoNoteEditor editor;
    public final String videoId;
    public final double[] durations;
    public final String[] posterUrls;
    public final String videoUrl;
    public final String[] videoUrls;
    public UpdateVideoRunnable(VideoNoteEditor vne, String vid, String videoUrl, String[] videoUrls, String[] posterUrls, double[] durations) {
        this.editor = vne;
        this.videoId = vid;
        this.videoUrl = videoUrl;
        this.videoUrls = videoUrls;
        this.posterUrls = posterUrls;
        this.durations = durations;
    }
}
