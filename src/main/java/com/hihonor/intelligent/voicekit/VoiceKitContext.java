package com.hihonor.intelligent.voicekit;

import android.content.Context;

import com.hihonor.intelligent.util.AccessUrlUtil;

/**
 * Process-wide state that VoiceKit.init fills: the application context and the SDK configuration
 * that the create* factories hand to each wrapper.
 */
public class VoiceKitContext {
    private static final VoiceKitContext INSTANCE = new VoiceKitContext();

    private volatile Context context;

    private volatile VoiceKitConfig sdkConfig;

    private VoiceKitContext() {
    }

    public static VoiceKitContext getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, VoiceKitConfig config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sdkConfig = config;
    }

    public Context getContext() {
        return context;
    }

    public VoiceKitConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Base address of the cloud gateway, the same setting as AccessUrlUtil's.
     */
    public String getApiGatewayDomain() {
        return AccessUrlUtil.getAccessUrl();
    }
}
