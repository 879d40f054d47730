package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

/**
 * Speech synthesis player wrapper that VoiceKit builds. Nothing in the program uses the ability,
 * so the wrapper keeps only what VoiceKit gives it.
 */
public class SpeechSynthesizerPlayerWrapper {
    private final VoiceKitConfig sdkConfig;

    private final Bundle params;

    public SpeechSynthesizerPlayerWrapper(VoiceKitConfig sdkConfig, Bundle params) {
        this.sdkConfig = sdkConfig;
        this.params = params;
    }
}
