package com.hihonor.intelligent.player;

import android.content.Context;
import android.media.AudioManager;

import com.hihonor.intelligent.util.LogUtil;

/**
 * Audio focus of the voice kit's playback: holds the audio manager that VoiceKit initializes it
 * with.
 */
public class AudioFocusManager {
    private static final String TAG = "AudioFocusManager";

    private static final AudioFocusManager INSTANCE = new AudioFocusManager();

    private AudioManager audioManager;

    private AudioFocusManager() {
    }

    public static AudioFocusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "initialize context is null");
            return;
        }
        audioManager = context.getSystemService(AudioManager.class);
    }
}
