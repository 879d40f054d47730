/*
 * Holds one video entry of a note as a plain serializable bean: an id, a title, the two strings
 * url and videoPosterUrl, arrays of segment file strings, poster strings and durations, two flags,
 * and nested arrays of VideoVoiceItem and VideoMark. Each field is read and written only through
 * its own getter and setter, with no checks or defaults, so unset arrays and strings stay null and
 * flags stay false. VideoVoiceItem, VideoVoiceSyncItem and VideoMark also implement Serializable
 * and hold only strings, ints and arrays of each other, so a whole element with its voice and mark
 * data can go through Java serialization.
 */
package com.hihonor.collect.videonote.notes.note.videonote;

import java.io.Serializable;

/**
 * 视频笔记中的视频元素类
 */

public class VideoElement implements Serializable {

    /**
     * id : 2628042167688211813
     * url : xxxxxxxxxcoverUrl
     * videoTitle : 视频标题
     * videoList : ["file:///xxxxxxxxxx/VideoSegment_1598865164104_0.mp4", "file:///xxxxxxxxxx/VideoSegment_1598865383212_0.mp4"]
     * videoPosterList : ["file:///xxxxxxxxxx/shot_1598865164104_.jpg", "file:///xxxxxxxxx/shot_1598865164104_.jpg"]
     * videoDurationList : [30.0, 30.0]
     * recording : false
     * videoVoiceContent : [{"content":"我是语音内容。","index":0,"list":[{"endOffset":10,"second":12,"startOffset":0},{"endOffset":11,"second":13,"startOffset":11}],"name":"VOICENAME_1572434106887"}]
     * marks : [{"comment":"视频中的标记语内容...","snapshot":"file:///xxxxxxx/mark_1576032455139_0.jpg","time":1551000},{"comment":"","snapshot":"file:///xxxxxxx/mark_1576032455139_0.jpg","time":1551000}]
     */
    private String id;
    private String url;
    private String videoTitle;
    /**
     * Nothing here links videoList, videoPosterList and videoDurationList, so any match of entries
     * by index, and equal lengths, must be kept by the code that fills them.
     */
    private String[] videoList;
    private String[] videoPosterList;
    private double[] videoDurationList;
    /**
     * videoPosterUrl is a separate field from videoPosterList; setting one does not change the
     * other.
     */
    private String videoPosterUrl;
    private boolean recording;
    /**
     * Like recording, this flag has no logic here and reads false until its setter stores true.
     */
    private boolean voiceTransfering;
    private VideoVoiceItem[] videoVoiceContent;
    private VideoMark[] marks;

    public String getId() {
        return id;
    }

    public VideoMark[] getMarks() {
        return marks;
    }

    public String getUrl() {
        return url;
    }

    public double[] getVideoDurationList() {
        // Returns the stored array itself, not a copy, so writing into the returned array changes
        // this element; the same holds for every array getter in this class.
        return videoDurationList;
    }

    public String[] getVideoList() {
        return videoList;
    }

    public String[] getVideoPosterList() {
        return videoPosterList;
    }

    public String getVideoPosterUrl() {
        return videoPosterUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public VideoVoiceItem[] getVideoVoiceContent() {
        return videoVoiceContent;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isVoiceTransfering() {
        return voiceTransfering;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMarks(VideoMark[] marks) {
        this.marks = marks;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoDurationList(double[] videoDurationList) {
        // Stores the caller's array reference, so later changes the caller makes to that array
        // show through getVideoDurationList; the other array setters behave the same way.
        this.videoDurationList = videoDurationList;
    }

    public void setVideoList(String[] videoList) {
        this.videoList = videoList;
    }

    public void setVideoPosterList(String[] videoPosterList) {
        this.videoPosterList = videoPosterList;
    }

    public void setVideoPosterUrl(String videoPosterUrl) {
        this.videoPosterUrl = videoPosterUrl;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setVideoVoiceContent(VideoVoiceItem[] videoVoiceContent) {
        this.videoVoiceContent = videoVoiceContent;
    }

    public void setVoiceTransfering(boolean voiceTransfering) {
        this.voiceTransfering = voiceTransfering;
    }
}
