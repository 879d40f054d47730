package com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.pcm;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.collect.HnLog;

import app.task2.TaskRequest;
import app.task2.ThreadManager;

public class VideoVoicePcmTask implements Runnable, PcmSubProcessRunnable.PcmSubResultCallback {

    private static final String TAG = "VideoVoicePcmTask";

    /**
     * Sub-task span in microseconds, the unit of MediaFormat.KEY_DURATION, so each sub-task covers
     * 5 s of audio across the video list.
     */
    private static final long INTERVAL = 5000000L; // 单次实际处理时长

    /**
     * 视频的地址集合
     */
    private final List<String> videoList;

    private final Context mContext;

    /**
     * id
     */
    private final String videoId;

    /**
     * 线程池
     */
    private ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(8, 8, 0,
        TimeUnit.MICROSECONDS, new ArrayBlockingQueue<>(200), new ThreadPoolExecutor.CallerRunsPolicy());

    /**
     * Whether the failure callback has already been delivered for the current run.
     */
    private volatile boolean failReported = false;

    /**
     * 结果集, 保存每个子任务的结果, 所有子任务都成功, 则返回成功.
     */
    private volatile byte[] resultByte;

    /**
     * 最近一次子任务成功的时间, 之后 10s 内没有新的成功且未全部完成, 则任务为失败
     */
    private volatile long lastTime = 0L;

    /**
     * Probed sample rate of the first video with audio, the rate of the decoded audio.
     */
    private volatile int sampleRate = 0;

    /**
     * 回调
     */
    private final VideoVoicePcmTaskCallback videoVoicePcmTaskCallback;

    /**
     * constructer
     *
     * @param videoList 视频集合
     * @param mContext 上下文
     * @param videoId 视频id
     * @param videoVoicePcmTaskCallback 回调
     */
    public VideoVoicePcmTask(List<String> videoList, Context mContext, String videoId,
        VideoVoicePcmTaskCallback videoVoicePcmTaskCallback) {
        this.videoList = videoList;
        this.mContext = mContext;
        this.videoId = videoId;
        this.videoVoicePcmTaskCallback = videoVoicePcmTaskCallback;
    }

    @Override
    public void onSuccess(int index) {
        // Locks on the class object, so success and error callbacks from every instance share one
        // lock.
        synchronized (VideoVoicePcmTask.class) {
            // The index is the sub-task number given in process, so each 5 s slice owns exactly
            // one slot of resultByte.
            resultByte[index] = 1;
            if (!isResultByteIsAllOne()) {
                // Every success that leaves slots unfinished restarts the 10 s watchdog.
                startTimerCheckReturn();
            } else {
                if (videoVoicePcmTaskCallback == null) {
                    return;
                }
                // Reports the number of sub-tasks (slices), not a byte count.
                videoVoicePcmTaskCallback.onPcmTaskSuccess(resultByte.length, sampleRate);
            }
        }
    }

    @Override
    public void onError(int index) {
        reportFailOnce("other error");
    }

    /**
     * Reports the failure once per run: a slice error, the watchdog and a video without sound
     * all end here, and only the first of them reaches the callback.
     */
    private void reportFailOnce(String reason) {
        synchronized (VideoVoicePcmTask.class) {
            if (videoVoicePcmTaskCallback == null || failReported) {
                return;
            }
            failReported = true;
            HnLog.logInfo(TAG, reason);
            videoVoicePcmTaskCallback.onPcmTaskFail();
        }
    }

    @Override
    public void run() {
        // A shut-down executor cannot accept work, so a new one is built to let this task run
        // again.
        failReported = false;
        if (threadPoolExecutor.isShutdown()) {
            threadPoolExecutor = new ThreadPoolExecutor(8, 8, 0,
                TimeUnit.MICROSECONDS, new ArrayBlockingQueue<>(200), new ThreadPoolExecutor.CallerRunsPolicy());
        }
        Map<Integer, Long> durationMap = new HashMap<>();
        Map<Integer, Integer> sampleRateMap = new HashMap<>();
        obtainDurationAndSampleRate(videoList, durationMap, sampleRateMap);
        // A smaller map means probing stopped at an IOException; without a duration for every file
        // the slices cannot be mapped to files.
        if (durationMap.size() != videoList.size()) {
            if (videoVoicePcmTaskCallback == null) {
                return;
            }
            HnLog.logInfo(TAG, "durationMap.size() is not correct");
            videoVoicePcmTaskCallback.onPcmTaskFail();
            return;
        }
        sampleRate = sampleRateMap.values().stream().filter(rate -> rate > 0).findFirst().orElse(0);
        long audioAllDuration = durationMap.values().stream().mapToLong(value -> value).sum();
        // Ceiling division. For example, 12,000,000 µs gives 2 full slices plus 1 partial slice,
        // so 3 sub-tasks.
        final int cycleCount = (int) (audioAllDuration / INTERVAL + (audioAllDuration % INTERVAL == 0L ? 0 : 1));
        if (cycleCount == 0) {
            reportFailOnce("no audio duration");
            return;
        }
        // Must be allocated before any sub-task is submitted, because the callbacks write into it
        // by index.
        resultByte = new byte[cycleCount];
        processSubTask(videoList, cycleCount, durationMap, sampleRateMap);
        threadPoolExecutor.shutdown();
    }

    private boolean isResultByteIsAllOne(){
        for (byte b : resultByte) {
            if (b == 0) return false;
        }
        return true;
    }

    private void startTimerCheckReturn() {
        // The stamp identifies this watchdog. A later success overwrites lastTime, and this
        // watchdog then exits quietly.
        lastTime = System.currentTimeMillis();
        final long lastTimeTmp = lastTime;
        TaskRequest request = new TaskRequest();
        request.runnable = () -> {
            // 100 waits of 100 ms gives the 10 s limit. An interrupted sleep still uses up one
            // iteration but skips the stamp check.
            for (int i = 0; i < 100; i++) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ignore) {
                    continue;
                }
                if(lastTime != lastTimeTmp){
                    return;
                }
            }
            // All slices may have finished during the wait, so this is re-checked before reporting
            // a failure.
            synchronized (VideoVoicePcmTask.class) {
                if (!isResultByteIsAllOne()) {
                    reportFailOnce("time is outside");
                }
            }
        };
        request.priority = 0;
        ThreadManager.getInstance().enqueue(request);
    }

    /**
     * 开辟任务
     *
     * @param fileList 视频地址集合
     * @param cycleCount 处理的大循环次数
     * @param durationMap 视频播放时间的map
     * @param sampleRateMap 采样率的map
     */
    private void processSubTask(List<String> fileList, int cycleCount, Map<Integer, Long> durationMap,
        Map<Integer, Integer> sampleRateMap) {
        // 视频持续时长列表
        List<Long> audioDurationList = new ArrayList<>(durationMap.values());
        List<Integer> sampleRateList = new ArrayList<>(sampleRateMap.values());
        // 大循环
        for (int i = 0; i < cycleCount; i++) {
            // The slice window is [i·INTERVAL, (i+1)·INTERVAL) on the timeline of all files joined
            // end to end.
            long beforeAddDurationStart = i * INTERVAL;
            long beforeAddDurationEnd = (i + 1L) * INTERVAL;
            long[] startIndexAndDuration = getVideoIndex(beforeAddDurationStart, audioDurationList);
            long[] endIndexAndDuration = getVideoIndex(beforeAddDurationEnd, audioDurationList);
            long startVideoIndex = startIndexAndDuration[0];
            long endVideoIndex = endIndexAndDuration[0];
            long startVideoCutDuration = startIndexAndDuration[1];
            long endVideoCutDuration = endIndexAndDuration[1];
            List<String> fileListSub = new ArrayList<>();
            List<long[]> cutDurationSub = new ArrayList<>();
            List<Integer> sampleRateSub = new ArrayList<>();
            // The whole window lies inside one file, so a single cut from start offset to end
            // offset is made.
            if (startVideoIndex == endVideoIndex) {
                fileListSub.add(fileList.get((int) startVideoIndex));
                cutDurationSub.add(new long[] {startVideoCutDuration, endVideoCutDuration});
                sampleRateSub.add(sampleRateList.get((int) startVideoIndex));
            } else {
                // Walks the files from the start file through the end file. The first file is cut
                // from its start offset to its full duration, the end file from 0 to the end offset
                // (an empty cut when that is 0); an end past the last file adds nothing.
                for (int j = (int) startVideoIndex; j <= (int) endVideoIndex && j < fileList.size(); j++) {
                    fileListSub.add(fileList.get(j));
                    sampleRateSub.add(sampleRateList.get(j));
                    if (j == startVideoIndex) {
                        cutDurationSub.add(new long[] {startVideoCutDuration, audioDurationList.get(j)});
                    } else if (j == endVideoIndex) {
                        cutDurationSub.add(new long[] {0L, endVideoCutDuration});
                    } else {
                        cutDurationSub.add(new long[] {0L, audioDurationList.get(j)});
                    }
                }
            }
            process(fileListSub, cutDurationSub, sampleRateSub, i);
        }
    }

    /**
     * 提交单个子任务到线程池
     *
     * @param tempFileList 临时文件列表
     * @param startCutDuration 每个文件的裁剪区间(开始, 结束)
     * @param sampleRateList 采样率列表
     * @param finalI 当前次数
     */
    private void process(List<String> tempFileList, List<long[]> startCutDuration, List<Integer> sampleRateList,
        int finalI) {
        PcmSubProcessRunnable runnable = new PcmSubProcessRunnable(
            mContext,
            tempFileList,
            startCutDuration,
            sampleRateList,
            finalI,
            videoId,
            this
        );
        // The pool has 8 threads and a 200-slot queue. A submit with all threads busy and the queue
        // full runs the slice on the calling thread.
        threadPoolExecutor.submit(runnable);
    }

    /**
     * 计算当前时间应该从哪个视频的哪个地方开始切
     *
     * @param startDuration 开始时间
     * @param audioDurationList 时长列表
     * @return 数组中0是视频下标, 1是该视频的相差时间
     */
    private long[] getVideoIndex(long startDuration, List<Long> audioDurationList) {
        // Finds the first file whose cumulative end is past startDuration. For durations [3 s, 4
        // s] and start 5 s, the result is index 1 with offset 2 s. Past the total, the index
        // equals the list size and the offset is measured from the start of the last file.
        long[] result = new long[2];
        long totalDiffDuration = 0L;
        long previousTotalTime = 0L;
        long matchIndex = 0L;
        while (matchIndex < audioDurationList.size()) {
            previousTotalTime = totalDiffDuration;
            totalDiffDuration += audioDurationList.get((int) matchIndex);
            // The comparison is strict, so a time exactly on a file boundary maps to offset 0 of
            // the next file.
            if (totalDiffDuration > startDuration) {
                break;
            } else {
                matchIndex++;
            }
        }
        result[0] = matchIndex;
        result[1] = startDuration - previousTotalTime;
        return result;
    }

    /**
     * 保存采样率和时长
     *
     * @param fileList 视频的地址集合
     * @param durationMap 保存时长的map
     * @param sampleRateMap 保存采样率的map
     */
    private void obtainDurationAndSampleRate(List<String> fileList, Map<Integer, Long> durationMap,
        Map<Integer, Integer> sampleRateMap) {
        for (int i = 0; i < fileList.size(); i++) {
            MediaExtractor mediaExtractor = null;
            try {
                String audioPath = fileList.get(i);
                mediaExtractor = new MediaExtractor();
                mediaExtractor.setDataSource(mContext, Uri.parse(audioPath), null);
                long duration = 0;
                int sampleRate = 0;
                // Only the first audio track is used. With no audio track, duration and sample
                // rate stay 0 and are still recorded.
                for (int j = 0; j < mediaExtractor.getTrackCount(); j++) {
                    MediaFormat mediaFormat = mediaExtractor.getTrackFormat(j);
                    if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("audio")) {
                        duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                        sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        break;
                    }
                }
                durationMap.put(i, duration);
                sampleRateMap.put(i, sampleRate);
                mediaExtractor.release();
            } catch (IOException e) {
                HnLog.logError(TAG, "obtainDurationAndSampleRate failed");
                // Returns without probing the remaining files, so the maps end up smaller than the
                // list.
                return;
            } finally {
                if (mediaExtractor != null) {
                    mediaExtractor.release();
                }
            }
        }
    }

    /**
     * PCM 任务回调
     */
    public interface VideoVoicePcmTaskCallback {

        /**
         * pcm数据获取结果
         *
         * @param pcmSize 子任务数量
         * @param sampleRate sample rate of the decoded audio
         */
        void onPcmTaskSuccess(int pcmSize, int sampleRate);

        /**
         * pcm数据获取失败回调
         */
        void onPcmTaskFail();
    }
}
