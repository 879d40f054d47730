package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

/**
 * Streaming speech synthesis wrapper that VoiceKit builds. Nothing in the program uses the
 * ability, so the wrapper keeps only what VoiceKit gives it.
 */
public class SpeechSynthesizerStreamWrapper {
    private final VoiceKitConfig sdkConfig;

    private final Bundle params;

    public SpeechSynthesizerStreamWrapper(VoiceKitConfig sdkConfig, Bundle params) {
        this.sdkConfig = sdkConfig;
        this.params = params;
    }
}
