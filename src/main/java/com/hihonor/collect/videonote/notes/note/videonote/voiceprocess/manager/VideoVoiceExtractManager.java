/*
 * Keeps per-tag state for video speech transcription in static concurrent maps: the task, the list
 * of timed sync items, the last partial recognizer result and the accumulated final text.
 * createVideoVoiceTask registers a task with empty results. processSpeechRecognizerResult then
 * takes each recognizer result for a tag: it adds final results to the text and list, holds
 * partial ones aside, and returns a VideoVoiceItem snapshot. stopVideoVoiceTask tears one tag down
 * and resets its results, and stopAllTask does this for every registered tag. Every public method
 * locks the class object, so these updates never interleave.
 */
package com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.manager;

import android.content.Context;

import com.hihonor.collect.videonote.notes.note.videonote.VideoVoiceItem;
import com.hihonor.collect.videonote.notes.note.videonote.VideoVoiceSyncItem;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.convert.VideoVoiceSubTask;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.convert.VideoVoiceTask;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.util.VideoVoiceResultProcessUtil;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoVoiceExtractManager {
    private static final String TAG = "VideoVoiceExtractManager";

    // 存放任务TAG -> 任务映射关系
    private static final Map<String, VideoVoiceTask> TASK_MAP = new ConcurrentHashMap<>();

    // 记录tag -> 结果集合映射
    private static final Map<String, List<VideoVoiceSyncItem>> RESULT_MAP = new ConcurrentHashMap<>();
    // 中间临时结果
    private static final Map<String, SpeechRecognizerResult> TEMP_RESULT_MAP = new ConcurrentHashMap<>();
    // 一个备忘录对应的 文字内容
    private static final Map<String, String> STRING_MAP = new ConcurrentHashMap<>();

    /**
     * 创建VideoVoiceTask
     *
     * @param tag   task标签
     * @param paths 音频路径集合
     */
    public static synchronized VideoVoiceTask createVideoVoiceTask(String tag, List<String> paths, Context context) {
        // 新建结果集合
        RESULT_MAP.put(tag, new ArrayList<>());
        // The text and result list are reset before the task exists, so a reused tag starts from
        // empty text and results rather than a previous run's.
        STRING_MAP.put(tag, "");
        // 新建取音频任务
        VideoVoiceTask videoVoiceTask = new VideoVoiceTask(tag, paths, context);
        // Registering the task lets stopVideoVoiceTask and stopAllTask find it by tag later; a
        // second call with the same tag replaces the earlier entry.
        TASK_MAP.put(tag, videoVoiceTask);
        return videoVoiceTask;
    }

    /**
     * 判断是否有结果
     */
    public static synchronized boolean hasResult(String tag) {
        boolean transcodResult = false;

        // A tag that was never created or processed has no list and counts as having no result; a
        // stopped tag has an empty list, which also gives false.
        List<VideoVoiceSyncItem> videoVoiceSyncItems = RESULT_MAP.get(tag);
        if (videoVoiceSyncItems == null) {
            return transcodResult;
        } else {
            return videoVoiceSyncItems.size() > 0;
        }
    }

    /**
     * Mapping function for computeIfAbsent; the key is not used, and each tag first seen in
     * processSpeechRecognizerResult gets a fresh CopyOnWriteArrayList.
     */
    private static List<VideoVoiceSyncItem> newResultList(String k) {
        return new CopyOnWriteArrayList<VideoVoiceSyncItem>();
    }

    /**
     * 处理文件转写结果，返回处理结果信息
     */
    public static VideoVoiceItem processSpeechRecognizerResult(String index, SpeechRecognizerResult resultWords) {
        // Holding the class lock makes this block exclusive with the synchronized static methods,
        // so a stop cannot reset a tag's maps partway through merging a result.
        synchronized (VideoVoiceExtractManager.class) {
            // 获取到当前tag对应的结果集合
            List<VideoVoiceSyncItem> videoVoiceSyncItemList =
                    RESULT_MAP.computeIfAbsent(index, VideoVoiceExtractManager::newResultList);
            if (resultWords != null) {
                String resultType = resultWords.getResultType();
                // Any result type other than "final", compared ignoring case, is handled as a
                // partial result.
                if (resultType.equalsIgnoreCase("final")) {
                    // 将处理结果更新到videoVoiceSyncItemList中
                    VideoVoiceResultProcessUtil.processResult(videoVoiceSyncItemList, resultWords);

                    String content = resultWords.getText();
                    STRING_MAP.putIfAbsent(index, "");
                    // Final text is appended, so the tag's content grows with each final result:
                    // "Hello " followed by a final "world" gives "Hello world".
                    STRING_MAP.put(index, STRING_MAP.get(index) + content);

                    // 清空中间结果
                    TEMP_RESULT_MAP.remove(index);
                } else {
                    // 临时结果使用新的辅助对象暂存，如果有对象了覆盖掉
                    TEMP_RESULT_MAP.put(index, resultWords);

                    // 将处理结果更新到videoVoiceSyncItemList中
                    List<VideoVoiceSyncItem> items =
                            VideoVoiceResultProcessUtil.processTempResult(videoVoiceSyncItemList, resultWords);

                    // When the partial result yields no sync items, the caller gets null instead
                    // of a snapshot.
                    if (items == null || items.size() == 0) {
                        return null;
                    }

                    // 返回处理结果
                    STRING_MAP.putIfAbsent(index, "");
                    VideoVoiceItem processResult = new VideoVoiceItem();
                    processResult.setName("");
                    processResult.setIndex(0);
                    // The partial text is shown after the committed text without being stored:
                    // with committed "Hello " and partial "wor" the content is "Hello wor", and a
                    // later final "world" takes the partial's place.
                    processResult.setContent(STRING_MAP.get(index) + resultWords.getText());
                    processResult.setList(items.toArray(new VideoVoiceSyncItem[items.size()]));

                    return processResult;
                }
            } else {
                // 结果是null，即可能中途停止了，应当把暂存的中间结果处理了
                SpeechRecognizerResult temp = TEMP_RESULT_MAP.get(index);
                if (temp != null) {
                    // 将处理结果更新到videoVoiceSyncItemList中
                    VideoVoiceResultProcessUtil.processResult(videoVoiceSyncItemList, temp);

                    String content = temp.getText();
                    STRING_MAP.putIfAbsent(index, "");
                    STRING_MAP.put(index, STRING_MAP.get(index) + content);
                }
            }

            // 返回处理结果
            VideoVoiceItem processResult = new VideoVoiceItem();
            processResult.setName("");
            processResult.setIndex(0);
            // Snapshot of everything committed so far for the tag; the list is copied into an
            // array, so later changes to the shared list do not alter the returned item.
            processResult.setContent(STRING_MAP.get(index));
            if (videoVoiceSyncItemList != null) {
                processResult.setList(
                        videoVoiceSyncItemList.toArray(new VideoVoiceSyncItem[videoVoiceSyncItemList.size()]));
            }

            return processResult;
        }
    }

    /**
     * 停止所有任务
     */
    public static synchronized void stopAllTask() {
        // Each stop removes its tag from TASK_MAP during this iteration; the ConcurrentHashMap key
        // view tolerates that without throwing.
        Set<String> keys = TASK_MAP.keySet();
        for (String tag : keys) {
            stopVideoVoiceTask(tag);
        }
    }

    /**
     * 停止取音频任务
     *
     * @param index task标签
     */
    public static synchronized void stopVideoVoiceTask(String index) {
        if (TASK_MAP == null || TASK_MAP.size() == 0) {
            return;
        }
        if (index == null) {
            return;
        }

        // A tag without a registered task returns here with its results untouched. Otherwise the
        // results are reset to an empty list and empty text rather than removed, so hasResult
        // reports false afterwards.
        VideoVoiceTask videoVoiceTask = TASK_MAP.get(index);
        if (videoVoiceTask == null) {
            return;
        }
        // 解除注册
        videoVoiceTask.unRegisterVideoVoiceTaskCallback();

        // 删除videoSubTask中的视频文件
        videoVoiceTask.deleteVideoFile(index);

        // 清除SubTask队列
        VideoVoiceSubTask.clearQueue(index);
        // 停掉task
        TASK_MAP.remove(index);

        // 清空结果
        RESULT_MAP.put(index, new ArrayList<>());
        // 清空结果
        STRING_MAP.put(index, "");
        // 清空临时变量
        TEMP_RESULT_MAP.remove(index);
    }
}
