package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.interfaces.SpeechSynthesizer;

/**
 * Speech synthesis wrapper that VoiceKit builds. Nothing in the program uses the ability, so the
 * wrapper keeps only what VoiceKit gives it.
 */
public class SpeechSynthesizerWrapper implements SpeechSynthesizer {
    private final VoiceKitConfig sdkConfig;

    public SpeechSynthesizerWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }
}
