package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.interfaces.SpeechOfflineRecognizer;

/**
 * Long-audio speech recognition wrapper that VoiceKit builds. Nothing in the program uses the
 * ability, so the wrapper keeps only what VoiceKit gives it.
 */
public class SpeechOfflineRecognizerWrapper implements SpeechOfflineRecognizer {
    private final VoiceKitConfig sdkConfig;

    public SpeechOfflineRecognizerWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }
}
