package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.intelligent.bean.Endpoint;

/**
 * The SDK configuration built by VoiceKit.init from the caller's context and init bundle. Every
 * wrapper gets it and sends its endpoint with each cloud request.
 */
public class VoiceKitConfig {
    private final Endpoint endpoint;

    private VoiceKitConfig(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * @param context caller context
     * @param bundle init parameters, may be null
     * @return the configuration
     */
    public static VoiceKitConfig creator(Context context, Bundle bundle) {
        return new VoiceKitConfig(new Endpoint());
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }
}
