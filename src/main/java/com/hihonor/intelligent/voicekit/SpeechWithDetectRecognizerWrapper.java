package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.interfaces.SpeechWithDetectRecognizer;

/**
 * Speech recognition with language detection wrapper that VoiceKit builds. Nothing in the program
 * uses the ability, so the wrapper keeps only what VoiceKit gives it.
 */
public class SpeechWithDetectRecognizerWrapper implements SpeechWithDetectRecognizer {
    private final VoiceKitConfig sdkConfig;

    public SpeechWithDetectRecognizerWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }
}
