package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.interfaces.AiCapablilityEngine;

/**
 * Capability resource management wrapper that VoiceKit builds. Nothing in the program uses the
 * ability, so the wrapper keeps only what VoiceKit gives it.
 */
public class LanneRoEngineWrapper implements AiCapablilityEngine {
    private final VoiceKitConfig sdkConfig;

    public LanneRoEngineWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }
}
