package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Speech recognizer as VoiceKit hands it out. start authenticates and opens the recognition;
 * audio goes in through write (or is recorded by the SDK with auto_type 1); results and errors go
 * to the start listener.
 */
public interface SpeechRecognizer {
    void start(SpeechRecognizerRequest request, Bundle param, EventListener<SpeechRecognizerResult> listener);

    void update(SpeechRecognizerRequest request);

    void write(byte[] bytes);

    void stop();

    void cancel();

    void close();

    void delete(Bundle param, EventListener<ExecuteResult> listener);

    boolean isRunning();
}
