/*
 * Holds one mark taken from a video, a comment, a snapshot path string and an int time, as a
 * serializable bean with plain getters and setters.
 */
package com.hihonor.collect.videonote.notes.note.videonote;

import java.io.Serializable;

/**
 * 视频文件提取的标记类
 */
public class VideoMark implements Serializable {
    /**
     * comment : 视频中的标记语内容...
     * snapshot : file:///xxxxxxx/mark_1576032455139_0.jpg
     * time : 1551000
     */
    private String comment;

    private String snapshot;

    /**
     * An int, so values above Integer.MAX_VALUE cannot be held; setTime applies no unit conversion
     * or range check.
     */
    private int time;

    public String getComment() {
        return comment;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public int getTime() {
        return time;
    }

    public void setComment( String comment ) {
        this.comment = comment;
    }

    public void setSnapshot( String snapshot ) {
        this.snapshot = snapshot;
    }

    public void setTime( int time ) {
        this.time = time;
    }
}
