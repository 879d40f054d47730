package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.interfaces.DeleteTranslation;

/**
 * Translation history delete wrapper that VoiceKit builds. Nothing in the program uses the
 * ability, so the wrapper keeps only what VoiceKit gives it.
 */
public class DeleteTranslationWrapper implements DeleteTranslation {
    private final VoiceKitConfig sdkConfig;

    public DeleteTranslationWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }
}
