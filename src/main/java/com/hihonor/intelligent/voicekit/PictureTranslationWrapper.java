package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.interfaces.PictureTranslation;

/**
 * Picture translation wrapper that VoiceKit builds. Nothing in the program uses the ability, so
 * the wrapper keeps only what VoiceKit gives it.
 */
public class PictureTranslationWrapper implements PictureTranslation {
    private final VoiceKitConfig sdkConfig;

    public PictureTranslationWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }
}
