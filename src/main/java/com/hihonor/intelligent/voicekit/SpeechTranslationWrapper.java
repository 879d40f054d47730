package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.interfaces.SpeechTranslation;

/**
 * Speech translation wrapper that VoiceKit builds. Nothing in the program uses the ability, so the
 * wrapper keeps only what VoiceKit gives it.
 */
public class SpeechTranslationWrapper implements SpeechTranslation {
    private final VoiceKitConfig sdkConfig;

    public SpeechTranslationWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }
}
