package com.hihonor.intelligent.voicesdk.adapter.voice.asr;

import java.util.Map;

/**
 * On-device recognizer of the voice engine (or the AI plugin engine): init binds and initialises,
 * then recognitions run on written audio. The WithIdentification forms address one session.
 */
public interface SpeechRecognizer {
    void init(Map<String, String> map, SpeechRecognizerListener listener);

    void startRecognize(Map<String, String> map);

    void writeAudio(byte[] bytes, int offset, int length);

    void writeAudioWithIdentification(byte[] bytes, int offset, int length, String identification);

    void writeAudioOnFailed(byte[] bytes, boolean flag);

    void stopRecognize();

    void stopRecognizeWithIdentification(String identification);

    void cancelRecognize();

    void cancelRecognizeWithIdentification(String identification);

    void updateLexicon(Map<String, String> map);

    void destroy();

    void destroyWithIdentification(String identification);
}
