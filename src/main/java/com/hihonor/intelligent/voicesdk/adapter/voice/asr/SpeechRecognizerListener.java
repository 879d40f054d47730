/*
 * Callbacks given to SpeechRecognizer.init: init done, start and end of a recognition and of
 * speech, RMS level, partial and final results, and errors.
 */
package com.hihonor.intelligent.voicesdk.adapter.voice.asr;

/**
 * Events of an on-device recognition.
 */
public interface SpeechRecognizerListener {
    void onInited();

    void onStart();

    void onSpeechStart();

    void onRmsChanged(SpeechRecognizerResult result);

    void onPartialResult(SpeechRecognizerResult result);

    void onResult(SpeechRecognizerResult result);

    void onSpeechEnd();

    void onError(int errorCode, String message);
}
