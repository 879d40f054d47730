package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.interfaces.LlmAbility;

/**
 * Large-model wrapper that VoiceKit builds. Nothing in the program uses the ability, so the
 * wrapper keeps only what VoiceKit gives it.
 */
public class LlmAbilityWrapper implements LlmAbility {
    private final VoiceKitConfig sdkConfig;

    public LlmAbilityWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }
}
