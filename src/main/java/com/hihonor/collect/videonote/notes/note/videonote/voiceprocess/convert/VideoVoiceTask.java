/*
 * Turns a video's audio into speech-recognition results for one registered listener. startTask
 * reuses an existing cached PCM file, or else queues a PCM extraction task. When that task
 * succeeds, the numbered decoded pieces are joined, resampled to 16000 Hz into that cached file,
 * and a convert runnable is queued with this object as its callback. Results, errors and the stop
 * signal go to the listener, and an empty final result falls back to a sub task queued through a
 * TaskDispatcher. All work runs on one static single-thread executor shared by every instance, and
 * callback handling synchronizes on the class object.
 */
package com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.convert;

import android.content.Context;

import com.hihonor.collect.videonote.notes.note.videonote.VideoVoiceItem;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.manager.VideoVoiceExtractManager;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.pcm.VideoVoicePcmTask;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.pcm.fft.SampleRateConverter;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.collect.HnLog;
import app.task.TaskDispatcher;
import util.StringFormatter;

public class VideoVoiceTask
        implements VideoVoiceConvertRunnable.VideoVoiceConvertRunnableCallback, VideoVoicePcmTask.VideoVoicePcmTaskCallback {
    private static final String TAG = "VideoVoiceTask";

    private final String videoId;

    private final Context mContext;

    private VideoVoiceTaskCallback voiceTaskCallback;

    private final List<String> videoList;

    /**
     * Final resampled file in the cache dir; startTask checks whether it exists to skip
     * extraction.
     */
    private String pcmFileName = null;

    /**
     * Intermediate file holding the joined decoded pieces before resampling; it is deleted once
     * resampling succeeds.
     */
    private String decodePcmFileName = null;

    /**
     * One core and one max thread with an unbounded queue, so submitted jobs run one at a time in
     * submission order across all instances.
     */
    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR =
            new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>());

    public VideoVoiceTask(String videoId, List<String> videoList, Context context) {
        this.videoId = videoId;
        this.videoList = videoList;
        this.mContext = context;
        // Both names are derived from videoId, so a later task for the same video finds the
        // earlier PCM output.
        pcmFileName = StringFormatter.format("PCM_", videoId, ".pcm");
        decodePcmFileName = StringFormatter.format("DECODE_PCM_", videoId, ".pcm");
    }

    /**
     * Concatenates decodeFile_<videoId>_0.pcm up to decodeFile_<videoId>_<count-1>.pcm into the
     * intermediate file; with a count of 0 the result is an empty file.
     */
    private void combinePcmFile(int pcmFileCount) {
        File pcmFile = new File(mContext.getCacheDir(), decodePcmFileName);
        if (pcmFile.exists()) {
            pcmFile.delete();
        }
        try {
            pcmFile.createNewFile();
        } catch (IOException e) {
            // Every IOException here is turned into IllegalStateException, which onPcmTaskSuccess
            // catches and reports as an error.
            throw new IllegalStateException("pcmFile create failed");
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(pcmFile);) {
            // Pieces are appended strictly by index; for a count of 3 the order is _0, _1, _2.
            for (int i = 0; i < pcmFileCount; i++) {
                try (FileInputStream inputStream = new FileInputStream(
                        new File(mContext.getCacheDir(), "decodeFile_" + videoId + "_" + i + ".pcm"));) {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("pcmFile write failed");
        }
    }

    private void startVideoVoiceConvertTask() {
        VideoVoiceConvertRunnable runnable =
                new VideoVoiceConvertRunnable(pcmFileName, mContext, this, true);
        THREAD_POOL_EXECUTOR.submit(runnable);
    }

    /**
     * Runs the conversion from the decoded rate to 16000 Hz through the SampleRateConverter
     * constructor, reading the intermediate file and writing the final PCM file.
     */
    private void resamplePcmFile(int sampleRate) {
        File pcmFile = new File(mContext.getCacheDir(), decodePcmFileName);
        File resampleFile = new File(mContext.getCacheDir(), pcmFileName);
        try (FileInputStream inputStream = new FileInputStream(pcmFile);
             FileOutputStream fileOutputStream = new FileOutputStream(resampleFile);) {
            // resample the combined pcm data from the decoded rate to 16000 Hz
            new SampleRateConverter(inputStream, fileOutputStream, sampleRate, 16000, 2, 2, 1,
                    Integer.MAX_VALUE);
        } catch (IOException e) {
            // The partial output is removed because startTask would otherwise treat an existing
            // file as a finished conversion.
            resampleFile.delete();
            HnLog.logError(TAG, "readFileAndResample SampleRateConverter failed");
            throw new IllegalStateException("readFileAndResample SampleRateConverter failed");
        }
        // Reached only on success, so the intermediate file is kept when conversion fails.
        pcmFile.delete();
    }

    /**
     * Passes this as the pcm task's callback, so its outcome comes back through onPcmTaskSuccess
     * or onPcmTaskFail.
     */
    private void processVideoVoicePcmData() {
        VideoVoicePcmTask pcmTask = new VideoVoicePcmTask(videoList, mContext, videoId, this);
        THREAD_POOL_EXECUTOR.submit(pcmTask);
    }

    private void processVideoVoiceSubTask() {
        HnLog.logInfo(TAG, "need processVideoVoiceSubTask");
        // Queued on the same single-thread executor, so it runs only after earlier jobs finish.
        THREAD_POOL_EXECUTOR.submit(new TaskDispatcher(12, this));
    }

    /**
     * Each anonymous callback reads voiceTaskCallback when it fires, so unregistering the listener
     * mid-run silences later results.
     */
    private void runVideoVoiceSubTask() {
        VideoVoiceSubTask.processVideoVoiceSubTask(videoId, mContext,
                new VideoVoiceSubTask.VideoVoiceSubTaskCallback() {
                    @Override
                    public void onSubTaskResult(VideoVoiceItem result) {
                        VideoVoiceTaskCallback callback = voiceTaskCallback;
                        if (callback == null) {
                            return;
                        }
                        callback.onResult(result);
                    }

                    @Override
                    public void onSubTaskStop() {
                        VideoVoiceTaskCallback callback = voiceTaskCallback;
                        if (callback == null) {
                            return;
                        }
                        callback.onFinish();
                    }
                });
    }

    /**
     * asr result
     */
    @Override
    public void onSingleResult(SpeechRecognizerResult result) {
        synchronized (VideoVoiceTask.class) {
            // Returns before extraction when no listener is registered, so the result is not
            // processed at all.
            if (voiceTaskCallback == null) {
                return;
            }
            VideoVoiceItem videoVoiceItem =
                    VideoVoiceExtractManager.processSpeechRecognizerResult(videoId, result);
            VideoVoiceTaskCallback callback = voiceTaskCallback;
            if (callback != null) {
                callback.onResult(videoVoiceItem);
            }
        }
    }

    /**
     * asr callback
     */
    @Override
    public void onSingleError(String msg) {
        synchronized (VideoVoiceTask.class) {
            VideoVoiceTaskCallback callback = voiceTaskCallback;
            if (callback != null) {
                callback.onError(msg);
            }
        }
    }

    /**
     * asr callback
     */
    @Override
    public void onSingleStop() {
        synchronized (VideoVoiceTask.class) {
            VideoVoiceTaskCallback callback = voiceTaskCallback;
            if (callback == null) {
                return;
            }
            // Asks the manager for the accumulated item with a null result; an item that is null
            // or has empty content triggers the sub task fallback instead of finishing.
            VideoVoiceItem videoVoiceItem =
                    VideoVoiceExtractManager.processSpeechRecognizerResult(videoId, null);
            if (videoVoiceItem == null || videoVoiceItem.getContent() == null
                    || videoVoiceItem.getContent().length() == 0) {
                // onFinish is not called on this path; the sub task's stop callback calls it.
                processVideoVoiceSubTask();
                return;
            }
            // Result is delivered before onFinish, so the listener sees the content first.
            callback.onResult(videoVoiceItem);
            callback.onFinish();
        }
    }

    /**
     * pcm callback
     */
    @Override
    public void onPcmTaskSuccess(int pcmFileCount, int sampleRate) {
        synchronized (VideoVoiceTask.class) {
            File pcmFile = new File(mContext.getCacheDir(), pcmFileName);
            // An existing final file skips joining and resampling and goes straight to conversion.
            if (!pcmFile.exists()) {
                try {
                    combinePcmFile(pcmFileCount);
                    resamplePcmFile(sampleRate);
                } catch (IllegalStateException e) {
                    VideoVoiceTaskCallback callback = voiceTaskCallback;
                    if (callback != null) {
                        callback.onError("combine pcm file failed");
                    }
                    return;
                }
            }
            startVideoVoiceConvertTask();
        }
    }

    @Override
    public void onPcmTaskFail() {
        synchronized (VideoVoiceTask.class) {
            VideoVoiceTaskCallback callback = voiceTaskCallback;
            if (callback != null) {
                callback.onError("pcm file task failed");
            }
        }
    }

    /**
     * Replaces any earlier listener; each use of the listener is null-checked, so events after
     * unregistering are dropped.
     */
    public void registerVideoVoiceTaskCallback(VideoVoiceTaskCallback taskCallback) {
        voiceTaskCallback = taskCallback;
    }

    public void unRegisterVideoVoiceTaskCallback() {
        voiceTaskCallback = null;
    }

    /**
     * A directory with that name does not count, so extraction runs.
     */
    public void startTask() {
        File pcmFile = new File(mContext.getCacheDir(), pcmFileName);
        if (pcmFile.exists() && pcmFile.isFile()) {
            startVideoVoiceConvertTask();
        } else {
            processVideoVoicePcmData();
        }
    }

    public interface VideoVoiceTaskCallback {
        /**
         * 语音识别任务回调
         *
         * @param speechResult 语音识别结果
         */
        void onResult(VideoVoiceItem speechResult);

        /**
         * 语音识别任务回调，识别失败
         *
         * @param errorMsg 失败信息
         */
        void onError(String errorMsg);

        /**
         * 语音识别任务回调，任务结束
         */
        void onFinish();
    }

    /**
     * Collects cache files whose names start with resampleFile_ and the given videoId; it returns
     * early when the cache dir is null, is a file, or cannot be listed.
     */
    public void deleteVideoFile(final String videoId) {
        File resampleFile = mContext.getCacheDir();
        if (resampleFile == null || resampleFile.isFile()) {
            return;
        }
        File[] files = resampleFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("resampleFile_" + videoId);
            }
        });
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Deletion is only scheduled and happens when the JVM exits, not immediately.
            file.deleteOnExit();
        }
    }

    /**
     * Static entry point that runs the sub task on the given instance.
     */
    public static void invokeVideoVoiceSubTask(VideoVoiceTask videoVoiceTask) {
        videoVoiceTask.runVideoVoiceSubTask();
    }
}
