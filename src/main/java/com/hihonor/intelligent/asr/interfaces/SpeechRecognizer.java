package com.hihonor.intelligent.asr.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;

/**
 * Streaming recognizer engine (cloud or on-device) under a wrapper.
 */
public interface SpeechRecognizer extends BaseSpeechRecognizer {
    void start(SpeechRecognizerRequest request, EventListener<SpeechRecognizerResult> listener);

    void update(Bundle params);

    void cancel();

    void delete(String deviceId, EventListener<ExecuteResult> listener);
}
