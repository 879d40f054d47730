/*
 * Turns speech-recognizer results into VideoVoiceSyncItem entries that tie runs of recognized text
 * to a video second. handleSpeechRecognizerResult and processTempResult are the entry points. When
 * a result has no usable per-word offsets, or its word lengths do not add up to the text length,
 * handleNotFinalResult replaces them with one evenly timed entry per character. processResult then
 * walks the word offsets and appends one item per word, chaining each item's text range onto the
 * end of the list's last item. Word offsets pass to and from WordOffsetResult through a JSON round
 * trip.
 */
package com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.util;

import com.hihonor.collect.videonote.notes.note.videonote.VideoVoiceSyncItem;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.entity.WordOffsetResult;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

import java.util.ArrayList;
import java.util.List;

import app.collect.HnLog;
import app.common.CommonUtils;

public class VideoVoiceResultProcessUtil {
    private static final String TAG = "VideoVoiceResultProcessUtil";

    /**
     * Returns true only when the word lengths of the readable word offsets add up to exactly the
     * text length, for example words "ab" and "c" for text "abc". A null result, text or list
     * gives false, and entries that fail conversion or have no word add nothing.
     */
    private static boolean checkIfOffsetEquals(SpeechRecognizerResult speechRecognizerResult) {
        if (speechRecognizerResult == null) {
            return false;
        }
        String text = speechRecognizerResult.getText();
        int totalOffset = 0;
        List<SpeechRecognizerResult.WordOffset> wordOffsetList = speechRecognizerResult.getWordOffset();
        if (text == null || wordOffsetList == null) {
            return false;
        }
        for (SpeechRecognizerResult.WordOffset wordOffset : wordOffsetList) {
            WordOffsetResult result = (WordOffsetResult) CommonUtils.parseJsonToClass(
                CommonUtils.toJsonString(wordOffset), WordOffsetResult.class);
            if (result == null) {
                continue;
            }
            String word = result.getWord();
            if (word == null) {
                continue;
            }
            totalOffset += word.length();
        }
        return totalOffset == text.length();
    }

    /**
     * Keeps the recognizer's own word offsets when they cover the text exactly and otherwise
     * rebuilds them, so it may return null when the rebuild finds no text.
     */
    private static SpeechRecognizerResult handleFinalResult(SpeechRecognizerResult speechRecognizerResult) {
        SpeechRecognizerResult result = speechRecognizerResult;
        if (!checkIfOffsetEquals(result)) {
            result = handleNotFinalResult(result);
        }
        return result;
    }

    /**
     * Replaces the result's word offsets in place with one entry per char of the text, splitting
     * the duration evenly by integer division. Example: offset 1000, duration 900 and text "abc"
     * give 300 each at offsets 1000, 1300 and 1600. With duration 1000 each entry gets 333, so the
     * last one ends at 1999. Null or empty text returns null and leaves the list untouched.
     */
    private static SpeechRecognizerResult handleNotFinalResult(SpeechRecognizerResult speechRecognizerResult) {
        if (speechRecognizerResult == null) {
            return null;
        }
        int i = 0;
        String text = speechRecognizerResult.getText();
        long offset = speechRecognizerResult.getOffset();
        long duration = speechRecognizerResult.getDuration();
        if (text == null || text.length() == 0) {
            return null;
        }
        int length = text.length();
        int wordDuration = (int) (duration / length);
        ArrayList<SpeechRecognizerResult.WordOffset> wordOffsetArrayList = new ArrayList<>();
        while (i < length) {
            WordOffsetResult wordOffset = new WordOffsetResult();
            int i2 = i + 1;
            wordOffset.setWord(text.substring(i, i2));
            wordOffset.setOffset((i * wordDuration) + ((int) offset));
            wordOffset.setDuration(wordDuration);
            wordOffsetArrayList.add((SpeechRecognizerResult.WordOffset) CommonUtils.parseJsonToClass(
                CommonUtils.toJsonString(wordOffset), SpeechRecognizerResult.WordOffset.class));
            i = i2;
        }
        speechRecognizerResult.setWordOffset(wordOffsetArrayList);
        return speechRecognizerResult;
    }

    public static SpeechRecognizerResult handleSpeechRecognizerResult(
        SpeechRecognizerResult speechRecognizerResult) {
        if (speechRecognizerResult == null) {
            return null;
        }
        String resultType = speechRecognizerResult.getResultType();
        if (resultType == null) {
            return null;
        }
        // Only a result typed "final", in any case, can keep the recognizer's offsets; every other
        // type is rebuilt per character.
        return resultType.equalsIgnoreCase("final")
            ? handleFinalResult(speechRecognizerResult)
            : handleNotFinalResult(speechRecognizerResult);
    }

    public static void processResult(
        List<VideoVoiceSyncItem> oldList, SpeechRecognizerResult speechRecognizerResult) {
        if (speechRecognizerResult == null) {
            return;
        }
        // Checks the offsets again, so even direct callers get words that cover the text. A null
        // return here means the text was null or empty, and otherwise the word-offset list read
        // below is non-null.
        SpeechRecognizerResult result = handleFinalResult(speechRecognizerResult);
        if (result == null || oldList == null) {
            HnLog.logInfo(TAG, "recognizerResult is null");
            return;
        }
        List<SpeechRecognizerResult.WordOffset> wordOffsetList = result.getWordOffset();
        for (SpeechRecognizerResult.WordOffset wordOffset : wordOffsetList) {
            VideoVoiceSyncItem videoVoiceSyncItem = new VideoVoiceSyncItem();
            // Read again on every pass, so each new item starts where the previously appended one
            // ends; an empty list starts at 0.
            int lastEndOffset = 0;
            if (oldList.size() != 0) {
                lastEndOffset = oldList.get(oldList.size() - 1).getEndOffset();
            }
            WordOffsetResult correctWordOffsetResult = (WordOffsetResult) CommonUtils.parseJsonToClass(
                CommonUtils.toJsonString(wordOffset), WordOffsetResult.class);
            if (correctWordOffsetResult == null || correctWordOffsetResult.getWord() == null) {
                continue;
            }
            String wordStr = correctWordOffsetResult.getWord();

            // Rounds the offset divided by 1000 half up: 1499 gives 1 and 1500 gives 2.
            int second = correctWordOffsetResult.getOffset() % 1000 >= 500
                ? (correctWordOffsetResult.getOffset() / 1000) + 1 : correctWordOffsetResult.getOffset() / 1000;
            videoVoiceSyncItem.setSecond(second);
            videoVoiceSyncItem.setStartOffset(lastEndOffset);
            // The range counts the word's chars, so a result rebuilt per char advances it by one
            // for each item.
            videoVoiceSyncItem.setEndOffset(lastEndOffset + wordStr.length());
            oldList.add(videoVoiceSyncItem);
        }
    }

    public static List<VideoVoiceSyncItem> processTempResult(
        List<VideoVoiceSyncItem> segmentsList, SpeechRecognizerResult speechRecognizerResult) {
        SpeechRecognizerResult result = speechRecognizerResult;
        if (result != null) {
            List<SpeechRecognizerResult.WordOffset> tempList = result.getWordOffset();
            // Missing or empty offsets are rebuilt here, and processResult's own check then finds
            // them consistent and keeps them.
            if (tempList == null || tempList.size() == 0) {
                result = handleNotFinalResult(result);
            }
        }
        // Appends to a copy, so the caller's list object is left as it was. segmentsList must not
        // be null, because the ArrayList copy constructor throws on null. A null result returns
        // the unchanged copy.
        List<VideoVoiceSyncItem> tempList = new ArrayList<>(segmentsList);
        processResult(tempList, result);
        return tempList;
    }
}
