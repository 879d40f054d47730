/*
 * Transcribes one cached PCM file through the VoiceKit speech recognizer and passes each processed
 * result to a callback. run() only starts SDK init; the SDK's init callback result() then creates
 * and starts the recognizer with this object as event listener and streams the file to it on the
 * same thread. Events and errors are handled under a lock on the class object, which every
 * instance shares, and each response refreshes lastResponseTime. Unless waitForLongTime is set, a
 * watcher thread stops the recognizer and sends onSingleStop once 3 s pass with no newer response.
 */
package com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.convert;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.util.VideoVoiceResultProcessUtil;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.callback.SdkInitCallBack;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.voicekit.VoiceKit;

import app.common.CommonUtils;

import note.report.NotePadReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

import app.collect.HnLog;

/**
 * Voice asr conversion task
 *
 */
public class VideoVoiceConvertRunnable implements Runnable, SdkInitCallBack, EventListener<SpeechRecognizerResult> {
    private static final String TAG = "VideoVoiceConvertRunnable";

    /**
     * Event code that onEvent treats as the end of the task: it sends onSingleStop and does not
     * pass the event on.
     */
    private static final String FINAL_CODE = "1011151000024";

    private final String pcmFileName;

    private final Context mContext;

    /**
     * When false, the end of sending and every delivered result each arm a 3000 ms idle watcher;
     * when true, the task ends only through FINAL_CODE or onError.
     */
    private final boolean waitForLongTime;

    /**
     * Set to null after onSingleStop, so later locked paths that would stop the task see null and
     * do nothing more.
     */
    @Nullable
    private VideoVoiceConvertRunnableCallback convertRunnableCallback;

    private SpeechRecognizer speechRecognizer;

    /**
     * Time of the latest response or of the end of sending; a watcher compares it with its own
     * time point to tell whether it is still the newest. It is volatile because watcher threads
     * read it outside the lock.
     */
    private volatile long lastResponseTime = 0;

    public VideoVoiceConvertRunnable(@NonNull String pcmFileName, Context context,
        VideoVoiceConvertRunnableCallback convertRunnableCallback, boolean waitForLongTime) {
        this.pcmFileName = pcmFileName;
        this.mContext = context;
        this.convertRunnableCallback = convertRunnableCallback;
        this.waitForLongTime = waitForLongTime;
    }

    /**
     * Describes the stream that sendPcmData writes: raw 16-bit mono PCM at 16000 Hz, so one second
     * of audio is 32000 bytes. It is recognized as zh-CN with word offsets turned on.
     */
    private SpeechRecognizerRequest initSpeechRequest() {
        SpeechRecognizerRequest request = new SpeechRecognizerRequest();
        SpeechRecognizerRequest.AudioFormatBean audioFormatBean = new SpeechRecognizerRequest.AudioFormatBean();
        audioFormatBean.setBitRate(16);
        audioFormatBean.setChannel(1);
        audioFormatBean.setCompress("raw");
        audioFormatBean.setSampleRate(16000);
        audioFormatBean.setFormat("pcm");
        request.setAudioFormat(audioFormatBean);
        request.setLanguage("zh-CN");
        request.setAllowSaveData(true);
        request.setOpenWordOffset(true);
        request.setOpenCts(true);
        return request;
    }

    /**
     * task error report
     *
     * @param code code
     */
    private void reportAsrTaskError(int code) {
        // Only codes in levelRange are reported, as event 693. For example, code 12 gives the
        // text {reason:12}.
        Context context = mContext;
        if (NotePadReporter.levelRange.contains(code)) {
            String json = String.format(Locale.ROOT, "{reason:%d}", code);
            NotePadReporter.reportEvent(json, 693, context);
        } else {
            HnLog.logInfo("NotePadReporter", "Ignore non-standard error video asr reporting : " + code);
        }
    }

    /**
     * send pcm audio data to asr service
     */
    private void sendPcmData() {
        // The file is looked up by name in the app cache directory, the same directory where
        // VideoVoiceSubTask lists the sub files.
        File pcmFile = new File(mContext.getCacheDir(), pcmFileName);
        if (!pcmFile.exists()) {
            HnLog.logError(TAG, "pcm file not found.");
            if (speechRecognizer != null && speechRecognizer.isRunning()) {
                speechRecognizer.stop();
            }
            if (convertRunnableCallback != null) {
                convertRunnableCallback.onSingleError("pcm file not found.");
            }
            return;
        }

        // Polls up to 100 times at 100 ms, about 10 s, for the recognizer started just before to
        // report running. An interrupt skips the check for that round but still uses one of the
        // 100 tries.
        for (int i = 0; i < 100; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                continue;
            }
            boolean isRunning = speechRecognizer.isRunning();
            if (isRunning) {
                break;
            }
        }
        boolean isRunning = speechRecognizer.isRunning();
        if (!isRunning) {
            if (convertRunnableCallback != null) {
                HnLog.logError(TAG, "speechRecognizer not running.");
                convertRunnableCallback.onSingleError("speechRecognizer not running.");
            }
            return;
        }

        try (InputStream fis = new FileInputStream(pcmFile)) {
            // Each 1280-byte chunk is 40 ms of audio at 32000 bytes per second, and the loop
            // sleeps 20 ms after each one, so data goes out at up to about twice real time. The
            // last, shorter read is copied to its exact length so no stale bytes from the previous
            // chunk are sent.
            byte[] buffer = new byte[1280];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                speechRecognizer.write(len == buffer.length ? buffer : Arrays.copyOf(buffer, len));
                Thread.sleep(20);
            }
        } catch (IOException | InterruptedException e) {
            HnLog.logError(TAG, "sendPcmData write failed");
            if (convertRunnableCallback != null) {
                convertRunnableCallback.onSingleError("sendPcmData write failed.");
            }
        }
        // Counts the end of sending as the latest response, so the watcher below stops the task if
        // nothing arrives within 3 s of the last chunk.
        long timePoint = lastResponseTime = System.currentTimeMillis();

        if (!waitForLongTime) {
            waitForFinish(timePoint, 3000);
        }
    }

    /**
     * start asr service
     */
    private void startAsrService() {
        // Must run before sendPcmData, which calls speechRecognizer in its wait loop without a
        // null check.
        speechRecognizer = VoiceKit.getInstance().createSpeechRecognizer(null);
        SpeechRecognizerRequest request = initSpeechRequest();

        Bundle bundle = new Bundle();
        bundle.putInt("auto_type", 0);
        speechRecognizer.start(request, bundle, this);
    }

    /**
     * start asr
     */
    private void startAsrTask() {
        startAsrService();
        sendPcmData();
    }

    /**
     * stops the recognizer if no response arrived within the given wait after the time point
     */
    private void waitForFinish(long timePoint, long leastWait) {
        Thread thread = new Thread(() -> {
            // With 3000 ms, count is 30 polls of 100 ms. Any newer response changes
            // lastResponseTime and makes this watcher quit early, so only the watcher armed by the
            // latest response can stop the task.
            int count = (int) (leastWait / 100);
            for (int j = 0; j < count; j++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    continue;
                }
                if (timePoint != lastResponseTime) {
                    return;
                }
            }

            // Rechecked under the lock so that a result handled between the last poll and here
            // keeps the task alive.
            synchronized (VideoVoiceConvertRunnable.class) {
                if (timePoint != lastResponseTime) {
                    return;
                }
                if (speechRecognizer != null) {
                    boolean isRunning = speechRecognizer.isRunning();
                    if (isRunning) {
                        speechRecognizer.stop();
                    }
                }

                if (convertRunnableCallback != null) {
                    convertRunnableCallback.onSingleStop();
                    convertRunnableCallback = null;
                }
            }
        });
        thread.start();
    }

    @Override
    public void onError(int code, String msg) {
        // Any error ends the task. The recognizer is stopped, and if the callback has not been
        // cleared yet, onSingleStop is sent and the code reported; a later error after that only
        // stops and logs.
        synchronized (VideoVoiceConvertRunnable.class) {
            lastResponseTime = System.currentTimeMillis();
            HnLog.logInfo(TAG, "onError: code: " + code + " , msg: " + msg);
            if (speechRecognizer != null) {
                boolean isRunning = speechRecognizer.isRunning();
                if (isRunning) {
                    speechRecognizer.stop();
                }
            }
            if (convertRunnableCallback == null) {
                return;
            }
            convertRunnableCallback.onSingleStop();
            convertRunnableCallback = null;
            reportAsrTaskError(code);
        }
    }

    @Override
    public void result(int code, String info) {
        // A non-zero code means SDK init failed. The error goes to onSingleError, which lets the
        // queue move on, the code is reported, and no recognizer is started.
        if (code != 0) {
            if (convertRunnableCallback != null) {
                HnLog.logError(TAG, "ASR service failed: " + code + " : " + info);
                convertRunnableCallback.onSingleError("ASR service failed: " + info);
            }
            reportAsrTaskError(code);
            return;
        }

        HnLog.logInfo(TAG, "init voice sdk succeed. code : " + code + ", info : " + info);
        startAsrTask();
    }

    @Override
    public void run() {
        // Only starts SDK init with this object as callback; all further work begins in result().
        VoiceKit.getInstance().init(mContext, null, this);
    }

    @Override
    public void onEvent(SpeechRecognizerResult speechRecognizerResult) {
        synchronized (VideoVoiceConvertRunnable.class) {
            if (speechRecognizerResult == null) {
                return;
            }

            HnLog.logDebug(TAG, "onEvent: " + CommonUtils.toJsonString(speechRecognizerResult));
            String code = speechRecognizerResult.getCode();
            if (code != null && code.equals(FINAL_CODE)) {
                if (convertRunnableCallback == null) {
                    return;
                }
                convertRunnableCallback.onSingleStop();
                convertRunnableCallback = null;
                return;
            }

            // Events with no result type are ignored and do not count as a response for the
            // watcher.
            String resultType = speechRecognizerResult.getResultType();
            if (resultType == null) {
                return;
            }
            long timePoint = lastResponseTime = System.currentTimeMillis();

            // lastResponseTime is refreshed before this check, so results that arrive after the
            // task was stopped only cancel pending watchers.
            if (convertRunnableCallback == null) {
                return;
            }

            // A null from this processing step drops the event but keeps the new time point, and
            // no watcher is armed for it.
            SpeechRecognizerResult result =
                VideoVoiceResultProcessUtil.handleSpeechRecognizerResult(speechRecognizerResult);
            if (result == null) {
                return;
            }
            if (convertRunnableCallback != null) {
                convertRunnableCallback.onSingleResult(result);
            }

            // Each delivered result arms a new 3000 ms watcher tied to its own time point.
            if (!waitForLongTime) {
                waitForFinish(timePoint, 3000);
            }
        }
    }

    /**
     * callback
     *
     */
    public interface VideoVoiceConvertRunnableCallback {
        /**
         * single error
         *
         * @param errorMsg error message
         */
        void onSingleError(String errorMsg);

        /**
         * single result
         *
         * @param result result
         */
        void onSingleResult(SpeechRecognizerResult result);

        /**
         * single process stop
         */
        void onSingleStop();
    }
}
