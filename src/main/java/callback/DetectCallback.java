package callback;

import com.hihonor.voicekit.voice.remote.translation.TextDetectResult;

/**
 * Language detection result of the text translation service, or an error code with a message.
 */
public interface DetectCallback {
    void onDetectResult(TextDetectResult result);

    void onDetectError(int errorCode, String msg);
}
