/*
 * Plays compressed speech by passing incoming byte chunks through an Mp3Decoder and writing the
 * decoded PCM to a streaming AudioTrack. play creates the track, requests audio focus and starts a
 * worker HandlerThread. The first add after that posts DECODE_START so the decoder starts on the
 * worker, and decoded chunks return through onDecoded, which queues and writes them. On
 * onFinished, release stops everything, frees the track and thread, and fires the end callback
 * once. mLock guards the track, and mHandlerLock guards the handler and its thread.
 */
package com.hihonor.intelligent.player;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioTrackPlayer implements Mp3Decoder.Callback {

    // tts 播放流类型
    private static final int STREAM_TYPE_TTS = 9;
    // 默认pcm采样率
    private static final int DEFAULT_SAMPLE_RATE = 16000;
    private static final String TAG = "AudioTrackPlayer";
    private static final String KEY_STREAM_TYPE = "stream_type";
    // tv下的audiotrack buffer需要增大
    private static final int INT_FOUR_TIMES = 4;
    private static final String DEVICE_TYPE_TV = "tv";
    private static final int ERROR_RATE = -1;
    private static final int PLAY = 0;
    private static final int RELEASE = 1;
    private static final int DECODE_START = 3;
    /**
     * Guards mAudioTrack so that creation, writes, stop and release never overlap.
     */
    private final Object mLock = new Object();
    private final Object mHandlerLock = new Object();
    private final AtomicBoolean isSpeaking = new AtomicBoolean(false);
    /**
     * Records whether DECODE_START has been posted for the current session; stop clears it so the
     * next session's first add starts the decoder again.
     */
    private final AtomicBoolean decoderInited = new AtomicBoolean(false);
    private AudioTrack mAudioTrack;
    private Queue<byte[]> mPlayBufferList = new ConcurrentLinkedQueue<>();
    private Mp3Decoder decoder = new Mp3Decoder(this);
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private Callback playerCallback;

    /**
     * The interface Callback.
     */
    public interface Callback {
        /**
         * On end.
         */
        void onEnd();
    }

    /**
     * Sizes the buffer from the platform minimum for 16 kHz mono 16-bit PCM, four times larger on
     * tv devices; a minimum of 1280 bytes, for example, becomes 5120 on a tv. A track that fails
     * to initialize is released and left null, and false is returned.
     */
    private boolean createAudioTrack(Bundle bundle) {
        int buffSize;
        int streamType = getStreamType(bundle);
        int minBufferSize =
                AudioTrack.getMinBufferSize(
                        DEFAULT_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (DEVICE_TYPE_TV.equals(DeviceUtil.getDeviceType())) {
            buffSize = minBufferSize * INT_FOUR_TIMES;
        } else {
            buffSize = minBufferSize;
        }
        LogUtil.debug(
                TAG,
                "createAudioTrack rate="
                        + DEFAULT_SAMPLE_RATE
                        + " ,buffsize="
                        + buffSize
                        + " ,streamType="
                        + streamType);
        mAudioTrack =
                new AudioTrack(
                        streamType,
                        DEFAULT_SAMPLE_RATE,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        buffSize,
                        AudioTrack.MODE_STREAM);
        if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            mAudioTrack.release();
            mAudioTrack = null;
            return false;
        }
        return true;
    }

    private void destroyHandler() {
        LogUtil.info(TAG, "destroy handler");
        synchronized (mHandlerLock) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (mHandlerThread != null) {
                mHandlerThread.quit();
                mHandlerThread = null;
            }
        }
    }

    /**
     * A null bundle or a missing key gives the default stream type; "3" gives 3, while text that
     * does not parse, such as "abc", is logged and also falls back to the default.
     */
    private int getStreamType(Bundle bundle) {
        if (bundle == null) {
            return STREAM_TYPE_TTS;
        }
        int streamType = STREAM_TYPE_TTS;
        String streamStr = bundle.getString(KEY_STREAM_TYPE);
        if (streamStr == null) {
            return STREAM_TYPE_TTS;
        }
        try {
            streamType = Integer.parseInt(streamStr);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "stream type error: " + streamStr);
        }
        return streamType;
    }

    /**
     * Creates the worker thread only when no handler exists, so repeated calls within one session
     * reuse the same thread.
     */
    private void initHandler() {
        synchronized (mHandlerLock) {
            if (mHandler == null) {
                LogUtil.info(TAG, "init handler");
                mHandlerThread = new HandlerThread(TAG);
                mHandlerThread.start();
                mHandler =
                        new Handler(mHandlerThread.getLooper()) {

                            @Override
                            public void handleMessage(Message msg) {
                                LogUtil.info(TAG, "handler msg: " + msg.what);
                                switch (msg.what) {
                                    case DECODE_START:
                                        decoder.start();
                                        break;
                                    default:
                                        LogUtil.warning(TAG, "error message type");
                                }
                            }
                        };
            }
        }
    }

    /**
     * Drains every queued chunk into the track while holding mLock. In stream mode write blocks
     * until the data is accepted, so this runs at playback pace on the thread that delivered the
     * decoded data. A short write is only logged, and an IllegalStateException from a stopped or
     * released track ends the drain.
     */
    private void playBuffer() {
        synchronized (mLock) {
            if (mAudioTrack == null) {
                LogUtil.warning(TAG, "playBuffer, mAudioTrack is null");
                return;
            }
            // isSpeaking stays true from the first write until stop clears it.
            isSpeaking.set(true);
            try {
                while (!mPlayBufferList.isEmpty()) {
                    byte[] tempBuff = mPlayBufferList.poll();
                    if (tempBuff != null) {
                        long start = System.currentTimeMillis();
                        int ret = mAudioTrack.write(tempBuff, 0, tempBuff.length);
                        LogUtil.info(TAG, String.format(Locale.ROOT, "write data to audio track cost: %d",
                                (System.currentTimeMillis() - start)));
                        if (ret != tempBuff.length) {
                            LogUtil.warning(TAG, "write not done");
                        }
                    } else {
                        LogUtil.warning(TAG, "temp buff is null ");
                    }
                }
            } catch (IllegalStateException exception) {
                LogUtil.warning(TAG, "IllegalState, ignore");
            }
        }
    }

    /**
     * Resets the session: pending PCM is dropped, the flags are cleared, the decoder is released
     * and audio focus is abandoned before the track is stopped; the track itself stays allocated
     * until release frees it.
     */
    private void stop() {
        LogUtil.info(TAG, "stop");
        mPlayBufferList.clear();
        isSpeaking.set(false);
        decoderInited.set(false);
        decoder.release();
        AudioFocusManager.getInstance().abandonAudioFocus();
        synchronized (mLock) {
            try {
                if (mAudioTrack != null) {
                    mAudioTrack.stop();
                }
            } catch (IllegalStateException exception) {
                LogUtil.warning(
                        TAG, "release exception when mAudioTrack excute stop:" + exception.getMessage());
            }
        }
    }

    /**
     * Add voice data to queue.
     *
     * @param buffer buffer
     */
    public void add(byte[] buffer) {
        if (buffer == null || buffer.length < 1) {
            LogUtil.warning(TAG, "add with null buff");
            return;
        }
        LogUtil.info(TAG, "add buffer: " + buffer.length);
        // Compressed data goes to the decoder at once, but decoding begins only when DECODE_START
        // is handled. If play has not created the handler yet, the flag stays false and a later
        // add tries again.
        decoder.decode(buffer);
        if (!decoderInited.get()) {
            synchronized (mHandlerLock) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(DECODE_START);
                    decoderInited.set(true);
                }
            }
        }
    }

    /**
     * is speaking
     *
     * @return isSpeaking current playing status
     */
    public boolean isSpeaking() {
        return isSpeaking.get();
    }

    @Override
    public void onDecoded(byte[] buffer) {
        mPlayBufferList.add(buffer);
        // Queuing before writing lets whichever call holds the lock also drain chunks added by
        // overlapping callbacks.
        playBuffer();
    }

    @Override
    public void onFinished() {
        LogUtil.info(TAG, "onFinished");
        release();
    }

    /**
     * Play.
     *
     * @param bundle bundle
     * @return the boolean
     */
    public boolean play(Bundle bundle) {
        // An existing track means a session is already running, so the call succeeds without
        // applying the new bundle.
        synchronized (mLock) {
            if (mAudioTrack != null) {
                return true;
            }
            if (!createAudioTrack(bundle)) {
                LogUtil.error(TAG, "create AudioTrack failed");
                return false;
            }
            AudioFocusManager.getInstance().requestAudioFocus(null, bundle);
            // init player worker thread
            initHandler();
            // play audio
            try {
                mAudioTrack.play();
            } catch (IllegalStateException exception) {
                LogUtil.error(TAG, "audioTrack play error: IllegalStateException");
                mAudioTrack.release();
                mAudioTrack = null;
                AudioFocusManager.getInstance().abandonAudioFocus();
                destroyHandler();
                return false;
            }
            return true;
        }
    }

    /**
     * Release meida player.
     */
    public void release() {
        LogUtil.info(TAG, "release");
        stop();
        synchronized (mLock) {
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
        destroyHandler();
        // The callback fires at most once per setCallback, since it is cleared after use.
        if (playerCallback != null) {
            playerCallback.onEnd();
            playerCallback = null;
        }
    }

    /**
     * set end flag
     *
     * @param end set audio burst end
     */
    public void setAudioStreamEnd(boolean end) {
        // Only the decoder receives the end flag; this class reacts to the end of the stream
        // through onFinished.
        if (decoder != null) {
            decoder.setStreamEnd(end);
        }
    }

    /**
     * Set callback.
     *
     * @param playerCallback playerCallback
     */
    public void setCallback(Callback playerCallback) {
        this.playerCallback = playerCallback;
    }
}
