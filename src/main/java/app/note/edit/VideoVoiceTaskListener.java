package app.note.edit;

import app.common.CommonUtils;

import com.hihonor.collect.videonote.notes.note.videonote.VideoElement;
import com.hihonor.collect.videonote.notes.note.videonote.VideoVoiceItem;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.convert.VideoVoiceTask;

/**
 * Receives the voice-to-text results of one video and puts them into the video element of the
 * page: each result as the video's voice content while the transfer runs, and the end of the
 * transfer (finish: mode 0, error: mode 1) through VoiceTransferRunnable. All page calls run on
 * the editor's UI thread.
 */
public final class VideoVoiceTaskListener implements VideoVoiceTask.VideoVoiceTaskCallback {
    public final VideoNoteEditor editor;
    public final String videoId;

    public VideoVoiceTaskListener(VideoNoteEditor editor, String videoId) {
        this.editor = editor;
        this.videoId = videoId;
    }

    @Override
    public final void onResult(VideoVoiceItem speechResult) {
        VideoElement videoElement = new VideoElement();
        videoElement.setVideoVoiceContent(new VideoVoiceItem[]{speechResult});
        videoElement.setVoiceTransfering(true);
        String video = CommonUtils.toJsonString(videoElement);
        editor.uiHandler.post(() -> {
            if (editor.webBridge != null) {
                editor.webBridge.updateVideoById(videoId, video);
            }
        });
    }

    @Override
    public final void onError(String errorMsg) {
        CommonUtils.logError("VideoVoiceTaskListener", "voice transfer error: " + errorMsg);
        editor.uiHandler.post(new VoiceTransferRunnable(this, videoId, 1));
    }

    @Override
    public final void onFinish() {
        editor.uiHandler.post(new VoiceTransferRunnable(this, videoId, 0));
    }
}
