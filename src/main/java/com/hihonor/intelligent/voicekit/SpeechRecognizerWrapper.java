/*
 * Connects a caller to a remote speech recognizer that is created only after asynchronous
 * authentication succeeds. start saves the request, listener, auto_type mode and business tag,
 * then calls authAsync. onAuthSuccessed builds the recognizer from the configured endpoint and the
 * auth headers and starts it. In mode 1 it also opens the microphone and starts recordingThread,
 * and runRecordingLoop forwards each chunk read from the AudioRecord; in mode 0 the caller
 * supplies audio through write. stop, cancel and close all end recording before touching the
 * recognizer, and delete takes its own PKI auth path with a separate SpeechRecognizerImpl.
 */
package com.hihonor.intelligent.voicekit;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.asr.impl.SpeechRecognizerImpl;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import app.task.TaskDispatcher;

import app.note.edit.HiNotesRenderListener;

public class SpeechRecognizerWrapper extends RequestWrapper implements SpeechRecognizer {
    private static final String TAG = "SpeechRecognizerWrapper";

    /**
     * Prefixed to the access token, so the x-token header value reads "Bearer " followed by the
     * token.
     */
    private static final String BEARER = "Bearer ";

    private static final String X_TOKEN = "x-token";

    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;

    /**
     * With mono 16-bit PCM at this rate, one second of captured audio is 16000 samples × 2 bytes =
     * 32000 bytes.
     */
    private static final int SAMPLE_RATE_HZ = 16000;

    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;

    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private final VoiceKitConfig sdkConfig;

    private SpeechRecognizerRequest request;

    private EventListener<SpeechRecognizerResult> listener;

    /**
     * Volatile because the auth callback sets it while the recording thread and callers read it;
     * null until onAuthSuccessed and again after close.
     */
    private volatile com.hihonor.intelligent.asr.interfaces.SpeechRecognizer speechRecognizer;

    /**
     * Read from the "auto_type" bundle key, default 0: mode 0 accepts audio through write, mode 1
     * records from the microphone after auth, and any other value allows neither.
     */
    private int type;

    private String id;

    /**
     * Result of getMinBufferSize, used both as the AudioRecord buffer size and as the size of each
     * read in the recording loop.
     */
    private int mBufferSizeInBytes;

    private AudioRecord audioRecord;

    /**
     * Written by autoWrite and stopRecording on caller threads and polled by the recording loop,
     * hence volatile.
     */
    private volatile boolean isRecording = false;

    private Thread recordingThread;

    /**
     * Defaults to an empty string, and only a non-empty value is sent as the x-business-tag
     * header; both start and delete overwrite it.
     */
    private String businessTag;

    private SpeechRecognizerImpl speechRecognizerImpl;

    public SpeechRecognizerWrapper(final VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /**
     * Runs on recordingThread until stopRecording() clears isRecording. Only the bytes actually
     * read are forwarded; error codes are not, and any error other than ERROR_INVALID_OPERATION
     * ends the loop.
     */
    private void runRecordingLoop() {
        byte[] audioData = new byte[mBufferSizeInBytes];
        while (isRecording) {
            int read = audioRecord.read(audioData, 0, mBufferSizeInBytes);
            // A zero-byte read loops again; a full read passes the reused buffer itself, while a
            // short read of, say, 640 bytes is trimmed to a 640-byte copy so no stale tail bytes
            // reach the recognizer.
            if (read > 0) {
                // write data to SpeechRecognizer
                speechRecognizer.write(read == audioData.length ? audioData : Arrays.copyOf(audioData, read));
                LogUtil.debug(TAG, "write audio data->" + read);
            } else if (read < 0 && read != AudioRecord.ERROR_INVALID_OPERATION) {
                LogUtil.error(TAG, "audio record read error: " + read);
                break;
            }
        }
    }

    private void onDeleteAuthResult(EventListener eventListener, IntelligentAccessAuthResp resp) {
        // Any non-zero code ends here and is reported to the caller as error 3.
        if (resp.getCode() != 0) {
            onAuthError(resp, eventListener);
            return;
        }
        // The token is added to the header map that the auth response returns, so that map itself
        // is modified.
        Map<String, String> map = resp.getRequestHeaders();
        map.put(X_TOKEN, BEARER + resp.getAccessToken());
        RequestParams requestParams = new RequestParams();
        requestParams.setEndpoint(sdkConfig.getEndpoint());
        if (!TextUtils.isEmpty(businessTag)) {
            map.put("x-business-tag", businessTag);
        }
        requestParams.setHeaders(map);
        // Each delete builds a fresh instance, and both its result and its error go straight to
        // the caller's listener.
        speechRecognizerImpl = new SpeechRecognizerImpl(requestParams);
        speechRecognizerImpl.delete(id, new EventListener<ExecuteResult>() {
            @Override
            public void onEvent(ExecuteResult executeResult) {
                eventListener.onEvent(executeResult);
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s", code, message));
                eventListener.onError(code, message);
            }
        });
    }

    private void onAuthError(IntelligentAccessAuthResp resp, EventListener eventListener) {
        String message = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
        LogUtil.error(TAG, message);
        eventListener.onError(3, message);
    }

    private void stopRecording() {
        // The flag is cleared first so the loop exits, and stop() is called before the join so a
        // blocked read returns; the recorder is released only after the join, so the loop never
        // reads from a released recorder.
        isRecording = false;
        if (audioRecord != null) {
            audioRecord.stop();
            Thread thread = recordingThread;
            // Joining from the recording thread itself would never return, so that case skips the
            // wait.
            if (thread != null && thread != Thread.currentThread()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, and cleanup still continues.
                    Thread.currentThread().interrupt();
                }
            }
            audioRecord.release();
            audioRecord = null;
            recordingThread = null;
        }
    }

    public void autoWrite() {
        isRecording = true;
        // The buffer size must be known before the AudioRecord is built, because it is passed to
        // the constructor.
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);
        audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, mBufferSizeInBytes);
        audioRecord.startRecording();
        LogUtil.info(TAG, "start audio record");
        // The thread's runnable is a TaskDispatcher built around this wrapper.
        recordingThread = new Thread(new TaskDispatcher(16, this));
        recordingThread.start();
    }

    @Override
    public void cancel() {
        // Unlike close, cancel keeps the recognizer reference, so isRunning still asks the
        // recognizer afterwards.
        stopRecording();
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
        }
    }

    @Override
    public void close() {
        stopRecording();
        if (speechRecognizer != null) {
            speechRecognizer.close();
            // Once cleared, isRunning returns false and write reports error 2 until a new auth
            // succeeds.
            speechRecognizer = null;
        }
    }

    @Override
    public void delete(Bundle param, EventListener<ExecuteResult> listener) {
        // Fails with a message-less NullPointerException before any state changes.
        if (listener == null || param == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw new NullPointerException();
        }
        // id defaults to null when the bundle has no "id" entry.
        id = param.getString("id", null);
        businessTag = param.getString("businessTag", "");
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), new HiNotesRenderListener(4, this, listener));
    }

    @Override
    public boolean isRunning() {
        if (speechRecognizer == null) {
            return false;
        }
        return speechRecognizer.isRunning();
    }

    @Override
    public void onAuthFailed(Exception e) {
        LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", e.getMessage()));
        // Error 3 with the exception's message goes to the listener saved by the last start.
        listener.onError(3, e.getMessage());
    }

    @Override
    public void onAuthSuccessed(Map<String, String> headers) {
        LogUtil.info(TAG, "ASR auth success");
        RequestParams requestParams = new RequestParams();
        // With no config, a default Endpoint is used, so the recognizer is still created.
        if (sdkConfig != null) {
            requestParams.setEndpoint(sdkConfig.getEndpoint());
        } else {
            LogUtil.warning(TAG, "sdkConfig is null");
            requestParams.setEndpoint(new Endpoint());
        }
        if (!TextUtils.isEmpty(businessTag)) {
            headers.put("x-business-tag", businessTag);
        }
        requestParams.setHeaders(headers);
        speechRecognizer = new SpeechRecognizerImpl(requestParams);
        // The recognizer is started before recording begins, so the first captured chunk already
        // has a started recognizer to go to.
        speechRecognizer.start(request, listener);
        if (type == 1) {
            autoWrite();
        }
    }

    @Override
    public void start(SpeechRecognizerRequest request, Bundle param, EventListener<SpeechRecognizerResult> listener) {
        LogUtil.info(TAG, "ASR start");
        if (request == null || listener == null || param == null) {
            LogUtil.error(TAG, "start error,parameter illegal");
            throw new NullPointerException();
        }
        // Nothing runs on the recognizer until auth completes; a second start before then
        // overwrites these fields.
        this.request = request;
        this.listener = listener;
        this.type = param.getInt("auto_type", 0);
        this.businessTag = param.getString("businessTag", "");
        authAsync();
    }

    @Override
    public void stop() {
        // Recording is stopped and joined first, so no more audio is written after the
        // recognizer's stop.
        stopRecording();
        if (speechRecognizer != null) {
            speechRecognizer.stop();
        }
    }

    @Override
    public void update(SpeechRecognizerRequest request) {
        // The request is ignored and no listener is notified.
        LogUtil.info(TAG, "ASR update, not implemented.");
    }

    @Override
    public void write(byte[] bytes) {
        // In mode 1 audio comes from the microphone loop, so caller bytes are dropped with only a
        // log entry.
        if (type != 0) {
            LogUtil.error(TAG, "current mode not allow the method to be executed :" + type);
            return;
        }
        if (speechRecognizer != null) {
            speechRecognizer.write(bytes);
        } else if (listener != null) {
            listener.onError(2, "speech recognizer is null");
        } else {
            LogUtil.error(TAG, "write error,listener is null");
        }

    }

    // Entry points invoked by the dispatcher runnables
    public static void dispatchRecordingLoop(SpeechRecognizerWrapper wrapper) {
        // Static entry points that forward to the private methods.
        wrapper.runRecordingLoop();
    }

    public static void dispatchDeleteAuthResult(SpeechRecognizerWrapper wrapper, EventListener listener,
            IntelligentAccessAuthResp resp) {
        wrapper.onDeleteAuthResult(listener, resp);
    }

}
