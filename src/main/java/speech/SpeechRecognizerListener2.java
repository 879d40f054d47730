/*
 * Callbacks a speech recognition session reports through: start, initialisation, speech start and
 * end, partial and final results, RMS updates and errors.
 */
package speech;

import android.os.Bundle;

import com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerResult;

public interface SpeechRecognizerListener2{
    void onError(int errorCode, String errorMessage);

    void onInited();

    void onPartialResult(SpeechRecognizerResult result);

    void onResult(SpeechRecognizerResult result);

    void onRmsChanged(SpeechRecognizerResult result);

    void onSpeechEnd();

    void onSpeechEndWithParam(Bundle params);

    void onSpeechStart();

    void onStart();


}
