/*
 * Owns one background thread through which all playback commands reach a shared AudioTrackPlayer,
 * so play, buffer, end and release steps run one at a time in posting order. Callers call play
 * first with a Bundle and an end callback, then feed synthesis results through add; a result coded
 * "1" marks the end of the stream. release drops anything still queued and then releases the
 * player.
 */
package com.hihonor.intelligent.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.LogUtil;

public class AudioPlayerSingleton extends HandlerThread implements Handler.Callback {
    private static final int MSG_PALY = 1;
    private static final int MSG_BUFF = 2;
    private static final int MSG_CANCEL = 4;
    private static final int MSG_RELEASE = 3;
    private static final int MSG_END = 5;
    private static final String TAG = "AudioPlayerSingleton";
    /**
     * Created once and shared by every caller; it also serves as the lock object in getInstance.
     */
    private static volatile AudioTrackPlayer audioPlayer = new AudioTrackPlayer();
    private static volatile AudioPlayerSingleton instance;
    private Handler workHandler;

    private AudioPlayerSingleton(String name) {
        super(name);
    }

    /**
     * get instance
     *
     * @return singleton instance
     */
    public static AudioPlayerSingleton getInstance() {
        if (instance == null) {
            synchronized (audioPlayer) {
                if (instance == null) {
                    AudioPlayerSingleton player = new AudioPlayerSingleton("AudioPlayerSingleton");
                    // The thread must be started before getLooper is called. workHandler is set
                    // before the volatile write to instance, so any caller that sees the instance
                    // also finds its handler ready.
                    player.start();
                    player.workHandler = new Handler(player.getLooper(), player);
                    instance = player;
                }
            }
        }
        return instance;
    }

    private void setPlayerCallback(AudioTrackPlayer.Callback callback) {
        if (audioPlayer != null) {
            audioPlayer.setCallback(callback);
        }
    }

    public void add(SpeechSynthesizerResult result) {
        if (result != null) {
            if ("1".equals(result.getCode())) {
                LogUtil.info(TAG, "send MSG_END");
                workHandler.obtainMessage(MSG_END, null).sendToTarget();
            } else {
                LogUtil.info(TAG, "add buffer");
                workHandler.obtainMessage(MSG_BUFF, result.getAudio()).sendToTarget();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        LogUtil.info(TAG, "receive msg: " + msg.what);
        switch (msg.what) {
            case MSG_PALY:
                setPlayerCallback((AudioTrackPlayer.Callback) msg.obj);
                // The callback is installed before play so that the release at stream end can
                // report onEnd to it.
                audioPlayer.play(msg.getData());
                break;
            case MSG_BUFF:
                audioPlayer.add((byte[]) msg.obj);
                break;
            case MSG_RELEASE:
                audioPlayer.release();
                break;
            case MSG_END:
                audioPlayer.setAudioStreamEnd(true);
                break;
            default:
                LogUtil.info(TAG, "illegal message");
        }
        return false;
    }

    /**
     * return player status
     *
     * @return is speaking
     */
    public boolean isSpeaking() {
        LogUtil.info(TAG, "isSpeaking");
        if (audioPlayer != null) {
            return audioPlayer.isSpeaking();
        }
        return false;
    }

    public void play(Bundle bundle, AudioTrackPlayer.Callback callback) {
        Message msg = workHandler.obtainMessage(MSG_PALY);
        msg.setData(bundle);
        msg.obj = callback;
        msg.sendToTarget();
    }

    public void release() {
        LogUtil.info(TAG, "release");
        // Clearing pending messages first discards queued buffers and any pending end marker, so
        // MSG_RELEASE runs next instead of after the remaining audio.
        workHandler.removeCallbacksAndMessages(null);
        workHandler.sendEmptyMessage(MSG_RELEASE);
    }
}
