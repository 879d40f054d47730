package com.hihonor.intelligent.asr.interfaces;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.interfaces.EventListener;

/**
 * Long-audio recognizer: the audio is streamed as a task, and the text is fetched afterwards by
 * conversation id.
 */
public interface SpeechOfflineRecognizer extends BaseSpeechRecognizer {
    void start(SpeechRecognizerRequest request, EventListener<SpeechOfflineRecognizerTaskResult> listener);

    void getLongAftResult(String conversationId, EventListener<SpeechOfflineRecognizerResult> listener);
}
