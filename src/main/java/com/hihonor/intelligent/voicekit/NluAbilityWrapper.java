package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

/**
 * NLU wrapper that VoiceKit builds. Nothing in the program uses the ability, so the wrapper keeps
 * only what VoiceKit gives it.
 */
public class NluAbilityWrapper {
    private final VoiceKitConfig sdkConfig;

    private final Bundle params;

    public NluAbilityWrapper(VoiceKitConfig sdkConfig, Bundle params) {
        this.sdkConfig = sdkConfig;
        this.params = params;
    }
}
