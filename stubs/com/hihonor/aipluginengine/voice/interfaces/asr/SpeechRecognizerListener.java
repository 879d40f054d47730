// Stand-in for the AI plugin engine SDK's recognition listener
// (com.hihonor.aipluginengine.voice.interfaces.asr).
package com.hihonor.aipluginengine.voice.interfaces.asr;

import com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult;

/**
 * Recognizer callbacks; the stub SpeechRecognizerImpl only ever calls onError.
 */
public interface SpeechRecognizerListener {
    void onInited();

    void onStart();

    void onSpeechStart();

    void onRmsChanged(SpeechRecognizerResult result);

    void onPartialResult(SpeechRecognizerResult result);

    void onResult(SpeechRecognizerResult result);

    void onSpeechEnd();

    void onError(int errorCode, String msg);
}
