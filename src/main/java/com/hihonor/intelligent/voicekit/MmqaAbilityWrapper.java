package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.interfaces.MmqaAbility;

/**
 * Multimodal question answering wrapper that VoiceKit builds. Nothing in the program uses the
 * ability, so the wrapper keeps only what VoiceKit gives it.
 */
public class MmqaAbilityWrapper implements MmqaAbility {
    private final VoiceKitConfig sdkConfig;

    public MmqaAbilityWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }
}
