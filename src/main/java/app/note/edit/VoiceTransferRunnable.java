/*
 * Ends voice-to-text on a video: builds an element with voiceTransfering false, calls
 * onHtmlEditStateChange(true) to read back the page state, then sends the element's JSON for the
 * video id. Mode 0 and any other mode take the same steps under different local names.
 */
package app.note.edit;

import app.common.CommonUtils;

import com.hihonor.collect.videonote.notes.note.videonote.VideoElement;

public final class VoiceTransferRunnable implements Runnable
{
    @Override public final void run() {
        String voiceTranserFinish;
        switch (this.mode) {
            case 0:
                VideoVoiceTaskListener vvtl = this.owner;
                String voiceTranserFinish2 = this.videoId;
                VideoElement videoElement = new VideoElement();
                videoElement.setVoiceTransfering(false);
                voiceTranserFinish = CommonUtils.toJsonString(videoElement);
                // The state change is requested before the update reaches the page.
                vvtl.editor.onHtmlEditStateChange(true);
                vvtl.editor.webBridge.updateVideoById(voiceTranserFinish2, voiceTranserFinish);
                break;
            default:
                VideoVoiceTaskListener vvtl2 = this.owner;
                String voiceTranserStart = this.videoId;
                VideoElement videoElement2 = new VideoElement();
                videoElement2.setVoiceTransfering(false);
                String jsonString = CommonUtils.toJsonString(videoElement2);
                vvtl2.editor.onHtmlEditStateChange(true);
                vvtl2.editor.webBridge.updateVideoById(voiceTranserStart, jsonString);
                break;
        }
    }

    public final int mode;
    public final VideoVoiceTaskListener owner;
    public final String videoId;
    public VoiceTransferRunnable(VideoVoiceTaskListener owner, String videoId, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.videoId = videoId;
    }

}
