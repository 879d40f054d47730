/*
 * Holds recording state for the whole process in static fields: whether a recording is running,
 * the id and poster url of the current video, a start time in milliseconds, and a list of
 * screenshot times. There is no instance and no synchronization; callers set and read the fields
 * directly, and addTime and clearTime edit the shared list.
 */
package com.hihonor.collect.videonote.notes.note.videonote;

import java.util.ArrayList;

/**
 * 视频录制工具类
 */
public class VideoRecorderUtils {
    /**
     * getVideoScreenShotTimes returns this list itself, so a caller holding it sees later addTime
     * and clearTime calls and can also change it directly.
     */
    private static final ArrayList<Double> VIDEO_SCREEN_SHOT_TIMES = new ArrayList<>();
    private static boolean isRecord = false;
    /**
     * The id and poster url start as empty strings rather than null.
     */
    private static String currentRecordingVideoId = "";
    private static String currentRecordingVideoPosterUrl = "";
    private static long videoStartVideoTimeMills;
    public static void addTime( double num ) {
        VIDEO_SCREEN_SHOT_TIMES.add( num );
    }

    public static void clearTime() {
        VIDEO_SCREEN_SHOT_TIMES.clear();
    }


    public static String getCurrentRecordingVideoId() {
        return currentRecordingVideoId;
    }

    public static String getCurrentRecordingVideoPosterUrl() {
        return currentRecordingVideoPosterUrl;
    }

    public static ArrayList<Double> getVideoScreenShotTimes() {
        return VIDEO_SCREEN_SHOT_TIMES;
    }

    public static long getVideoStartVideoTimeMills() {
        return videoStartVideoTimeMills;
    }

    public static boolean isIsRecord() {
        return isRecord;
    }

    public static void setCurrentRecordingVideoId( String currentRecordingVideoId ) {
        VideoRecorderUtils.currentRecordingVideoId = currentRecordingVideoId;
    }

    public static void setCurrentRecordingVideoPosterUrl( String currentRecordingVideoPosterUrl ) {
        VideoRecorderUtils.currentRecordingVideoPosterUrl = currentRecordingVideoPosterUrl;
    }

    public static void setIsRecord( boolean isRecord ) {
        VideoRecorderUtils.isRecord = isRecord;
    }

    /**
     * Stores the given value as the start time that getVideoStartVideoTimeMills reads back.
     */
    public static void setVideoStartVideoTimeMills( long videoLastTimeStamp ) {
        VideoRecorderUtils.videoStartVideoTimeMills = videoLastTimeStamp;
    }
}
