// Stand-in for the AI plugin engine SDK's on-device recognizer
// (com.hihonor.aipluginengine.voice.service.asr.SpeechRecognizerImpl), which binds the maker's
// com.hihonor.aipluginengine app. That app is not on this machine: init reports the engine as
// unavailable (1001, as the voice engine clients do when their service cannot be bound), and the
// other calls have no session to act on.
package com.hihonor.aipluginengine.voice.service.asr;

import android.content.Context;

import com.hihonor.aipluginengine.voice.interfaces.asr.SpeechRecognizerListener;

import java.util.Map;

public class SpeechRecognizerImpl {
    private final Context context;

    private SpeechRecognizerListener listener;

    public SpeechRecognizerImpl(Context context) {
        this.context = context;
    }

    public void init(Map<String, String> params, SpeechRecognizerListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onError(1001, "ai plugin engine is not available");
        }
    }

    public void startRecognize(Map<String, String> params) {
    }

    public void writeAudio(byte[] audio, int offset, int length) {
    }

    public void writeAudioWithIdentification(byte[] audio, int offset, int length, String identification) {
    }

    public void writeAudioOnFailed(byte[] audio, boolean flag) {
    }

    public void stopRecognize() {
    }

    public void stopRecognizeWithIdentification(String identification) {
    }

    public void cancelRecognize() {
    }

    public void cancelRecognizeWithIdentification(String identification) {
    }

    public void updateLexicon(Map<String, String> lexicon) {
    }

    public void destroy() {
        listener = null;
    }

    public void destroyWithIdentification(String identification) {
        listener = null;
    }
}
