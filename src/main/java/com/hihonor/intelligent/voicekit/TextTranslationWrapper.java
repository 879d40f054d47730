package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.interfaces.TextTranslation;

/**
 * Text translation wrapper that VoiceKit builds. Nothing in the program uses the ability, so the
 * wrapper keeps only what VoiceKit gives it.
 */
public class TextTranslationWrapper implements TextTranslation {
    private final VoiceKitConfig sdkConfig;

    public TextTranslationWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }
}
