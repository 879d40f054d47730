/*
 * Transcribes a video's audio, stored in the cache directory as numbered PCM sub files, by running
 * one VideoVoiceConvertRunnable per file in numeric order on a single-thread executor.
 * processVideoVoiceSubTask sorts the files, queues one runnable per file under the video id and
 * starts the head; each runnable's stop or error callback starts the next, and onSubTaskStop
 * follows once the queue is empty. Results are stored per file index with times shifted by 5000 ms
 * per index. After each result the whole text so far is rebuilt and sent as one VideoVoiceItem.
 */
package com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.convert;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.collect.videonote.notes.note.videonote.VideoVoiceItem;
import com.hihonor.collect.videonote.notes.note.videonote.VideoVoiceSyncItem;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.entity.WordOffsetResult;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.util.VideoVoiceResultProcessUtil;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.common.CommonUtils;

import app.collect.HnLog;

/**
 * Sub task asr queue
 *
 */
public class VideoVoiceSubTask {
    private static final String TAG = "VideoVoiceSubTask";

    /**
     * Pending runnables per video id. clearQueue empties an entry, so the running task's next stop
     * or error callback finds nothing to start.
     */
    private static final Map<String, LinkedList<VideoVoiceConvertRunnable>> VIDEO_RUNNABLE_QUEUE_MAP =
        new ConcurrentHashMap<>();

    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;

    static {
        // One worker thread, so submitted runnables run one at a time in submit order; the
        // unbounded queue can hold any number of waiting tasks.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }

    /**
     * clean runnable queue
     *
     * @param videoId videoId
     */
    public static void clearQueue(String videoId) {
        synchronized (VideoVoiceSubTask.class) {
            LinkedList<VideoVoiceConvertRunnable> queue = VIDEO_RUNNABLE_QUEUE_MAP.get(videoId);
            if (queue == null || queue.size() == 0) {
                return;
            }
            // Only pending runnables are dropped. A runnable already submitted keeps running, and
            // its stop or error callback then finds an empty queue and sends onSubTaskStop.
            queue.clear();
            VIDEO_RUNNABLE_QUEUE_MAP.remove(videoId);
        }
    }

    private static void handleResultBeforeIndex(Map<Integer, List<SpeechRecognizerResult>> resultMap, int index,
        @NonNull VideoVoiceSubTaskCallback videoVoiceSubTaskCallback) {
        HnLog.logInfo(TAG, "[IN] handleResultBeforeIndex");
        List<VideoVoiceSyncItem> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        // Rebuilds from scratch on each call. Results of indexes 0 to index are joined in index
        // order, and within one index in stored order, so a replaced partial result appears only
        // in its latest form. For index 2 with A at 0, nothing at 1, and B then C at 2, the
        // content is ABC.
        for (int i = 0; i <= index; i++) {
            List<SpeechRecognizerResult> results = resultMap.get(i);
            if (results == null || results.size() == 0) {
                continue;
            }
            for (SpeechRecognizerResult result : results) {
                builder.append(result.getText());
                VideoVoiceResultProcessUtil.processResult(list, result);
            }
        }

        // Sent as one item with an empty name and index 0, carrying the full text and the sync
        // items built from every stored result.
        VideoVoiceItem voiceItem = new VideoVoiceItem();
        voiceItem.setName("");
        voiceItem.setIndex(0);
        voiceItem.setContent(builder.toString());
        voiceItem.setList(list.toArray(new VideoVoiceSyncItem[list.size()]));

        if (videoVoiceSubTaskCallback == null) {
            return;
        }
        videoVoiceSubTaskCallback.onSubTaskResult(voiceItem);
        HnLog.logInfo(TAG, "[OUT] handleResultBeforeIndex");
    }

    /**
     * shifts the result and word offsets by 5000 ms per sub file index
     */
    static SpeechRecognizerResult handleSubIndexSecond(int index, SpeechRecognizerResult result) {
        if (index == 0) {
            return result;
        }
        // Turns offsets into times in the whole video, taking each earlier sub file as 5000 ms
        // long: for index 3, an offset of 1200 becomes 16200. The result object is changed in
        // place.
        result.setOffset(result.getOffset() + index * 5000L);
        List<SpeechRecognizerResult.WordOffset> wordOffset = result.getWordOffset();

        List<SpeechRecognizerResult.WordOffset> wordOffsets = new ArrayList<>();
        // Each word offset is copied through JSON into WordOffsetResult to change its offset, then
        // copied back into the SDK type. Entries that fail to parse are left out of the new list.
        for (int i = 0; i < wordOffset.size(); i++) {
            SpeechRecognizerResult.WordOffset item = wordOffset.get(i);
            WordOffsetResult tmp =
                CommonUtils.parseJsonToClass(CommonUtils.toJsonString(item), WordOffsetResult.class);
            if (tmp == null) {
                continue;
            }
            tmp.setOffset(tmp.getOffset() + (int) (index * 5000L));
            SpeechRecognizerResult.WordOffset res =
                CommonUtils.parseJsonToClass(CommonUtils.toJsonString(tmp),
                    SpeechRecognizerResult.WordOffset.class);
            wordOffsets.add(res);
        }
        result.setWordOffset(wordOffsets);

        return result;
    }

    static void processResult(int index, Map<Integer, List<SpeechRecognizerResult>> resultMap,
        VideoVoiceSubTaskCallback videoVoiceSubTaskCallback) {
        if (videoVoiceSubTaskCallback == null) {
            return;
        }
        // Done under the class lock so that a rebuild does not overlap another rebuild, a queue
        // change or a queue start.
        synchronized (VideoVoiceSubTask.class) {
            handleResultBeforeIndex(resultMap, index, videoVoiceSubTaskCallback);
        }
    }

    private static void processSubTask(List<File> sortedFiles, Context context,
        VideoVoiceSubTaskCallback videoVoiceSubTaskCallback, LinkedList<VideoVoiceConvertRunnable> queue) {
        // Shared by all runnables of this video and keyed by sub file index. resultMap holds the
        // results and flagMap the matching flags at the same positions.
        Map<Integer, List<SpeechRecognizerResult>> resultMap = new ConcurrentHashMap<>();
        Map<Integer, List<Integer>> flagMap = new ConcurrentHashMap<>();

        // All runnables are queued before the first one starts. Each captures its index for
        // ordering and time shifting.
        for (int index = 0; index < sortedFiles.size(); index++) {
            File file = sortedFiles.get(index);
            int finalIndex = index;
            queue.add(new VideoVoiceConvertRunnable(file.getName(), context,
                new VideoVoiceConvertRunnable.VideoVoiceConvertRunnableCallback() {
                    @Override
                    public void onSingleResult(SpeechRecognizerResult result) {
                        if (result == null) {
                            return;
                        }

                        List<SpeechRecognizerResult> results =
                            resultMap.computeIfAbsent(finalIndex, key -> new CopyOnWriteArrayList<>());
                        List<Integer> flagResults =
                            flagMap.computeIfAbsent(finalIndex, key -> new CopyOnWriteArrayList<>());

                        // flag 0 marks a partial result that a later result replaces, 1 a final one
                        if (flagResults == null || results == null) {
                            HnLog.logInfo(TAG, "flagResults is null");
                        } else {
                            result = handleSubIndexSecond(finalIndex, result);
                            // Worked case: partial P1 is added with flag 0 and partial P2 replaces
                            // it. Final F then replaces P2 and sets the flag to 1, and a later
                            // partial P3 is added as a new entry with flag 0.
                            if (result.getResultType().equalsIgnoreCase("final")) {
                                int size = results.size();
                                if (size == 0) {
                                    results.add(result);
                                    flagResults.add(1);
                                } else {
                                    if (flagResults.get(size - 1) == 0) {
                                        results.set(size - 1, result);
                                        flagResults.set(size - 1, 1);
                                    } else {
                                        results.add(result);
                                        flagResults.add(1);
                                    }
                                }
                            } else {
                                int size = results.size();
                                if (size == 0) {
                                    results.add(result);
                                    flagResults.add(0);
                                } else {
                                    if (flagResults.get(size - 1) == 0) {
                                        results.set(size - 1, result);
                                    } else {
                                        results.add(result);
                                        flagResults.add(0);
                                    }
                                }
                            }
                        }
                        // Runs after every result, partial or final, so the caller sees the text
                        // change as recognition goes on.
                        processResult(finalIndex, resultMap, videoVoiceSubTaskCallback);
                    }

                    @Override
                    public void onSingleError(String errorMsg) {
                        // Error and stop are handled alike: the next queued file starts, or the
                        // whole task ends when none is left. A sub file that fails is skipped and
                        // does not end the task.
                        if (queue != null && queue.size() != 0) {
                            startQueueFirstTask(queue);
                        } else {
                            videoVoiceSubTaskCallback.onSubTaskStop();
                        }
                    }

                    @Override
                    public void onSingleStop() {
                        if (queue != null && queue.size() != 0) {
                            startQueueFirstTask(queue);
                        } else {
                            videoVoiceSubTaskCallback.onSubTaskStop();
                        }
                    }
                }, false));
        }
        startQueueFirstTask(queue);
    }

    /**
     * process single task
     *
     * @param videoId video id
     * @param context context
     * @param videoVoiceSubTaskCallback callback
     */
    public static void processVideoVoiceSubTask(@NonNull String videoId, Context context,
        VideoVoiceSubTaskCallback videoVoiceSubTaskCallback) {
        // Null arguments return without any callback, so the caller gets neither a result nor a
        // stop.
        if (context == null) {
            return;
        }

        if (videoId == null) {
            return;
        }

        if (videoVoiceSubTaskCallback == null) {
            return;
        }

        synchronized (VideoVoiceSubTask.class) {
            // Files are expected to be named resampleFile_<videoId>_<n>.pcm. The comparator strips
            // the prefix and suffix and sorts by n as a number, so _2 comes before _10.
            File[] files = context.getCacheDir().listFiles((dir, name) -> name.startsWith("resampleFile_"
                + videoId));
            if (files == null || files.length == 0) {
                // When no file matches, the task ends at once with onSubTaskStop and no result.
                videoVoiceSubTaskCallback.onSubTaskStop();
                return;
            }

            Comparator<File> cmp = new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    String n1 =
                        o1.getName().replace("resampleFile_" + videoId + "_", "").replace(".pcm", "");
                    String n2 =
                        o2.getName().replace("resampleFile_" + videoId + "_", "").replace(".pcm", "");
                    return Integer.compare(Integer.parseInt(n1), Integer.parseInt(n2));
                }
            };
            List<File> sortedFiles = Arrays.stream(files).sorted(cmp).collect(Collectors.toList());

            LinkedList<VideoVoiceConvertRunnable> queue = new LinkedList<>();
            // Replaces any queue stored earlier for this video id.
            VIDEO_RUNNABLE_QUEUE_MAP.put(videoId, queue);
            processSubTask(sortedFiles, context, videoVoiceSubTaskCallback, queue);
        }
    }

    static void startQueueFirstTask(LinkedList<VideoVoiceConvertRunnable> videoVoiceConvertRunnableQueue) {
        synchronized (VideoVoiceSubTask.class) {
            if (videoVoiceConvertRunnableQueue == null) {
                return;
            }

            if (videoVoiceConvertRunnableQueue.size() == 0) {
                return;
            }

            // Taking the head means each runnable is submitted only once, and the lock keeps two
            // callbacks from taking the same one.
            VideoVoiceConvertRunnable videoVoiceConvertRunnable = videoVoiceConvertRunnableQueue.poll();
            THREAD_POOL_EXECUTOR.submit(videoVoiceConvertRunnable);
        }
    }

    /**
     * callback
     *
     */
    public interface VideoVoiceSubTaskCallback {
        /**
         * callback called after sub task result
         *
         * @param item callback result
         */
        void onSubTaskResult(VideoVoiceItem item);

        /**
         * callback called after sub task stop
         */
        void onSubTaskStop();
    }
}
