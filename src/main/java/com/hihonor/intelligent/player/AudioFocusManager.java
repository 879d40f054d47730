package com.hihonor.intelligent.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;

import com.hihonor.intelligent.util.LogUtil;

/**
 * Audio focus of the voice kit's playback: one transient focus request at a time, taken when
 * playback starts and given back when it stops.
 */
public class AudioFocusManager {
    private static final String TAG = "AudioFocusManager";

    private static final AudioFocusManager INSTANCE = new AudioFocusManager();

    private AudioManager audioManager;

    private AudioFocusRequest focusRequest;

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

    /**
     * @param listener focus changes, may be null
     * @param bundle playback parameters, unused for the focus itself
     * @return true when focus was granted
     */
    public synchronized boolean requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, Bundle bundle) {
        if (audioManager == null) {
            LogUtil.error(TAG, "requestAudioFocus before initialize");
            return false;
        }
        AudioFocusRequest.Builder builder = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        if (listener != null) {
            builder.setOnAudioFocusChangeListener(listener);
        }
        focusRequest = builder.build();
        return audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public synchronized void abandonAudioFocus() {
        if (audioManager != null && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
            focusRequest = null;
        }
    }
}
