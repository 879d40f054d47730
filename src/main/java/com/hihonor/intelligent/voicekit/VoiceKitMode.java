/*
 * Integer constants naming the voice engine modes; the class cannot be instantiated.
 */
package com.hihonor.intelligent.voicekit;

/**
 * 语音引擎mode
 */
public class VoiceKitMode {
    /**
     * 云端模式
     */
    public static final int CLOUD = 0;

    /**
     * 离线
     */
    public static final int OFFLINE = 1;

    private static final int AUTO = 2;

    private VoiceKitMode() {
    }
}
