/*
 * Holds three ints, startOffset, endOffset and second, as a serializable bean; the setters store
 * any value without checking that startOffset is not above endOffset.
 */
package com.hihonor.collect.videonote.notes.note.videonote;

import java.io.Serializable;

/**
 * 同步字段项目
 */
public class VideoVoiceSyncItem implements Serializable {
    /**
     * endOffset : 10
     * second : 12
     * startOffset : 0
     */
    private int endOffset;

    private int second;

    /**
     * An item never set reads 0 for all three fields, the int default.
     */
    private int startOffset;

    public int getEndOffset() {
        return endOffset;
    }

    public int getSecond() {
        return second;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setEndOffset( int endOffset ) {
        this.endOffset = endOffset;
    }

    public void setSecond( int second ) {
        this.second = second;
    }

    public void setStartOffset( int startOffset ) {
        this.startOffset = startOffset;
    }
}
